/*
 * Wraps one IjkVideoPlayer, built from the application context, and relays its events to a single
 * OnStateChangeListener. The player's state callback caches the current and target state and
 * forwards it. It also starts the position poller when playback begins and stops it on idle or
 * completion. The poller runs a Timer thread that posts to the main looper every 100 ms, so
 * onPlaying reaches the listener on the UI thread. The wrapper also remembers the loaded path and
 * ID, and keeps at most one IPlayerview attached, detaching the old view before attaching a new
 * one.
 */
package mobi.albemex.video.player.mediaplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.utils.LiveLog;

import tv.danmaku.ijk.media.example.widget.media.IRenderView;
import tv.danmaku.ijk.media.example.widget.media.IjkVideoPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;

public class HifPlayer {
    private static final String TAG = "HifPlayer";
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int STATE_BUFFERING = 1000;
    /**
     * Both start as "" rather than null, so the equalsIgnoreCase check in setVideoPath works
     * before any video is set; stop and reset put them back to "".
     */
    private String mVideoID = "";
    private String mStrVideoPath = "";
    /**
     * Written only by MyOnStateChangeListener; until the first callback both read 0, which equals
     * STATE_IDLE.
     */
    private int mCurrentState;
    private int mTargetState;
    /**
     * Set and cleared by mInfoListener on the MEDIA_INFO_BUFFERING_START and
     * MEDIA_INFO_BUFFERING_END events.
     */
    private boolean mIsBuffering = false;

    private IjkVideoPlayer   mMediaPlayer;
    private OnStateChangeListener mOnStateChangeListener;
    private IPlayerview       mPlayerView;
    private MyOnStateChangeListener mIJKOnStateChangeListener;
    private GetProgressTask mGetProgressTask;

    private int mLastBufferPercent = 0;
    /**
     * Needs VideoApplication.instance() to exist already; the state and info listeners are wired
     * here, so a caller only has to set its own OnStateChangeListener.
     */
    public HifPlayer(){
        mMediaPlayer = new IjkVideoPlayer(VideoApplication.instance().getApplicationContext());

        mIJKOnStateChangeListener = new MyOnStateChangeListener();
        mMediaPlayer.setOnStateChangeListener(mIJKOnStateChangeListener);
        mGetProgressTask = new GetProgressTask();
        mMediaPlayer.setOnInfoListener(mInfoListener);
    }

    public IjkVideoPlayer getMediaPlayer(){
        return mMediaPlayer;
    }

    /**
     * A null view returns false with no callbacks. Passing the view that is already attached
     * returns true and fires nothing. Otherwise the old view gets onDetachFromPlayer before the
     * new one gets onAttchToPlayer, both with the same reason.
     */
    public boolean attachView(IPlayerview player,int reason) {
        if (player == null) {
            return false;
        } else if (player != mPlayerView) {
            if (this.mPlayerView != null) {
                this.mPlayerView.onDetachFromPlayer(this,reason);
            }

            this.mPlayerView = player;
            this.mPlayerView.onAttchToPlayer(this,reason);
        }

        return true;
    }

    /**
     * Only the view that is currently attached can be detached; any other view, or null, leaves
     * the state unchanged and returns false.
     */
    public boolean detachView(IPlayerview player, int reason){
        if (player != null && player == this.mPlayerView) {
            this.mPlayerView.onDetachFromPlayer(this,reason);
            this.mPlayerView = null;
            return true;
        }
        return false;
    }

    public void setRenderViewNoRemove(IRenderView renderView){
        mMediaPlayer.setRenderViewNoRemove(renderView);
    }
    /**
     * A path that matches the current one ignoring case returns early, so the ID is not updated
     * either. For example, loading "A.mp4" and then "a.mp4" keeps the first ID, and only
     * updateVideoID can change it.
     */
    public void setVideoPath(String strVideoPath, String strVideoID) {
        if (this.mStrVideoPath != null && this.mStrVideoPath.equalsIgnoreCase(strVideoPath)) {
            return;
        }
        this.mStrVideoPath = strVideoPath;
        this.mVideoID = strVideoID;
        this.mMediaPlayer.setVideoPath(strVideoPath);
    }

    public void updateVideoID(String strVideoID) {
        this.mVideoID = strVideoID;
    }
    public String getVideoPath() {
        return this.mStrVideoPath;
    }

    public String getVideoID() {
        return this.mVideoID;
    }

    public void play() {
        getMediaPlayer().start();
    }

    public void seekTo(int pos) {
        getMediaPlayer().seekTo(pos);
    }

    public void pause() {
        getMediaPlayer().pause();
    }

    /**
     * Clearing the path lets a later setVideoPath with the same URL load it again; unlike reset,
     * the underlying player is stopped but not released.
     */
    public void stop() {
        mStrVideoPath = "";
        mVideoID = "";
        getMediaPlayer().stopPlaybackAndNotRelease();
    }

    public void reset() {
        mStrVideoPath = "";
        mVideoID = "";
        mMediaPlayer.reset();
    }

    public void saveState() {
    }

    public void loadState() {
    }

    public int getCurrentState(){
        return this.mCurrentState;
    }

    public int getTargetState(){
        return this.mTargetState;
    }

