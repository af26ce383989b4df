/*
 * A list-row video player that stacks a core PlayerView under overlay layers (ready, control,
 * completed, header and footer) and switches which overlays show as the core player reports play,
 * pause and stop. updateView loads a VideoBean into the core player and every layer. The layers
 * reach back through the shared mPlayerHost to open the detail or fullscreen screens, like,
 * comment or open a profile. Taps on the control layer go through onClick and a double-click
 * detector, which toggles the control mode or opens fullscreen. The row's height is fixed to a
 * 16:9 video area plus the footer.
 */
package mobi.albemex.video.player.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoAPI;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.helper.DoubleClickDetector;
import mobi.albemex.video.main.home.recommend.MoreOperateDialog;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.player.PlayerContants;
import mobi.albemex.video.player.fullscreen.FullScreenVideoActivity;
import mobi.albemex.video.player.view.BasePlayer;
import mobi.albemex.video.player.view.IPlayerHost;
import mobi.albemex.video.player.view.PlayerView;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

public class ListItemPlayer extends BasePlayer {
    protected static final String TAG = "ListItemPlayer";
    private PlayerView mPlayerview;
    private PlayerControlLayerView mControlLayer;
    private PlayerCompletedLayerView mCompletedLayer;
    private PlayerReadyLayerView mNotPlayedLayer;
    private PlayerFootLayout mFootLayout;
    private PlayerHeaderLayout mHeaderLayout;
    private VideoBean mVideoInfo;

