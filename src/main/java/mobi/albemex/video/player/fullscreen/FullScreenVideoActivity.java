/*
 * Activity that shows one video in a FullScreenPlayer, launched through startSelf with the video,
 * its size, caller data and origin as intent extras. onCreate reads the extras and finishes at
 * once if the video is missing. Otherwise it goes fullscreen and asks for landscape when the video
 * is wider than tall while portrait is requested. In all other cases it builds the player and
 * starts playback. Lifecycle pauses and resumes are forwarded to the player, and finish detaches
 * the player view and posts an event carrying the userdata and video id.
 */
package mobi.albemex.video.player.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.zendavo.basemodule.EventBusManager;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.player.view.PlayerView;

public class FullScreenVideoActivity extends BaseFragmentActivity{
    private static final String TAG = "FullScreenVideoActivity";
    public static final String ARGMENTS_VIDEO = "video_bean";
    public static final String ARGMENTS_WIDTH = "width";
    public static final String ARGMENTS_HEIGHT = "height";
    public static final String ARGMENTS_USERDATA = "userdata";
    public static final String ARGMENTS_FROM = "from";

    public static final int FROM_VIDEO_LIST = 0;
    public static final int FROM_VIDEO_DETAIL = 1;
    public static final int FROM_OTHER = -1;

    private VideoBean mCategoryVideoBean;
    private FullScreenPlayer mPlayer;
    private int mVideoWidth = 0,mVideoHeight = 0;
    private String mUserdata = "";
    private int mFrom = FROM_VIDEO_LIST;

    /**
     * The bean goes in as a Serializable extra and is read back with getSerializableExtra in
     * initParams.
     */
    public static void startSelf(Context ctx, VideoBean bean, String userdata, int videoWidth,
      int videoHeight, int from) {
        Intent intent = new Intent(ctx, FullScreenVideoActivity.class);
        intent.putExtra(ARGMENTS_VIDEO, bean);
        intent.putExtra(ARGMENTS_WIDTH, videoWidth);
        intent.putExtra(ARGMENTS_HEIGHT, videoHeight);
        intent.putExtra(ARGMENTS_USERDATA, userdata);
        intent.putExtra(ARGMENTS_FROM, from);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This still runs the overridden finish, which posts the event with a null video id and
        // skips the detach because mPlayer is unset.
        if (!initParams()) {
            finish();
            return;
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Example: a 1280 by 720 video with portrait requested asks for landscape and returns
        // before initViews, so this instance builds no player. Equal or taller sizes, or zero
        // sizes when the extras were left out, skip the switch.
        if (mVideoWidth > mVideoHeight && isScreenOrientationPortrait()) {
            setScreenOrientationLandscape();
            return;
        }
        initViews();
        if (mFrom == FROM_VIDEO_DETAIL){
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * mPlayer and the bean may be null here when onCreate ended early. The player view is detached
     * before the event is posted.
     */
    @Override
    public void finish() {
        // 发送消息
        EventObj eventObj = new EventObj(36870);
        eventObj.m_strArg0 = mUserdata;
        eventObj.m_strArg1 = mCategoryVideoBean != null ? mCategoryVideoBean.getVideoId() : null;
        eventObj.m_arg0 = 0;
        if (mPlayer != null) {
            PlayerView playerView = mPlayer.getPlayerView();
            if (playerView != null){
                playerView.detachPlayer(PlayerView.JUMP_OTHER_ACTIVITY);
            }
        }

        EventBusManager.getInstance().post(eventObj);
        super.finish();
    }

    private boolean  initParams(){
        Intent intent = getIntent();
        // Only the video extra is required. The other extras fall back to 0, FROM_OTHER or null
        // for userdata, replacing the field defaults.
        boolean r = intent != null && intent.hasExtra(ARGMENTS_VIDEO);
        if (r) {
            mCategoryVideoBean = (VideoBean) intent.getSerializableExtra(ARGMENTS_VIDEO);
            mVideoWidth = intent.getIntExtra(ARGMENTS_WIDTH,0);
            mVideoHeight = intent.getIntExtra(ARGMENTS_HEIGHT,0);
            mUserdata = intent.getStringExtra(ARGMENTS_USERDATA);
            mFrom = intent.getIntExtra(ARGMENTS_FROM, FROM_OTHER);
            r = mCategoryVideoBean != null;
        }
        return r;
    }

    private void initViews() {
        mPlayer = new FullScreenPlayer(this);
        // The video id is set before updateView because updateView passes getVideoID() on to the
        // video view.
        setContentView(mPlayer);
        if (mCategoryVideoBean != null) {
        	mPlayer.setVideoID(mCategoryVideoBean.getVideoId());
            mPlayer.updateView(mCategoryVideoBean, null , 0);
        }
        mPlayer.play(2);

        if (mFrom == FROM_VIDEO_DETAIL) {
        }
    }

    @Override
    protected void onPause() {
        // Player state is saved before the superclass pause and restored after the superclass
        // resume. The null check covers runs where onCreate returned before building the player.
        if (mPlayer != null) {
            mPlayer.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayer != null) {
            mPlayer.onResume();
        }
    }

    /**
     * Compares the requested orientation, not the current one, so it returns false when no
     * orientation was requested.
     */
    public boolean isScreenOrientationPortrait() {
        return this.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    public void setScreenOrientationLandscape() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void setScreenOrientationPortrait() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