    public boolean getIsBuffing(){
        return this.mIsBuffering;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener){
        this.mOnStateChangeListener = listener;
    }

    /**
     * Polls playback position. The Timer fires every 100 ms off the main thread and posts message
     * 1 to a main-looper Handler; mHasMsg stops a second message from being queued while one is
     * still unhandled.
     */
    private class GetProgressTask implements Handler.Callback{
        private Timer mTimer;
        private boolean mHasMsg = false;
        private boolean mRuning = false;
        int m_n_current_pos = -1;
        private Handler mHandler = new Handler(Looper.getMainLooper(),this);
        /**
         * mRuning stops repeated PLAYING callbacks from scheduling extra tasks; the last position
         * is reset on every call.
         */
        void start(){
            m_n_current_pos = -1;
            if (!mRuning){
                mRuning = true;
                if (mTimer == null) {
                    mTimer = new Timer();

                }

                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        if (!GetProgressTask.this.mHasMsg) {
                            GetProgressTask.this.mHasMsg = true;
                            Message.obtain(mHandler,1).sendToTarget();
                        }
                    }
                };
                mTimer.schedule(task, 0L, 100L);
            }
        }
        /**
         * The Timer is dropped after cancel because a cancelled java.util.Timer cannot schedule
         * again; the next start builds a new one.
         */
        void stop(){
            m_n_current_pos = -1;
            mRuning = false;

            if(mTimer!=null){
                mTimer.cancel();
                mTimer = null;
            }

        }

        @Override
        public boolean handleMessage(Message msg) {
            if(mOnStateChangeListener!=null&&
                    (mMediaPlayer!=null&&mMediaPlayer.isPlaying())){
                int duration = mMediaPlayer.getDuration();
                int curPos = mMediaPlayer.getCurrentPosition();
                if(m_n_current_pos > 0 && curPos > m_n_current_pos &&
                        mIsBuffering){
                }
                m_n_current_pos = curPos;
                // A position of 0, as at the very start, is not reported, so listeners first hear
                // from onPlaying after playback has moved.
                if(curPos>0){
                    mOnStateChangeListener.onPlaying(duration,curPos);
                }
                if(!mIsBuffering){
                }
            }
            // Clearing the flag here, after the message is handled, is what allows the next timer
            // tick to post again.
            mHasMsg = false;
            return false;
        }
    }

    /**
     * The listener is told of the new state before polling starts or stops. States other than
     * PLAYING, IDLE and PLAYBACK_COMPLETED, such as PAUSED, leave the poller as it is.
     */
    class MyOnStateChangeListener implements IjkVideoPlayer.OnStateChangeListener{

        @Override
        public void onStateChange(int state,int targetState) {
            HifPlayer.this.mCurrentState = state;
            HifPlayer.this.mTargetState = targetState;
            if(HifPlayer.this.mOnStateChangeListener !=null){
                HifPlayer.this.mOnStateChangeListener.onStateChange(state,targetState);
            }
            if (HifPlayer.this.mCurrentState == STATE_PLAYING){
                HifPlayer.this.mGetProgressTask.start();
            }else if(HifPlayer.this.mCurrentState == STATE_IDLE ||
                    HifPlayer.this.mCurrentState == STATE_PLAYBACK_COMPLETED) {
                HifPlayer.this.mGetProgressTask.stop();
            }
        }
    }

    /**
     * Turns the player's buffer percentage into a position in the same unit as duration, and
     * reports only when the percentage changes. For example, a duration of 200000 at 45% gives
     * 200000*45/100 = 90000.
     */
    private void updateBufferProgress(int duration){
        if (mOnStateChangeListener!=null){
            int bufferPos = mMediaPlayer.getBufferPercentage();
            if(mLastBufferPercent!=bufferPos){
                mLastBufferPercent = bufferPos;
                bufferPos = duration*bufferPos/100;
                mOnStateChangeListener.onBuffering(duration,bufferPos);
            }
        }
    }

    /**
     * Every info event goes to the listener, buffering or not, after mIsBuffering has been
     * updated. The method returns false whatever the listener's onInfo returns.
     */
    IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener(){

        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch (what){
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    LiveLog.e(TAG,"IMediaPlayer.MEDIA_INFO_BUFFERING_START");
                    mIsBuffering = true;
                    if(mMediaPlayer!=null){
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    LiveLog.e(TAG,"IMediaPlayer.MEDIA_INFO_BUFFERING_END");
                    if (mMediaPlayer!=null){
                    }
                    mIsBuffering = false;
                    break;
            }
            if(mOnStateChangeListener!=null){
                mOnStateChangeListener.onInfo(what,extra);
            }
            return false;
        }
    };

    /**
     * Implemented by views that display this player; attachView and detachView call these, passing
     * the caller's reason.
     */
    public interface IPlayerview {
        void onAttchToPlayer(HifPlayer player,int reason);
        void onDetachFromPlayer(HifPlayer player, int reason);
    }

    /**
     * onPlaying carries the polled duration and position; onBuffering carries a position scaled
     * from the buffer percentage.
     */
    public interface OnStateChangeListener {
        void onStateChange(int state,int targetState);
        void onPlaying(int duration, int curPos);
        void onBuffering(int duration, int bufferPos);
        boolean onInfo(int what, int extra);
    }
}