    /**
     * Keeps the overlays in step with the core player's state callbacks; only the completed stop
     * reason brings up the completed layer.
     */
    PlayerView.OnStateChangeListener mOnStateChangeListener = new PlayerView.OnStateChangeListener() {


        @Override
        public void onPlay(PlayerView player) {

            mControlLayer.setMode(true);
            // After playback starts, the controls switch to mini mode 2000 ms later.
            mControlLayer.swichMiniModeDelay(2000);
            mPlayerview.enableShowPlayState(true);
        }

        @Override
        public void onPlaying(PlayerView player, int max, int curposition) {
            // onPlaying fires over and over with progress, so this guard swaps the ready layer for
            // the controls only while the controls are hidden, not on every tick.
            if (isPlaying() && !mControlLayer.isVisibility()) {
                mNotPlayedLayer.animShow(false);
                mControlLayer.show(true);
            }
        }

        @Override
        public void onBuffering(PlayerView player, int max, int curposition) {
        }

        @Override
        public void onPause(PlayerView player) {
            mNotPlayedLayer.animShow(false);
            mControlLayer.setMode(false);
            mControlLayer.show(true);
        }

        @Override
        public void onStop(PlayerView player, int reason) {
            mControlLayer.show(false);
            // A completed stop shows the ready layer without its header, with the completed layer
            // on top. Any other reason hides the completed layer and shows the ready layer only if
            // the core player is not idle.
            if (reason == PlayerView.STOP_REANSON_COMPLETED) {
                mPlayerview.enableShowPlayState(false);
                LiveLog.e("dbg","onStop  false");
                mNotPlayedLayer.show(true);
                mNotPlayedLayer.hideHeader();
                mCompletedLayer.setVisibility(View.VISIBLE);
            } else {
                mPlayerview.enableShowPlayState(true);
                if (!mPlayerview.isIdle()) {
                    mNotPlayedLayer.show(true);
                }
                mCompletedLayer.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }


    };

    /**
     * A single tap toggles the control mode, and leaving mini mode schedules a return to it after
     * 3000 ms. A double tap opens fullscreen only when the user data is a VideoBean;
     * toggleControlBar passes the row's bean.
     */
    protected DoubleClickDetector mDoubleClickDetector = new DoubleClickDetector(new DoubleClickDetector.OnListener() {
        @Override
        public void onSingleClick(View vi, Object userdata) {
            if (mControlLayer.isMiniMode())
            {
                mControlLayer.setMode(false);
                mControlLayer.swichMiniModeDelay(3000);
            } else {
                mControlLayer.setMode(true);
            }
        }

        @Override
        public void onDoubleClick(View v, Object userdata) {
            if (userdata != null && userdata instanceof VideoBean) {
                mPlayerHost.openFullscreen((VideoBean) userdata, null);
            }
        }
    });


    public ListItemPlayer(Context context) {
        super(context);
        setType(PlayerContants.TYPE_LIST_ITEM);
        initView(context);
    }


    public ListItemPlayer(Context context, int playerType) {
        super(context);
        setType(playerType);
        initView(context);

    }

    private void initView(Context context) {

        inflate(context, R.layout.item_listitem_player, this);
        mPlayerview = (PlayerView) findViewById(R.id.player_core_layer);
        mPlayerview.enableshowCoverImgBackground(true);
        mPlayerview.addOnStateChangeListener(mOnStateChangeListener);

        // mPlayerHost is a field initializer, so it is already assigned when the constructor
        // reaches initView.
        mPlayerHost.setPlayerView(mPlayerview);


        mControlLayer = (PlayerControlLayerView) findViewById(R.id.player_control_layer);
        mControlLayer.setPlayerHost(mPlayerHost);
        mControlLayer.setVisibility(View.INVISIBLE);
        mControlLayer.setMode(true);
        // The header shows only while the controls are visible and not in MODE_MINI.
        mControlLayer.setControlListener(new PlayerControlLayerView.IControlListener() {
            @Override
            public void onShowModeChanged(boolean visible, int mode) {
                if (!visible) {
                    mHeaderLayout.setVisibility(INVISIBLE);
                } else {
                    if (mode == PlayerControlLayerView.MODE_MINI) {
                        mHeaderLayout.setVisibility(INVISIBLE);
                    } else {
                        mHeaderLayout.setVisibility(VISIBLE);
                    }
                }

            }
        });

        mCompletedLayer = (PlayerCompletedLayerView) findViewById(R.id.player_completed_layer);
        mCompletedLayer.setPlayerHost(mPlayerHost);
        mCompletedLayer.setVisibility(View.INVISIBLE);


        mNotPlayedLayer = (PlayerReadyLayerView) findViewById(R.id.player_notplayed_layer);
        mNotPlayedLayer.setPlayerHost(mPlayerHost);
        mNotPlayedLayer.show(true);


        mFootLayout = (PlayerFootLayout) findViewById(R.id.player_toolbar);
        mFootLayout.setActionListener(new PlayerFootLayout.OnActionListener() {
            @Override
            public boolean onAction(int action) {
                if (ACTION_MORE == action) {
                    showMoreDialog();
                } else if (ACTION_COMMENT == action) {
                    mPlayerHost.comment(mVideoInfo, null);
                } else if (ACTION_LIKE == action) {
                    mPlayerHost.like(mVideoInfo, null);
                } else if (ACTION_NIKENAME == action) {
                    openUserActivity(mVideoInfo.user_info.uid);

                }
                return true;
            }
        });

        mHeaderLayout = (PlayerHeaderLayout) findViewById(R.id.layout_player_header);
        mHeaderLayout.setVisibility(INVISIBLE);
        mHeaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlayerHost.openDetail(mVideoInfo, null);
            }
        });


        setBackgroundColor(Color.BLACK);

        // 16:9 video area plus the footer bar
        int width = DisplayUtils.getWidth(context);
        // The 16:9 area uses integer truncation, so a 1080 px width gives 1080 / 16 * 9 = 607.5,
        // cut to 607. The footer's 65 dp are then added in pixels.
        int height = (int) (width / 16f * 9);
        height += DisplayUtils.dip2px(65,context);
        AbsListView.LayoutParams listparams = new AbsListView.LayoutParams(width, height);
        this.setLayoutParams(listparams);
    }

    @Override
    public void updateView(VideoBean bean, Object extentd, int updatePart) {
        // Resets first so that playback state from an earlier bean does not carry over into the
        // new one.
        mPlayerview.reset();
        mVideoInfo = bean;
        setVideoID(bean.getVideoId());
        mPlayerview.updateViews(bean.play_url, bean.cover, getVideoID(), extentd);
        mPlayerview.enableShowPlayState(true);

        // When the video is not valid, both the ready and control layers stay hidden, but the
        // completed layer still gets the bean.
        if (mPlayerview.isValidVideo()) {
            mNotPlayedLayer.setVideoInfo(bean, extentd);
            mNotPlayedLayer.show(true);

            mControlLayer.setVideoInfo(bean, extentd);
            mControlLayer.show(false);
        } else {
            mNotPlayedLayer.show(false);
            mControlLayer.show(false);
        }
        mCompletedLayer.setVideoInfo(bean, extentd);


        // Captures this bean so that taps on the control layer reach onClick with the video now
        // bound. The listener is replaced on each update.
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ListItemPlayer.this.onClick(bean, v);
            }
        };
        mControlLayer.setOnClickListener(listener);


        mFootLayout.setVideoInfo(bean);
        mHeaderLayout.setVideoInfo(bean);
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
        // When the core player refuses to play, it is stopped and reset, and the row goes back to
        // the ready layer with the controls hidden.
        if (!mPlayerview.play(reason)) {
            mPlayerview.stop();
            mPlayerview.reset();
            mNotPlayedLayer.show(true);
            mControlLayer.show(false);
            return false;
        }
        return true;
    }

    @Override
    public void pause(int reason) {
        mPlayerview.pause();
    }

    public void onClick(VideoBean bean, View v) {
        // Only taps on the control layer with a valid video count. Playing toggles the control
        // bar, and paused resumes with reason 1.
        if (mPlayerview.isValidVideo() && v.equals(mControlLayer)) {
            if (isPlaying()) {
                toggleControlBar(v, bean);
            } else if (isPause()) {
                mPlayerview.play(1);
            }
        }
    }

    public PlayerView getPlayerview() {
        return mPlayerview;
    }

    private void toggleControlBar(View view, VideoBean bean) {
        // Called from onClick only while playing, so the else branch is the one that runs there.
        // Hiding the ready layer before the click keeps it off the video.
        if (isPause()) {
            mPlayerview.play(1);
        } else {
            mNotPlayedLayer.show(false);
            mDoubleClickDetector.click(view, bean);
        }
    }

    /**
     * A null context counts as finishing, and a context that is not an Activity never does. The
     * like callbacks use this to skip UI work after the screen closes.
     */
    boolean isFinishing() {
        Context cc = getContext();

        if (cc == null)
            return true;

        if (cc instanceof Activity) {
            return ((Activity) cc).isFinishing();
        } else
            return false;
    }


    void showMoreDialog() {
        // A user who is not logged in gets the login dialog instead of the menu.
        if (!UserUtils.getInstance().isLogin()) {
            LoginDialogManager loging = new LoginDialogManager(getContext());
            loging.show();
        } else {
            MoreOperateDialog dialog = new MoreOperateDialog(getContext());
            dialog.setActionCallback(new MoreOperateDialog.ActionCallback() {
                @Override
                public boolean onAction(int action, Object userdata) {
                    // Cancel returns true. Report shows a toast and returns false, as does any
                    // other action.
                    if (action == ACTION_CANCEL) {
                        return true;
                    } else if (action == ACTION_RESPORT) {
                        ToastUtils.showToast(getContext(), "举报成功");
                    }
                    return false;
                }

            });
            dialog.show(mVideoInfo);
        }
    }

    void openUserActivity(String uid) {
        ProfileActivity.startSelf(getContext(), uid);
    }

    /**
     * One host object shared by this row and its layers, so every layer's action goes through the
     * same core player and bean.
     */
    IPlayerHost mPlayerHost = new IPlayerHost() {
        @Override
        public void openDetail(VideoBean data, Object extentd) {
            if (data != null) {
                if (mCompletedLayer != null) {
                    mCompletedLayer.setVisibility(INVISIBLE);
                }
                // Detaches the core player before starting the detail screen. 500 ms later the row
                // is reset back to its ready state.
                mPlayerview.detachPlayer(PlayerView.JUMP_OTHER_ACTIVITY);
                VideoDetail.StartSelf(getContext(), data, getSourceFrom());
                mPlayerview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mPlayerview != null) {
                            mPlayerview.onDetachFromPlayer(null, PlayerView.STOP_REANSON_MANUAL);
                            mPlayerview.reset();
                            mNotPlayedLayer.show(true);
                            mControlLayer.show(false);
                        }
                    }
                }, 500);
            }
        }

        @Override
        public void openFullscreen(VideoBean data, Object extentd) {
            // Passes the source as a string along with the current video's width and height, then
            // detaches the core player from this row.
            FullScreenVideoActivity.startSelf(getContext(),
                    data,
                    Integer.toString(getSourceFrom()),
                    getPlayerview().getVideoWidht(),
                    getPlayerview().getVideoHeight(), 0);
            getPlayerview().detachPlayer(PlayerView.JUMP_OTHER_ACTIVITY);
        }

        @Override
        public void like(final VideoBean data, Object extentd) {
            // Liking needs a login, and a stored empty user id skips the request.
            if (!UserUtils.getInstance().isLogin()) {
                LoginDialogManager dialog = new LoginDialogManager(getContext());
                dialog.show();
            } else {
                String uid = UserUtils.getInstance().getUserId();
                if(!TextUtils.isEmpty(uid)){
                    VideoAPI.addVideoLike(data.getVideoId(), uid, true, new HfModelRequestListenerABS<HfBaseBean>() {
                        @Override
                        public void onResponse(HfBaseBean publishBean) {
                            // The count is raised only if the bean was not liked yet and the
                            // screen is still open, so repeated successes add one at most.
                            if (data.is_heart == 0) {
                                if (!isFinishing())
                                {
                                    ++data.heart_num;
                                    data.is_heart = 1;
                                    mFootLayout.updateLikeView(data);
                                }
                            }

                        }

                        @Override
                        public void onFailure(HttpError error, int errno, String errmsg, HfBaseBean users) {
                            // Every failure shows a toast except errno 104, and none shows while
                            // the screen is finishing.
                            if (errno != 104) {
                                if (!isFinishing())
                                    ToastUtils.showToast(getContext(), "点赞失败");
                            }
                        }

                    });
                }


            }

        }

        @Override
        public void share(VideoBean data, Object extentd) {

        }

        @Override
        public void comment(VideoBean data, Object extentd) {
            // Commenting opens the detail screen, the same as tapping the header.
            openDetail(data, extentd);

        }

        @Override
        public void start(VideoBean data, Object extentd) {
            // The completed layer's restart button leads here, and it plays with reason 1.
            play(1);
        }

        @Override
        public void invoke(String cmd, VideoBean data, Object userdata) {
            // The command is matched without regard to case. A missing bean or user_info passes an
            // empty uid.
            if ("oepnuser".equalsIgnoreCase(cmd)) {
                openUserActivity(data != null && data.user_info != null ? data.user_info.uid : "");
            }
        }
    };


}
