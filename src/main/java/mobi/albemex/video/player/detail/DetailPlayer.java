/*
 * A detail-page player that stacks a PlayerView, a control layer, a completed layer and an error
 * image from one inflated layout. Playback state events from the PlayerView drive the control
 * layer's mode and visibility and the completed layer. updateView binds a VideoBean and routes
 * control-layer taps through onClick, toggleControlBar and the DoubleClickDetector. A single tap
 * switches the control mode, and a double tap opens full screen through mPlayerHost. onPause saves
 * whether to resume playing or stay paused, and onResume restores that state unless saving was
 * turned off, as opening full screen does.
 */
package mobi.albemex.video.player.detail;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.helper.DoubleClickDetector;
import mobi.albemex.video.player.PlayerContants;
import mobi.albemex.video.player.PlayerReport;
import mobi.albemex.video.player.common.PlayerCompletedLayerView;
import mobi.albemex.video.player.common.PlayerControlLayerView;
import mobi.albemex.video.player.fullscreen.FullScreenVideoActivity;
import mobi.albemex.video.player.view.BasePlayer;
import mobi.albemex.video.player.view.IPlayerHost;
import mobi.albemex.video.player.view.PlayerView;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;

public class DetailPlayer extends BasePlayer {

    protected static final String TAG = "DetailPlayer";

    private PlayerView mPlayerview;
    private PlayerControlLayerView mControlLayer;
    private PlayerCompletedLayerView mCompletedLayer;
    private VideoBean mVideoInfo;
    private ImageView mImageErrorView ;

    public DetailPlayer(Context context) {
        super(context);
        // The type is set before initView because initView passes getType() into PlayerReport.
        setType(PlayerContants.TYPE_DETAIL);
        initView(context);
    }

