// Stand-in for the ijkplayer example widget tv.danmaku.ijk.media.example.widget.media.IjkVideoPlayer:
// a video player with the state machine of ijkplayer's IjkVideoView, playing through
// android.media.MediaPlayer (which Robolectric's ShadowMediaPlayer drives in tests). It is no view:
// the video shows on the IRenderView it is given. States, reported to OnStateChangeListener with the
// target state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed.
// start, pause and seekTo before the player is prepared are remembered and applied once it is.
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoPlayer implements IMediaPlayer {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private Uri mUri;
    private int mCurrentState = STATE_IDLE;
    private int mTargetState = STATE_IDLE;
    private int mSeekWhenPrepared;
    private int mCurrentBufferPercentage;
    private int mVideoWidth;
    private int mVideoHeight;
    private int mAspectRatio = IRenderView.AR_ASPECT_FIT_PARENT;
    private IRenderView mRenderView;
    private Surface mSurface;
    private float mVolume = 1f;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnStateChangeListener mOnStateChangeListener;

    public interface OnStateChangeListener {
        void onStateChange(int state, int targetState);
    }

    public IjkVideoPlayer(Context context) {
        mContext = context;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mOnStateChangeListener = listener;
    }

    /**
     * Binds the render view's surface to the player and leaves the view where it is in the
     * hierarchy. null unbinds the current one.
     */
    public void setRenderViewNoRemove(IRenderView renderView) {
        if (mRenderView != null) {
            mRenderView.setRenderCallback(null);
            setSurface(null);
        }
        mRenderView = renderView;
        if (mRenderView != null) {
            mRenderView.setAspectRatio(mAspectRatio);
            mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            mRenderView.setRenderCallback(mRenderCallback);
        }
    }

    public void setAspectRatioMode(int aspectRatio) {
        mAspectRatio = aspectRatio;
        if (mRenderView != null) {
            mRenderView.setAspectRatio(aspectRatio);
        }
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    /** Both channels take the left volume; kept for the next media player too. */
    public void setVolume(float leftVolume, float rightVolume) {
        mVolume = leftVolume;
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
            setState(STATE_PLAYING, STATE_PLAYING);
        } else {
            setState(mCurrentState, STATE_PLAYING);
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setState(STATE_PAUSED, STATE_PAUSED);
        } else {
            setState(mCurrentState, STATE_PAUSED);
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mCurrentBufferPercentage : 0;
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    /** Stops and releases the player. */
    public void stopPlayback() {
        if (mMediaPlayer != null) {
            // IjkVideoView stops the player before releasing it and gives up audio focus; this
            // stub only releases the player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentBufferPercentage = 0;
        setState(STATE_IDLE, STATE_IDLE);
    }

    /** Stops, but keeps the MediaPlayer to open the next video with; the video stays set. */
    public void stopPlaybackAndNotRelease() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
        }
        mCurrentBufferPercentage = 0;
        setState(STATE_IDLE, STATE_IDLE);
    }

    /** Like stopPlaybackAndNotRelease, and forgets the video and a pending seek. */
    public void reset() {
        stopPlaybackAndNotRelease();
        mUri = null;
        mSeekWhenPrepared = 0;
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mCurrentState != STATE_ERROR
                && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING;
    }

    private void setState(int state, int targetState) {
        if (state == mCurrentState && targetState == mTargetState) {
            return;
        }
        mCurrentState = state;
        mTargetState = targetState;
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStateChange(state, targetState);
        }
    }

    private void setSurface(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /**
     * ijkplayer's IjkVideoView returns early until it has both a URI and a surface, then requests
     * audio focus and builds a fresh player. Here the video opens as soon as a URI is set, even
     * with no surface yet, no audio focus is taken, and an existing MediaPlayer is reset and
     * reused.
     */
    private void openVideo() {
        if (mUri == null) {
            return;
        }
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setVolume(mVolume, mVolume);
            mMediaPlayer.setOnPreparedListener(mPreparedListener);
            mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
            mMediaPlayer.setOnCompletionListener(mCompletionListener);
            mMediaPlayer.setOnErrorListener(mErrorListener);
            mMediaPlayer.setOnInfoListener(mInfoListener);
            mMediaPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
        } else {
            mMediaPlayer.reset();
        }
        mCurrentBufferPercentage = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        try {
            mMediaPlayer.setDataSource(mContext, mUri);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.prepareAsync();
            setState(STATE_PREPARING, mTargetState);
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private final IRenderView.IRenderCallback mRenderCallback = new IRenderView.IRenderCallback() {
        @Override
        public void onSurfaceChanged(IRenderView renderView, Surface surface) {
            if (renderView == mRenderView) {
                setSurface(surface);
            }
        }
    };

    private final MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            setState(STATE_PREPARED, mTargetState);
            mVideoWidth = mp.getVideoWidth();
            mVideoHeight = mp.getVideoHeight();
            if (mRenderView != null) {
                mRenderView.setVideoSize(mVideoWidth, mVideoHeight);
            }
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(IjkVideoPlayer.this);
            }
            if (mSeekWhenPrepared != 0) {
                seekTo(mSeekWhenPrepared);
            }
            if (mTargetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoWidth = width;
            mVideoHeight = height;
            if (mRenderView != null) {
                mRenderView.setVideoSize(width, height);
            }
        }
    };

    private final MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            setState(STATE_PLAYBACK_COMPLETED, STATE_PLAYBACK_COMPLETED);
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(IjkVideoPlayer.this);
            }
        }
    };

    private final MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // IjkVideoView shows an error dialog unless the app's listener returns true. Here the
            // app's listener is only told of the error: its return value is ignored and nothing is
            // shown.
            setState(STATE_ERROR, STATE_ERROR);
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(IjkVideoPlayer.this, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnInfoListener mInfoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (mOnInfoListener != null) {
                mOnInfoListener.onInfo(IjkVideoPlayer.this, what, extra);
            }
            return true;
        }
    };

    private final MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            mCurrentBufferPercentage = percent;
        }
    };
}
