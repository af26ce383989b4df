/*
 * Draws a recording progress bar that fills from the left in proportion to elapsed time over
 * mMaxDuration, with an elapsed-seconds label centred on top. start() stores a wall-clock start
 * time and begins a 50 ms redraw loop through mHandler. Each onDraw recomputes progressTime from
 * the clock, clamps it to the maximum, and fires each listener callback once per recording. stop()
 * ends the loop and drops progress shorter than minTime, and clearRecoder() zeroes it. The bar
 * fraction divides by mMaxDuration, so setMaxDuration should run before start().
 */
package mobi.albemex.video.record.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.videoapp.R;

public class ProgressView extends View {

	private boolean mStop;
	/**
	 * Message codes for the two self-reposting loops: ACTIVE redraws every 300 ms and toggles
	 * mActiveState, and RECORDING redraws every 50 ms while recording.
	 */
	private static final int HANDLER_INVALIDATE_ACTIVE = 0x00;
	private static final int HANDLER_INVALIDATE_RECORDING = 0x01;

	private Paint mProgressOnePaint;
	private Paint mProgressTWoPaint;
	private Paint mOverflowPaint;
	private Paint mActivePaint;
	private Paint mThreePaint;
	private Paint mTextPaint;
	private int mVLineWidth;
	private boolean mActiveState;
	private String mTimeTxt;
	/**
	 * Minimum length in ms. Reaching it fires onCanSave, going past it switches the bar to
	 * mProgressTWoPaint, and stop() below it discards the progress.
	 */
	private long minTime = 5 * 1000;
	/**
	 * True between start() and stop(). It keeps the 50 ms loop alive and lets onDraw draw the bar.
	 */
	private boolean mProgressChanged;
	/**
	 * Wall-clock ms from start(). A value of 0 means onDraw keeps the stored progressTime instead
	 * of recomputing it.
	 */
	private long startTime;
	private long progressTime;
	private int mMaxDuration;

	private OnStateChangeListener listener;

	/**
	 * Latches that make onMaxRecoder and onCanSave each fire only once until start() resets them.
	 */
	private boolean isMaxRecoderTime;
	private boolean isMixRecoderTime; 

	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_INVALIDATE_ACTIVE:
				invalidate();
				mActiveState = mActiveState ? false : true;
				if (!mStop) {
					sendEmptyMessageDelayed(HANDLER_INVALIDATE_ACTIVE, 300);
				}
				break;
				