    public DetailPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(PlayerContants.TYPE_DETAIL);
        initView(context);
    }

    private void initView(Context context) {

        inflate(context, R.layout.item_detail_player, this);

        mPlayerview = (PlayerView) this.findViewById(R.id.player_core_layer);
        mPlayerview.addOnStateChangeListener(mOnStateChangeListener);
        mPlayerview.enableshowCoverImgBackground(false);
        mPlayerview.setAspectRatioMode(PlayerView.ASPECT_FIT_PARENT);
        mPlayerview.setBackgroundColor(Color.BLACK);
        mPlayerview.setStatInterface(new PlayerReport("", getType(), getSourceFrom()));
        // Field initializers run before the constructor body, so mPlayerHost and the state
        // listener already exist here. The same host is given to both layers, so their actions
        // return to this player.
        mPlayerHost.setPlayerView(mPlayerview);

        mControlLayer = (PlayerControlLayerView) this.findViewById(R.id.player_control_layer);
        mControlLayer.setPlayerHost(mPlayerHost);
        mControlLayer.setVisibility(View.INVISIBLE);
        // The control layer starts hidden, and updateView, play and the state callbacks decide
        // when it shows.
        mControlLayer.setMode(true);

        mCompletedLayer = (PlayerCompletedLayerView) this.findViewById(R.id.player_completed_layer);
        mCompletedLayer.setPlayerHost(mPlayerHost);
        mCompletedLayer.setVisibility(View.INVISIBLE);
        mCompletedLayer.hideHeaderView();

        mImageErrorView = (ImageView) this.findViewById(R.id.image_error_cover);
    }

    PlayerView.OnStateChangeListener mOnStateChangeListener = new PlayerView.OnStateChangeListener() {

        @Override
        public void onPlay(PlayerView player) {
            mControlLayer.setMode(true);
            // Schedules the delayed mode switch with 2000, while a single tap uses 3000.
            mControlLayer.swichMiniModeDelay(2000);
            mPlayerview.enableShowPlayState(true);
        }

        @Override
        public void onPlaying(PlayerView player, int max, int curposition) {
            // Shows the layer only while playing and not already visible, so frequent progress
            // ticks do not call show repeatedly.
            if (isPlaying() && !mControlLayer.isVisibility()) {
                mControlLayer.show(true);
            }
        }

        @Override
        public void onBuffering(PlayerView player, int max, int curposition) {
        }

        @Override
        public void onPause(PlayerView player) {
            mControlLayer.setMode(false);
            mControlLayer.show(true);
        }

        @Override
        public void onStop(PlayerView player, int reason) {
            // Each stop hides the control layer before choosing what replaces it.
            mControlLayer.show(false);
            // Reason 0 is the only reason that shows the completed layer and turns off the
            // play-state overlay. Every other reason hides the completed layer.
            if (reason == PlayerView.STOP_REANSON_COMPLETED) {
                mPlayerview.enableShowPlayState(false);
                LiveLog.e("rjm", "onStop  false");
                mCompletedLayer.setVisibility(View.VISIBLE);
            } else {
                mPlayerview.enableShowPlayState(true);
                mCompletedLayer.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }
    };

    protected DoubleClickDetector mDoubleClickDetector = new DoubleClickDetector(new DoubleClickDetector.OnListener() {
        @Override
        public void onSingleClick(View view, Object bean) {

            // A single tap flips the control layer between its two modes, and leaving mini mode
            // schedules a switch back.
            if (mControlLayer.isMiniMode()) {
                mControlLayer.setMode(false);
                mControlLayer.swichMiniModeDelay(3000);
            } else {
                mControlLayer.setMode(true);
            }

        }

        @Override
        public void onDoubleClick(View view, Object bean) {

            // The instanceof check already rejects null, so only a VideoBean payload opens full
            // screen.
            if (mPlayerHost != null && bean != null && bean instanceof VideoBean) {
                mPlayerHost.openFullscreen((VideoBean) bean, null);
            }

        }
    });

    IPlayerHost mPlayerHost = new IPlayerHost() {
        @Override
        public void openDetail(VideoBean data, Object extentd) {

        }

        @Override
        public void openFullscreen(VideoBean data, Object extentd) {

            // Turns off state saving first, so the pause that follows leaving for the full-screen
            // activity skips both the save in onPause and the restore in onResume.
            enableSavePlayerState(false);
            FullScreenVideoActivity.startSelf(getContext(),data,getType() + "", getPlayerview().getVideoWidht(), getPlayerview().getVideoHeight(), 0);
            // The player is detached only after the full-screen activity has been started with the
            // current video size.
            getPlayerview().detachPlayer(PlayerView.JUMP_OTHER_ACTIVITY);
        }

        @Override
        public void like(VideoBean data, Object extentd) {

        }

        @Override
        public void share(VideoBean data, Object extentd) {

        }

        @Override
        public void comment(VideoBean data, Object extentd) {

        }

        @Override
        public void start(VideoBean data, Object extentd) {
            // Starting through the host uses the same reason 1 as the other resume paths.
            play(1);
        }

        @Override
        public void invoke(String name, VideoBean data, Object extentd) {

        }
    };

    @Override
    public void updateView(final VideoBean bean, Object extentd, int updatePart) {
        // Resets the player before binding, so state from the previous bean does not carry over.
        mPlayerview.reset();
        mVideoInfo = bean;
        setVideoID(bean.getVideoId());
        mPlayerview.updateViews(bean.play_url, bean.cover, getVideoID(), extentd);
        mPlayerview.enableShowPlayState(true);

        // Both branches hide the control layer, but only a valid video gets the bean's info.
        if (mPlayerview.isValidVideo()) {
            mControlLayer.setVideoInfo(bean, extentd);
            mControlLayer.show(false);
        } else {
            mControlLayer.show(false);
        }

        mCompletedLayer.setVideoInfo(bean, extentd);

        // The listener captures this bean, so taps report the video bound by the latest updateView
        // call.
        OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                DetailPlayer.this.onClick(bean, v);
            }
        };
        mControlLayer.setOnClickListener(listener);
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

    @Override
    public boolean play(int reason) {
        mControlLayer.setMode(true);
        boolean result = mPlayerview.play(reason);
        // When play fails, the player is stopped and reset and the control layer hidden, and the
        // failure is still returned to the caller.
        if (!result) {
            mPlayerview.stop();
            mPlayerview.reset();
            mControlLayer.show(false);
        }
        return result;
    }

    @Override
    public void pause(int reason) {
        mPlayerview.pause();
    }

    public void onClick(VideoBean bean, View v) {
        // Acts only for a valid video and only when the click came from the control layer itself.
        if (mPlayerview.isValidVideo() && v.equals(mControlLayer)) {
            if (isPlaying()) {
                // Reached only while playing, so toggleControlBar passes the tap to the
                // double-click detector.
                toggleControlBar(v, bean);
            } else if (isPause()) {
                mPlayerview.play(1);
            }
        }
    }

    public PlayerView getPlayerview() {
        return mPlayerview;
    }

    /**
     * 展示视频错误提示（没有播放源，播放错误等）
     */
    public void showErrorImage(boolean show,int res){

        if(mImageErrorView !=null) {
            mImageErrorView.setVisibility(show ?  VISIBLE : INVISIBLE);
            // A positive resource id replaces the image, while 0 or less changes only the
            // visibility.
            if(res >0){
                mImageErrorView.setImageResource(res);
            }
        }
    }

    private void toggleControlBar(View view, VideoBean bean) {
        if (isPause()) {
            mPlayerview.play(1);
        } else {
            mDoubleClickDetector.click(view, bean);
        }
    }

    /**
     * A missing context counts as finishing, and a context that is not an Activity never does.
     */
    boolean isFinishing() {
        Context context = getContext();
        if (context == null) {
            return true;
        } else {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            } else {
                return false;
            }
        }
    }
    public  void smoothSwitchPlayer(int qualityLevel){
        if(mPlayerview !=null) {
            // The quality level is passed as a string along with the current video id.
            mPlayerview.SeamlessSwitchPlayer(mVideoId, qualityLevel + "");
        }
    }

    //------------------------------恢复播放相关---------------------------------
    private boolean mEnableSavePlayerState = true;
    /**
     * Whether the last onPause saved a state that onResume should restore.
     */
    private boolean mHaveSaveState = false;
    /**
     * The saved action: 1 means resume playing, 2 means stay paused, and 0 means do nothing.
     */
    private int mPlayerState = 0;

    public void enableSavePlayerState(boolean enable) {
        mEnableSavePlayerState = enable;
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mEnableSavePlayerState ){
            if(mHaveSaveState ) {
                if (mPlayerState == 2) {
                    pause(2);
                } else if(mPlayerState == 1) {
                    play(1);
                }
            }
            // Clearing the flag stops a later resume without an earlier pause from replaying the
            // old state.
            mHaveSaveState = false;
        }
    }

    @Override
    public void onPause() {
        if(mEnableSavePlayerState) {
            mHaveSaveState = true;
            mPlayerState = 0;
            // A playing video is paused and marked to resume. A paused one is marked to stay
            // paused. One still preparing is stopped and marked to resume, so play(1) restarts it.
            if (isPlaying()) {
                pause(1);
                mPlayerState = 1;
            } else if (isPause()) {
                mPlayerState = 2;
            }else if(mPlayerview.isPrepare()){
                mPlayerState = 1;
                stop(1);
            }
            // super.onPause runs only while saving is enabled.
            super.onPause();
        }
    }
}
