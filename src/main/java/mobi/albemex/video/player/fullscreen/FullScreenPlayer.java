/*
 * Builds a full-screen video view by stacking three children that each fill the player: the video
 * surface, a control overlay and a header with a back button. updateView pushes one VideoBean into
 * all three. play, pause, stop and the state queries forward to the inner player view. Player
 * state events drive the overlay's visibility and mini mode. Several paths close the hosting
 * activity: the back button, a double tap, leaving full screen from the progress bar and playback
 * completing. onPause and onResume carry the playing or paused state across the host's lifecycle
 * through two shared fields.
 */
package mobi.albemex.video.player.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.helper.DoubleClickDetector;
import mobi.albemex.video.player.PlayerContants;
import mobi.albemex.video.player.PlayerReport;
import mobi.albemex.video.player.common.PlayerControlLayerView;
import mobi.albemex.video.player.common.VideoPlayProgressView;
import mobi.albemex.video.player.view.BasePlayer;
import mobi.albemex.video.player.view.IPlayerHost;
import mobi.albemex.video.player.view.PlayerView;

import tv.danmaku.ijk.media.example.widget.media.TextureRenderView;

public class FullScreenPlayer extends BasePlayer implements View.OnClickListener {

	private PlayerControlLayerView mPlayerControlbar;
    private FullscreenHeader mHeaderLayout;
	private MyPlayerView mPlayerview;
	IPlayerHost mPlayerHost = new IPlayerHost() {
		@Override
		public void start(VideoBean data, Object extentd) {

		}

		@Override
		public void share(VideoBean data, Object extentd) {

		}

		@Override
		public void like(VideoBean data, Object extentd) {

		}

		@Override
		public void comment(VideoBean data, Object extentd) {

		}

		@Override
		public void openDetail(VideoBean data, Object extentd) {

		}

		@Override
		public void openFullscreen(VideoBean data, Object extentd) {

		}

		@Override
		public void invoke(String cmd, VideoBean data, Object extentd) {

		}
	};

	public FullScreenPlayer(Context context) {
		super(context);
		// Set before initView so the PlayerReport created there records the fullscreen type from
		// getType().
		setType(PlayerContants.TYPE_FULLSCREEN);
		initView(context);
	}

	public FullScreenPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Children are added in the order video, overlay, header, so each later one draws on top of
	 * the earlier ones. The video and the overlay share one params object and both fill the
	 * player.
	 */
	void initView(Context context) {
		android.view.ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.MATCH_PARENT);
        mPlayerview = new MyPlayerView(context);
        mPlayerview.setLayoutParams(params);
        mPlayerview.setAspectRatioMode(tv.danmaku.ijk.media.example.widget.media.IRenderView.AR_ASPECT_FIT_PARENT);
        addView(mPlayerview);
        // Registered before any playback starts, so the overlay reacts to the first state change.
        mPlayerview.addOnStateChangeListener(mOnStateChangeListener);
        mPlayerview.setKeepScreenOn(true);
        mPlayerview.setBackgroundColor(0xFF000000);
        mPlayerHost.setPlayerView(mPlayerview);
		mPlayerview.setStatInterface(new PlayerReport("", getType(), getSourceFrom()));
		
