/*
 * Runs a control overlay on top of a player, with a normal layout (a control bar with seek bar,
 * play/pause state and fullscreen button, plus a stop image) and a mini layout (two thin images
 * showing play and buffer progress). setPlayerHost must run before setMode(false), a seek, pause
 * or play, because those calls use the PlayerView taken from the host. The host player's state
 * listener then keeps the bar, the stop image and the mini progress paddings in step. A delayed
 * runnable moves the overlay to mini mode, and dragging the seek bar cancels and reposts it. When
 * enabled, a quick horizontal swipe seeks 10 s back or forward.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.main.home.recommend.VideoControlBar;
import mobi.albemex.video.player.view.IPlayerHost;
import mobi.albemex.video.player.view.PlayerLayerView;
import mobi.albemex.video.player.view.PlayerView;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;

/**
 * 播放控制浮层，包含正常模式和mini模式
 */
public class PlayerControlLayerView extends PlayerLayerView implements VideoPlayProgressView.OnOperationCallBack {

    public static final int MODE_UNKNOW     = 0;
    public static final int MODE_MINI       = 1;        // 小界面模式
    public static final int MODE_NORMAL     = 2;        // 正常模式
    /**
     * Delay in milliseconds before the mini switch is posted again once a seek-bar drag ends.
     */
    public static final int SWITCH_MODE_MAX_MSEC = 3000;

    private IControlListener mControlListener;
    public VideoControlBar mControlBar;
    private ImageView mStopImg;
    private ViewGroup mMiniMode;
    private ViewGroup mNormalMode;
    private VideoPlayProgressView.OnOperationCallBack mOperationCallBack;

    /**
     * Differs from mCurrentMode only while a mini switch is queued. onProgressSelect reads the
     * pair to tell whether a pending task needs cancelling or reposting.
     */
    private int mTargetMode = MODE_UNKNOW;               // 即将切换到的新模式
    private int mCurrentMode = MODE_UNKNOW;
    private PlayerView mPlayer;
    /**
     * While true, onPlaying leaves the seek bar's progress alone so that playback updates don't
     * pull the thumb away from the user's drag.
     */
    private boolean mIsSeeking = false;
    protected ImageView mProgressImg;
    protected ImageView mProgressBufferingImg;


