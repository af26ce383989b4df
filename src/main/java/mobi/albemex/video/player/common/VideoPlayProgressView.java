/*
 * A playback progress strip that shows elapsed and total time, a seek bar, a play/pause image and
 * a full-screen image. The host pushes times in milliseconds through setCurrentTime and
 * setEndTime, and sets the seek bar's range through getSeekBar(). User actions go out through
 * OnOperationCallBack. Drags report start, move and stop with the raw seek bar progress, and taps
 * report pause, play or a full-screen switch. The play/pause state kept here changes only on taps
 * or through setStatePlaying and setStatePause, so the host must call those to keep the icon in
 * step with the real player.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;

public class VideoPlayProgressView extends RelativeLayout implements View.OnClickListener{

    protected TextView mBeginTimeTv;
    protected TextView mEndTimeTv;
    protected ImageView mPlayStateImg;
    protected ImageView mFullScreenImg;

    private SeekBar mSeekBar;
    private OnOperationCallBack mOnOperationCallBack = null;
    /**
     * Both cached times start at -1, so the first real value passed to setEndTime or
     * setCurrentTime differs from the cache and updates its label.
     */
    private long mVideoTotalTime = -1;
    private long mCurrentTime = -1;

    public static final int STATE_PLAYING = 1;//正在播放
    public static final int STATE_PAUSE = 2;//暂停
    /**
     * Starts as playing, and initView calls setStatePlaying so the icon matches this value.
     */
    private int mState = STATE_PLAYING;

    public VideoPlayProgressView(Context context) {
        super(context);

        initView(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoPlayProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        // Inflates the layout into this view, so every findViewById below depends on ids defined
        // in that layout.
        inflate(context, R.layout.view_video_detail_progress_controller, this);

        mBeginTimeTv = (TextView) this.findViewById(R.id.tv_time_begin);
        mEndTimeTv = (TextView) this.findViewById(R.id.tv_time_end);
        mSeekBar = (SeekBar) this.findViewById(R.id.seek_bar);

        mFullScreenImg = (ImageView) this.findViewById(R.id.img_full_screen);
        mPlayStateImg = (ImageView) this.findViewById(R.id.img_video_play_state);
        mFullScreenImg.setOnClickListener(this);
        mPlayStateImg.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
        mBeginTimeTv.setText("00:00");
        mEndTimeTv.setText("00:00");
        // The range stays 0 until a caller sets a maximum through getSeekBar(), and
        // onProgressChanged divides by this maximum.
        mSeekBar.setMax(0);
        mSeekBar.setProgress(0);
        // The play-state image starts GONE, and either setShowPlayStateImg or setShowProgress
        // brings it back.
        setHiddenPlayStateImg();
        setStatePlaying();
        setNotFullScreenMode();
    }

    public void setFullScreenMode() {
        mFullScreenImg.setImageResource(R.mipmap.player_control_full_screen_close);
    }

    public void setNotFullScreenMode() {
        mFullScreenImg.setImageResource(R.mipmap.player_control_full_screen);
    }

    public void setShowPlayStateImg() {
        mPlayStateImg.setVisibility(VISIBLE);
    }

    public void setHiddenPlayStateImg() {
        mPlayStateImg.setVisibility(GONE);
    }

    public void setOnOperationCallBack(OnOperationCallBack onOperationCallBack) {
        mOnOperationCallBack = onOperationCallBack;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    /**
     * Calls setText only when the value differs from the cached time, so repeated ticks with the
     * same value do nothing.
     */
    public void setCurrentTime(final long time) {
        if(mCurrentTime != time) {
            mCurrentTime = time;
            mBeginTimeTv.setText(getFormatTime(time));
        }
    }

    public void setEndTime(final long time) {
        if(mVideoTotalTime != time){
            mVideoTotalTime = time;
            mEndTimeTv.setText(getFormatTime(time));
        }
    }

    /**
     * Converts milliseconds to whole seconds and formats them as mm:ss under one hour or hh:mm:ss
     * from one hour up, padding each field to two digits. For example, 9000 gives "00:09", 75000
     * gives "01:15" and 3725000 gives "01:02:05".
     */
    private String getFormatTime(final long time) {

        long timeSecond = time / 1000;

        String format;

        if (timeSecond < 60) {
            if (timeSecond < 10) {
                format = String.format("00:0%d", timeSecond);
            } else {
                format = String.format("00:%d", timeSecond);
            }
        } else if (timeSecond >= 60 && timeSecond < 60 * 60) {
            long minute = timeSecond / 60;
            long second = timeSecond % 60;

            String minuteStr = minute < 10 ? String.format("0%d:", minute) : String.format("%d:", minute);
            String secondStr = second < 10 ? String.format("0%d", second) : String.format("%d", second);

            format = minuteStr + secondStr;
        } else {
            // Hours are not capped, so 360000000 ms (100 hours) gives "100:00:00".
            long hour = (timeSecond / 60) / 60;
            long minute = timeSecond % 3600 / 60;
            long second = (timeSecond % 3600) % 60;
            String hourStr = hour < 10 ? String.format("0%d:", hour) : String.format("%d:", hour);
            String minuteStr = minute < 10 ? String.format("0%d:", minute) : String.format("%d:", minute);
            String secondStr = second < 10 ? String.format("0%d", second) : String.format("%d", second);
            format = hourStr + minuteStr + secondStr;
        }

        return format;
    }

    private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only drags by the user update the label and notify the host, so progress set in code
            // does not echo back as a seek.
            if (fromUser) {
                LiveLog.d("tlq", "onProgressChanged="+System.currentTimeMillis());
                // Scales progress to a time by its share of the maximum. For example, progress 250
                // of max 1000 with a total of 120000 gives 30000 ms, shown as "00:30".
                long currentSeekBarTime = (int) ((float)progress / (float)mSeekBar.getMax() * (float)mVideoTotalTime);
                setCurrentTime(currentSeekBarTime);
                if(mOnOperationCallBack != null) {
                    mOnOperationCallBack.onProgressSelect(OnOperationCallBack.PROGRESS_MOVEING, progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            LiveLog.d("tlq", "onStartTrackingTouch="+System.currentTimeMillis());
            if(mOnOperationCallBack != null) {
                // Start and stop both send the seek bar's current progress, not a time.
                mOnOperationCallBack.onProgressSelect(OnOperationCallBack.PROGRESS_SATRT, mSeekBar.getProgress());
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            LiveLog.d("tlq", "onStopTrackingTouch="+System.currentTimeMillis());
            if(mOnOperationCallBack != null) {
                mOnOperationCallBack.onProgressSelect(OnOperationCallBack.PROGRESS_STOP, mSeekBar.getProgress());
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Routes each click by view id, and ids other than these two are ignored.
        switch (v.getId()) {
            case R.id.img_video_play_state:
                // The local state and icon flip before the host is told, so they change even when
                // no callback is set.
                if (isPlaying()) {
                    setStatePause();
                    if (mOnOperationCallBack != null) {
                        mOnOperationCallBack.pauseVideo();
                    }
                } else {
                    setStatePlaying();
                    if (mOnOperationCallBack != null) {
                        mOnOperationCallBack.playVideo();
                    }
                }
                break;
            case R.id.img_full_screen:
                if (mOnOperationCallBack != null) {
                    // Passes the seek bar progress rather than milliseconds, so the host must map
                    // it with the same maximum.
                    mOnOperationCallBack.switchScreen(mSeekBar.getProgress());
                }
                break;
        }
    }


    public void setStatePlaying() {
        mState = STATE_PLAYING;
        mPlayStateImg.setImageResource(R.mipmap.video_player_image_play);
    }

    public void setStatePause() {
        mState = STATE_PAUSE;
        mPlayStateImg.setImageResource(R.mipmap.video_player_image_stop);
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /**
     * Uses INVISIBLE, which keeps the layout space, unlike setHiddenPlayStateImg, which uses GONE.
     */
    public void setHiddenProgress() {
        mPlayStateImg.setVisibility(INVISIBLE);
        mBeginTimeTv.setVisibility(INVISIBLE);
        mEndTimeTv.setVisibility(INVISIBLE);
        mSeekBar.setVisibility(INVISIBLE);
    }

    public void setShowProgress() {
        // Showing the progress also reveals the play-state image, undoing an earlier
        // setHiddenPlayStateImg.
        mPlayStateImg.setVisibility(VISIBLE);
        mBeginTimeTv.setVisibility(VISIBLE);
        mEndTimeTv.setVisibility(VISIBLE);
        mSeekBar.setVisibility(VISIBLE);
    }

    /**
     * Callbacks that carry user actions out of the strip. The three constants give the drag phase
     * passed as the type in onProgressSelect.
     */
    public interface OnOperationCallBack {
        int PROGRESS_SATRT = 0;
        int PROGRESS_MOVEING = 1;
        int PROGRESS_STOP = 2;

        /**
         * 滑动控制进度条
         *
         * @param type
         * @param progress
         */
        void onProgressSelect(int type, int progress);

        /**
         * 全屏按钮
         *
         * @param progress
         */
        void switchScreen(int progress);

        /**
         * 暂停
         */
        void pauseVideo();

        /**
         * 继续
         */
        void playVideo();
    }
}