		mPlayerControlbar = new PlayerControlLayerView(context);
		mPlayerControlbar.setLayoutParams(params);
		mPlayerControlbar.setVisibility(View.VISIBLE);
		mPlayerControlbar.setPlayerHost(mPlayerHost);
		// Starts in full (non-mini) mode and schedules a switch to mini mode after 3000. The same
		// delay is reused on play and on a single tap.
		mPlayerControlbar.setMode(false);
		mPlayerControlbar.swichMiniModeDelay(3000);
		addView(mPlayerControlbar);
        mPlayerControlbar.mControlBar.setFullScreenMode();
        mPlayerControlbar.mControlBar.showFullButton(true);
        mPlayerControlbar.enableFastForward(true);
		// Taps on the overlay arrive in onClick, which resumes when paused or hands the tap to the
		// double-click detector when playing.
		mPlayerControlbar.setOnClickListener(this);
		mPlayerControlbar.setControlListener(new PlayerControlLayerView.IControlListener() {
            @Override
            public void onShowModeChanged(boolean show, int mode) {
                // mode 1 is the mini mode, where the header is hidden
                if (mode == PlayerControlLayerView.MODE_MINI) {
                    mHeaderLayout.setVisibility(View.INVISIBLE);
                } else {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        mPlayerControlbar.setOperationCallBack(new VideoPlayProgressView.OnOperationCallBack() {
            @Override
            public void playVideo() {

            }

            @Override
            public void pauseVideo() {

            }

            @Override
            public void onProgressSelect(int type, int progress) {

            }

            // Leaving full screen from the progress bar closes the activity rather than resizing
            // this view.
            @Override
            public void switchScreen(int currentProgress) {
                finishActivity();
            }
        });

        mHeaderLayout = new FullscreenHeader(context);
        addView(mHeaderLayout);
        // Back taps also go to onClick, which closes the activity.
        mHeaderLayout.mBtnBackView.setOnClickListener(this);

        android.view.ViewGroup.LayoutParams listparams = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 
                FrameLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(listparams);
	};

	@Override
	public void updateView(VideoBean bean, Object extentd, int updatePart) {
		// bean must be non-null. Its play URL and cover go to the video view together with the id
		// set earlier through setVideoID.
		mPlayerview.updateViews(bean.play_url, bean.cover, getVideoID(),extentd);
		mPlayerControlbar.setVideoInfo(bean, extentd);
        mHeaderLayout.setVideoInfo(bean);
	}
	
	public PlayerView getPlayerView() {
		return mPlayerview;
	}

	@Override
	public boolean play(int reason) {
		return mPlayerview.play(reason);
	}

	/**
	 * The reason is passed on only by play; pause and stop ignore it.
	 */
	@Override
	public void pause(int reason) {
		mPlayerview.pause();
	}

	@Override
	public void stop(int reason) {
		mPlayerview.stop();
	}

	@Override
	public boolean isPlaying() {
		return mPlayerview.isPlaying();
	}

	@Override
	public boolean isPause() {
		return mPlayerview.isPaused();
	}

	/**
	 * Keeps the overlay in step with playback. Playing re-arms the mini-mode timer, and pausing
	 * forces full mode and shows the overlay. Stopping hides the overlay and, when the stop reason
	 * is completion, closes the activity.
	 */
	PlayerView.OnStateChangeListener mOnStateChangeListener = new PlayerView.OnStateChangeListener() {
		@Override
		public void onPlay(PlayerView player) {
			mPlayerControlbar.swichMiniModeDelay(3000);
		}

		@Override
		public void onPlaying(PlayerView player, int max, int curposition) {
		    if (!mPlayerview.isPlaying()) {
                mPlayerControlbar.show(true);
            }
		}

		@Override
		public void onPause(PlayerView player) {
			mPlayerControlbar.setMode(false);
			mPlayerControlbar.show(true);
		}

		@Override
		public void onStop(PlayerView player, int reason) {
			mPlayerControlbar.show(false);
			if(reason == PlayerView.STOP_REANSON_COMPLETED){
                finishActivity();
			}
		}

		@Override
		public void onBuffering(PlayerView player, int duration, int bufferPos) {

		}

		@Override
		public boolean onInfo(int what, int extra) {
			return false;
		}
	};

    /**
     * While the video is playing, a tap on the overlay goes to toggleControlBar and so to the
     * double-click detector. While paused it resumes with reason 1, and in any other state nothing
     * happens.
     */
    @Override
    public void onClick(View v) {
        if(v.equals(mPlayerControlbar)){
			if(mPlayerview.isPlaying()) {
				toggleControlBar(v);
			}else if(mPlayerview.isPaused()){
				mPlayerview.play(1);
			}
        }else if (v.equals(mHeaderLayout.mBtnBackView)) {
            finishActivity();
        }
    }

	private void toggleControlBar(View v) {
		if (mPlayerview.isPaused()) {
			mPlayerview.play(1);
		} else {
			mDoubleClickDetector.click(v, null);
		}
	}

	/**
	 * Closes the host only when this view's context is an Activity. The instanceof test also
	 * rejects null, so with any other context the call does nothing.
	 */
	private void finishActivity() {
	    Context contex = getContext();
	    if (contex != null && contex instanceof Activity) {
	        ((Activity) contex).finish();
	    }
	}

	/**
	 * Separates single from double taps on the overlay. A single tap flips between mini and full
	 * mode and re-arms the 3000 delay when going back to full. A double tap closes the activity.
	 */
	protected DoubleClickDetector mDoubleClickDetector = new DoubleClickDetector(new DoubleClickDetector.OnListener() {
		@Override
		public void onSingleClick(View v, Object extendData) {
				if (mPlayerControlbar.isMiniMode()) {
					mPlayerControlbar.setMode(false);
					mPlayerControlbar.swichMiniModeDelay(3000);
				} else {
					mPlayerControlbar.setMode(true);
				}
		}

		@Override
		public void onDoubleClick(View v, Object extendData) {

            finishActivity();
		}
	});

    /**
     * Set by onPause and cleared by onResume, so state is restored only on a resume that follows a
     * pause.
     */
    private boolean mHaveSaveState = false;
    // 0: none, 1: was playing, 2: was paused
    private int mPlayerState = 0;
    
    /**
     * Example: if the video was playing at pause time, state is 1 and resume calls play(1). If it
     * was paused, state is 2 and it re-pauses with reason 2. State 0 (stopped or idle) leaves
     * playback alone.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mHaveSaveState) {
            if (mPlayerState == 2) {
                pause(2);
            } else if (mPlayerState == 1) {
                play(1);
            }
        }
        mHaveSaveState = false;

    }

    @Override
    public void onPause() {
        mHaveSaveState = true;
        // Reset first so a value left from an earlier pause cannot be restored.
        mPlayerState = 0;
        if (isPlaying()) {
            pause(1);
            mPlayerState = 1;
        } else if (isPause()) {
            mPlayerState = 2;
        }
        // The player is paused before the superclass pause runs.
        super.onPause();
    }

    public PlayerControlLayerView getControlBar() {
        return mPlayerControlbar;
    }
   
    /**
     * Video view whose render surface is created once and reused on later createRenderView calls.
     * The surface is sized to its content and centred, so aspect-fit leaves black bars of the
     * black background around it.
     */
    private static class MyPlayerView extends PlayerView {
        TextureRenderView mRenderView;

        public MyPlayerView(Context context) {
            super(context);
        }

        @Override
        protected TextureRenderView createRenderView() {
            if (mRenderView == null) {
                mRenderView = new TextureRenderView(getContext());
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.CENTER;
                mRenderView.setLayoutParams(lp);
            }
            return mRenderView;
        }
                
    }

}