    public PlayerControlLayerView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerControlLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private VideoBean mBean;
    @Override
    public void setVideoInfo(final VideoBean bean, final Object extentd) {
        mBean = bean;
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerControlLayerView.this.onClick(v, bean, extentd);
            }
        };
        mStopImg.setOnClickListener(listener);
    }

    @Override
    public void setPlayerHost(IPlayerHost playerHost) {
        super.setPlayerHost(playerHost);
        mPlayer = playerHost.getPlayerView();
        if (mPlayer != null) {
            // The listener registered here is what drives every bar, stop-image and mini-progress
            // update below.
            mPlayer.addOnStateChangeListener(mOnStateChangeListener);
        }
        else {
            LiveLog.e("zzf", "playercontrollayer setPlayerHost null");
        }
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_home_palyer_control_layout, this);
        mNormalMode = (ViewGroup) findViewById(R.id.layout_normal_mode);
        mControlBar = (VideoControlBar) findViewById(R.id.video_progress);
        // Bar events come to this class first, which acts on the player and then forwards each
        // event to mOperationCallBack.
        mControlBar.setOnOperationCallBack(this);
        mControlBar.setShowPlayStateImg();
        mControlBar.showFullButton(true);
        mControlBar.setNotFullScreenMode();

        mStopImg = (ImageView) findViewById(R.id.imv_video_stop);

        mMiniMode = (ViewGroup) findViewById(R.id.layout_mini_mode);
        mProgressImg = (ImageView) mMiniMode.findViewById(R.id.imv_progress);
        mProgressBufferingImg = (ImageView) mMiniMode.findViewById(R.id.imv_buffer_progress);
    }

    public void setControlListener(IControlListener listener) {
        mControlListener = listener;
    }


    public void setOperationCallBack(VideoPlayProgressView.OnOperationCallBack cb) {
        mOperationCallBack = cb;
    }

    public void setMode(boolean isMini) {
        // Cancels any queued mini switch first, so a late task cannot override a mode set
        // explicitly.
        removeCallbacks(mMinimodeTask);
        if (isMini) {
            mCurrentMode = MODE_MINI;
            mTargetMode = MODE_MINI;
            mMiniMode.setVisibility(View.VISIBLE);
            mNormalMode.setVisibility(View.INVISIBLE);

            // The seek bar is hidden in mini mode, so a drag in progress is treated as over.
            mIsSeeking = false;
        }
        else {
            mCurrentMode = MODE_NORMAL;
            mTargetMode = MODE_NORMAL;
            mMiniMode.setVisibility(View.INVISIBLE);
            mNormalMode.setVisibility(View.VISIBLE);
            // Brings the bar and stop image in line with the player. Paused shows the pause state
            // and hides the stop image. Playing shows it unless the player is buffering. In any
            // other state, both stay as they were.
            if (mPlayer.isPaused()) {
                mControlBar.setStatePause();
                mStopImg.setVisibility(View.INVISIBLE);
            }
            else if (mPlayer.isPlaying()) {
                mControlBar.setStatePlaying();
                mStopImg.setVisibility(mPlayer.isBuffering() ? View.INVISIBLE : View.VISIBLE);
            }
        }
        if (mControlListener != null) {
            mControlListener.onShowModeChanged(getVisibility() == View.VISIBLE, mCurrentMode);
        }
    }

    /**
     * 等待delay毫秒后切换至mini模式
     */
    public void swichMiniModeDelay(int delay) {
        // Only schedules while the overlay is visible. For example, a call with 3000 followed by a
        // drag starting 1 s later removes the task, and ending the drag posts it again for
        // SWITCH_MODE_MAX_MSEC.
        if (isVisibility()) {
            removeCallbacks(mMinimodeTask);
            postDelayed(mMinimodeTask, delay);
            mTargetMode = MODE_MINI;
        }
    }

    class MinimodeRunnable implements Runnable{
        @Override
        public void run() {
            setMode(true);
        }
    }

    /**
     * One shared instance, so removeCallbacks can find and cancel it wherever it was posted.
     */
    MinimodeRunnable mMinimodeTask = new MinimodeRunnable();

    public boolean isMiniMode() {
        // Judged by the mini layout's visibility, not by mCurrentMode.
        return mMiniMode.getVisibility() == View.VISIBLE;
    }

    public void enableFastForward(boolean enable) {
        mFastForward.mEnable = enable;
    }

    private FastForward mFastForward = new FastForward();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For any action other than up, the superclass result is returned. On ACTION_UP, the swipe
        // result replaces it.
        boolean ret = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mFastForward.onDown(event.getX(), event.getY());
        }
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            ret = mFastForward.onUp(event.getX(), event.getY());
        }
        return ret;
    }


    /**
     * Detects a short horizontal swipe between a down and an up and turns it into a fixed seek.
     */
    private class FastForward {
        private final int SEEK_MSEC = 10 * 1000;
        private long mLastDownTime;
        private float mLastY;
        private float mLastX;
        private float mCurrentX;
        private float mCurrentY;
        private boolean mEnable = false;

        /**
         * Records the start point only when enabled. The return value is ignored by onTouchEvent.
         */
        boolean onDown(float x, float y) {
            if (mEnable) {
                mLastX = x;
                mLastY = y;
                mLastDownTime = System.currentTimeMillis();
            }
            return true;
        }

        boolean onUp(float x, float y) {
            // eat all event
            if(!mEnable) return true;

            // 跳转
            boolean ret = false;
            // A zero time means no down was recorded since the last up. Resetting it below makes a
            // second up without a new down do nothing.
            if(mLastDownTime > 0) {
                mCurrentX = x;
                mCurrentY = y;
                if (calcValue()) {
                    ret = true;
                }

                mLastDownTime = 0;
                mLastX = 0;
                mLastY = 0;
                mCurrentX = 0;
                mCurrentY = 0;
            }
            return ret;
        }

        /**
         * Example: a down at x=100 and an up at x=300 after 150 ms, with 20 px of vertical travel,
         * on a screen where 50 dp is 100 px. The horizontal travel of 200 px is at least 100 px,
         * so it seeks forward, from 50,000 ms to 60,000 ms. The forward result is clamped to the
         * duration and the backward result to 0.
         */
        boolean calcValue() {
            long currentTime = System.currentTimeMillis();
            // A press held longer than 200 ms, or one that moved more than 100 dp vertically, is
            // not taken as a swipe.
            if(currentTime - mLastDownTime > 200) {
                return false;
            }

            if (Math.abs((mCurrentY - mLastY)) >
                    DisplayUtils.dip2px(100.0F, getContext())) {
                return false;
            }

            if (Math.abs((mCurrentX - mLastX)) <
                    DisplayUtils.dip2px(50.0F, getContext())) {
                return false;
            }

            int currentTimeMsec = mPlayer.getCurrentPosition();
            if (mCurrentX - mLastX < 0) {
                currentTimeMsec -= SEEK_MSEC;
                if (currentTimeMsec <= 0)
                    currentTimeMsec = 0;
            } else {
                currentTimeMsec += SEEK_MSEC;
                if (currentTimeMsec > mPlayer.getDuration())
                    currentTimeMsec = mPlayer.getDuration();
            }

            mPlayer.seekTo(currentTimeMsec);
            return true;
        }

        boolean isEnable() {
            return mEnable;
        }
    }


    public void show(boolean show) {
        if(show) {
            // Showing does not reschedule the mini switch. Hiding cancels it, so the mode cannot
            // change while the overlay is invisible.
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.INVISIBLE);
            removeCallbacks(mMinimodeTask);
        }
    }

    public boolean isVisibility() {
        return getVisibility() == View.VISIBLE;
    }

    public void onClick(View v, VideoBean bean, Object extent) {
        // Only the stop image is handled, and it pauses through the same path as the bar's pause
        // button.
        if(v.equals(mStopImg)) {
            pauseVideo();
        }
    }

    // 全屏点击回调
    @Override
    public void switchScreen(int currentProgress) {
        // An external callback takes precedence. Otherwise the host opens fullscreen with the last
        // bean. If there is neither, nothing happens.
        if (mOperationCallBack != null) {
            mOperationCallBack.switchScreen(currentProgress);
        }
        else if(mBean != null) {
            fullscreen(mBean);
        }
    }

    @Override
    public void onProgressSelect(int action, int progress) {
        // On drag start, a queued mini switch from normal mode is cancelled. On drag stop, it is
        // reposted with the full delay and the player seeks to the chosen progress. Every action
        // is then forwarded to the external callback.
        if (action == PROGRESS_SATRT) {
            mIsSeeking = true;
            if (mTargetMode == MODE_MINI && mCurrentMode == MODE_NORMAL) {
                LiveLog.e("zzf", "playcontrol stop mini");
                removeCallbacks(mMinimodeTask);
            }
        }
        else if (action == PROGRESS_STOP) {
            mIsSeeking = false;
            if (mTargetMode == MODE_MINI && mCurrentMode == MODE_NORMAL) {
                LiveLog.e("zzf", "playcontrol start mini");
                postDelayed(mMinimodeTask, SWITCH_MODE_MAX_MSEC);
            }
            // seek skip
            mPlayer.seekTo(progress);
        }
        if (mOperationCallBack != null) {
            mOperationCallBack.onProgressSelect(action, progress);
        }
    }

    // 暂停播放回调
    @Override
    public void pauseVideo() {
        mPlayer.pause();
        if (mOperationCallBack != null) {
            mOperationCallBack.pauseVideo();
        }
    }

    // 播放按钮回调
    @Override
    public void playVideo() {
        // Starts the player before notifying the external callback, matching the order in
        // pauseVideo.
        mPlayer.play(1);
        if (mOperationCallBack != null) {
            mOperationCallBack.playVideo();
        }
    }

    /**
     * 打开详情布局
     */
    private void openDetail(VideoBean data) {
        if(getPlayerHost() != null) {
            getPlayerHost().openDetail(data, null);
        }
    }

    private void fullscreen(VideoBean data) {
        if(getPlayerHost() != null) {
            getPlayerHost().openFullscreen(data, null);
        }
    }


    PlayerView.OnStateChangeListener mOnStateChangeListener = new PlayerView.OnStateChangeListener() {

        @Override
        public void onPlay(PlayerView player) {
            mControlBar.setStatePlaying();
        }

        @Override
        public void onPlaying(PlayerView player, int duration, int curposition) {
            // Example: duration 200,000 and position 50,000 give 0.25. On a 400 px progress image
            // that is 100 px finished and 300 px right padding, so only the first quarter of the
            // image shows.
            float percentage = curposition / (float) duration;
            mControlBar.setEndTime(duration);
            mControlBar.setCurrentTime((int) (duration * percentage));
            mControlBar.getSeekBar().setMax(duration);
            if (!mIsSeeking) {
                mControlBar.getSeekBar().setProgress(curposition);
            }

            int width = mProgressImg.getWidth();
            int finished = (int) (width * percentage);
            int paddingright = width - finished;
            mProgressImg.setPadding(0, 0, paddingright, 0);
        }

        @Override
        public void onBuffering(PlayerView player, int total, int buffered) {
            // Uses the same right-padding technique as onPlaying, driven by the buffered share of
            // the total.
            float percent = buffered / (float) total;

            int width = mProgressBufferingImg.getWidth();
            int finished = (int) (width * percent);
            int paddingright = width - finished;
            mProgressBufferingImg.setPadding(0, 0, paddingright, 0);
        }

        @Override
        public void onPause(PlayerView player) {
            mControlBar.setStatePause();
            mStopImg.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onStop(PlayerView player, int reason) {
            // On completion, the seek bar is filled to its max. For every stop reason, the bar is
            // set to the playing state and the stop image is shown.
            if (reason == PlayerView.STOP_REANSON_COMPLETED){
                int max = mControlBar.getSeekBar().getMax();
                mControlBar.getSeekBar().setProgress(max);
            }
            mControlBar.setStatePlaying();
            mStopImg.setVisibility(View.VISIBLE);
        }


        @Override
        public boolean onInfo(int what, int extra) {
            switch (what) {
                // The stop image is hidden during buffering only if playing, and shown again
                // afterwards unless paused, which matches what setMode(false) computes.
                case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mPlayer.isPlaying()) {
                        mStopImg.setVisibility(View.INVISIBLE);
                    }
                    break;

                case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (!mPlayer.isPaused()) {
                        mStopImg.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            return false;
        }

    };




    /**
     * Called at the end of setMode with the overlay's visibility and the new mode.
     */
    public interface IControlListener {
        void onShowModeChanged(boolean visible, int currentMode);
    }

}