			case HANDLER_INVALIDATE_RECORDING:
				invalidate();
				// The loop re-posts only while recording. stop() clears the flag and removes
				// pending messages, which ends it.
				if (mProgressChanged) {
					sendEmptyMessageDelayed(HANDLER_INVALIDATE_RECORDING, 50);
				}
				
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	public ProgressView(Context context) {
		super(context);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		mProgressOnePaint = new Paint();
		mProgressTWoPaint = new Paint();
		mActivePaint = new Paint();
		mThreePaint = new Paint();
		mOverflowPaint = new Paint();
		mTextPaint = new Paint();
		mTextPaint.setColor(Color.WHITE);
		

		mVLineWidth = DisplayUtils.dip2px(2, getContext());

		this.setBackgroundResource(R.color.harf_transparent);

		mProgressOnePaint.setColor(getResources().getColor(R.color.camera_progress_overflow));
		mProgressOnePaint.setStyle(Style.FILL);

		mProgressTWoPaint.setColor(getResources().getColor(R.color.video_upload_back_normal));
		mProgressTWoPaint.setStyle(Style.FILL);

		mActivePaint.setColor(getResources().getColor(R.color.camera_progress_overflow));
		mActivePaint.setStyle(Style.FILL);

		mThreePaint.setColor(getResources().getColor(R.color.camera_progress_three));
		mThreePaint.setStyle(Style.FILL);

		mOverflowPaint.setColor(getResources().getColor(R.color.camera_progress_overflow));
		mOverflowPaint.setStyle(Style.FILL);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		
		int left = 0;
		int retWidth = 0;
		
		// A stopped recording that kept its progress still draws its bar. After clearRecoder() or
		// a short stop(), only the text is drawn.
		if (mProgressChanged|| progressTime>0) {
			int max = mMaxDuration;
			
			if(startTime != 0){
				progressTime = System.currentTimeMillis() - startTime;
			}
			
			// For example, with max 15000 and 16200 ms elapsed, the value clamps to 15000 and the
			// bar fills the full width.
			if (progressTime >= max) {

				progressTime = max;
				
				if(listener != null && !isMaxRecoderTime){
					listener.onMaxRecoder();
					isMaxRecoderTime = true;
				}
			}

			if(progressTime >= minTime && listener != null && !isMixRecoderTime){
				listener.onCanSave();		
				isMixRecoderTime = true;
			}

			// For example, 6000 ms of 15000 on a 1080 px view gives 0.4 * 1080 = 432 px.
			retWidth = (int) ((progressTime * 1.0f / max) * width);

			// The comparison is strict, so at exactly 5000 ms onCanSave has fired but the bar
			// keeps the first paint.
			if(progressTime > minTime){
				canvas.drawRect(left, 0, retWidth, height, mProgressTWoPaint);
			}else{
				canvas.drawRect(left, 0, retWidth, height, mProgressOnePaint);
			}
		}

		Rect bounds = new Rect();
		mTextPaint.setTextSize(DisplayUtils.dip2px(10, getContext()));

		initTimeText();
		mTextPaint.getTextBounds(mTimeTxt, 0, mTimeTxt.length(), bounds);
		// Subtracting the bounds' centre places the text box's centre on the view's centre. On y
		// this offsets the baseline, because bounds.top is negative.
		int x = getWidth() / 2 - bounds.centerX();
		int y = getHeight() / 2 - bounds.centerY();
		canvas.drawText(mTimeTxt, x, y, mTextPaint);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mStop = false;
		// On attach, restart the blink loop, and resume the recording loop only if a recording is
		// in progress.
		mHandler.sendEmptyMessage(HANDLER_INVALIDATE_ACTIVE);
		if (mProgressChanged) {
			mHandler.sendEmptyMessage(HANDLER_INVALIDATE_RECORDING);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mStop = true;
		// Pending messages are removed so the handler stops redrawing a detached view.
		mHandler.removeMessages(HANDLER_INVALIDATE_ACTIVE);
		mHandler.removeMessages(HANDLER_INVALIDATE_RECORDING);
	}

	private void initTimeText() {
		// For example, 7500 ms gives "00:07". Values from 60 s wrap, so 75000 ms shows "00:15".
		int time = (int) (progressTime / 1000);

		if (time >= 60) {
			time = time % 60;
		}

		if (time < 10) {
			mTimeTxt = "00" + ":0" + time;
		} else if (time >= 10 && time < 60) {
			mTimeTxt = "00" + ":" + time;

		}

	}

	public void setMaxDuration(int duration) {
		mMaxDuration = duration;
	}

	/** 开始录 **/
	public void start() {
		startTime = System.currentTimeMillis();
		mProgressChanged = true;
		isMaxRecoderTime = false;
		isMixRecoderTime = false;
		mStop = true;
		// Starts the 50 ms loop immediately. Later frames come from the handler re-posting.
		mHandler.sendEmptyMessage(HANDLER_INVALIDATE_RECORDING);
	}
	/**
	 * Only zeroes the times, so the next frame shows "00:00" with no bar. It does not stop a
	 * running loop.
	 */
	public void clearRecoder(){
		startTime = 0;
		progressTime = 0;
	}

	/** 结束录制 **/
	public void stop() {
		mStop = false;
		mProgressChanged = false;
		startTime = 0;
		// Recording redraws are removed before the blink loop restarts.
		mHandler.removeMessages(HANDLER_INVALIDATE_RECORDING);
		mHandler.sendEmptyMessage(HANDLER_INVALIDATE_ACTIVE);

		// A recording shorter than minTime is discarded, so the next frame draws no bar.
		if(progressTime < minTime){
			progressTime = 0;
		}

	}
	
	/** 录制状态监听 **/
	public void setOnStateChangeListener(OnStateChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Both callbacks are invoked from onDraw on the view's thread.
	 */
	public interface OnStateChangeListener {
		void onMaxRecoder();
		void onCanSave();
	}
	
	

}
