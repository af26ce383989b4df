/*
 * Shows a progress value on a horizontal track and sets it from the touch position. onTouchEvent
 * feeds each DOWN and MOVE x through updateProgress. setProgress clamps the value and, only when
 * it differs from the current one, stores it, redraws and calls the listener. mDragging is set on
 * DOWN and cleared on UP or CANCEL; it is the one state onDraw reads to enlarge the thumb and add
 * the value indicator. The listener hears onStartTrackingTouch before the first touched value and
 * onStopTrackingTouch after the last.
 */
package mobi.albemex.video.views.fairseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar from 0 to 100: a track, the scrubber over the part up to the progress, and a round
 * thumb. While it is dragged an indicator above the thumb shows the value. Every change of the
 * progress, by the user or by setProgress, is told to the listener.
 */
public class DiscreteSeekBar extends View {
    private static final int MAX = 100;
    private int mProgress = 0;
    private int mTrackColor = 0xffcccccc;
    private int mScrubberColor = 0xff888888;
    private int mThumbColor = 0xff888888;
    private int mIndicatorColor = 0xff888888;
    private boolean mDragging = false;
    /**
     * The thumb radius is 8dp in pixels. The track inset, stroke width, indicator size and
     * measured height are all multiples of it.
     */
    private float mThumbRadius;
    private Paint mPaint;
    private OnProgressChangeListener mListener = null;

    public DiscreteSeekBar(Context context) {
        super(context);
        init();
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbRadius = 8 * getResources().getDisplayMetrics().density;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Out-of-range values are clamped, so setProgress(150) stores 100. Setting the current
        // value again does nothing: there is no callback and no redraw.
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, fromUser);
            }
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mListener = listener;
    }

    public void setScrubberColor(int color) {
        mScrubberColor = color;
        invalidate();
    }

    public void setThumbColor(int thumbColor, int indicatorColor) {
        mThumbColor = thumbColor;
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Room for the thumb and, above it, the indicator.
        int height = (int) (mThumbRadius * 6) + getPaddingTop() + getPaddingBottom();
        // The width follows the parent's spec. The height is six thumb radii plus padding (48dp of
        // content at the 8dp radius), unless the spec is exact or smaller.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The track is inset one thumb radius from each padded edge, so the thumb circle stays inside
     * the view at both 0 and 100.
     */
    private float getTrackLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getTrackRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line sits two radii above the bottom padding. That leaves the upper part of the view
        // for the indicator, which is drawn 2.5 radii higher.
        float centerY = getHeight() - getPaddingBottom() - mThumbRadius * 2;
        // The multiply is done in float. Example: progress 25 on a 400 px track puts the thumb 100
        // px right of the track's left end.
        float thumbX = getTrackLeft() + (getTrackRight() - getTrackLeft()) * mProgress / MAX;
        mPaint.setStrokeWidth(mThumbRadius / 3);
        mPaint.setColor(mTrackColor);
        // The plain track runs from the thumb to the right end, and the scrubber colour covers the
        // left end up to the thumb.
        canvas.drawLine(thumbX, centerY, getTrackRight(), centerY, mPaint);
        mPaint.setColor(mScrubberColor);
        canvas.drawLine(getTrackLeft(), centerY, thumbX, centerY, mPaint);
        mPaint.setColor(mThumbColor);
        // An idle thumb is drawn at three quarters of its radius, and a dragged one at full size.
        canvas.drawCircle(thumbX, centerY, mDragging ? mThumbRadius : mThumbRadius * 0.75f, mPaint);
        if (mDragging) {
            float indicatorY = centerY - mThumbRadius * 2.5f;
            mPaint.setColor(mIndicatorColor);
            canvas.drawCircle(thumbX, indicatorY, mThumbRadius * 1.5f, mPaint);
            mPaint.setColor(0xffffffff);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(mThumbRadius * 1.5f);
            canvas.drawText(String.valueOf(mProgress), thumbX, indicatorY + mThumbRadius / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = true;
                // This stops a scrolling parent from taking over the horizontal drag as its own
                // scroll.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                updateProgress(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                invalidate();
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                break;
        }
        return true;
    }

    private void updateProgress(float x) {
        // An x beyond either end gives a ratio below 0 or above 1, which setProgress clamps. A
        // touch at the track's middle gives round(0.5 * 100) = 50.
        float ratio = (x - getTrackLeft()) / (getTrackRight() - getTrackLeft());
        setProgress(Math.round(ratio * MAX), true);
        // This redraws even when setProgress skipped it because the value was unchanged. That is
        // what makes the enlarged thumb and the indicator appear on DOWN.
        invalidate();
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }
}
