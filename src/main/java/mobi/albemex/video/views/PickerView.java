package mobi.albemex.video.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical value picker: the selected value is drawn large in the middle with its neighbours
 * smaller and fainter above and below. Dragging moves the selection one value per row height, and
 * letting go reports the new value to the listener if it changed.
 */
public class PickerView extends View {
    /**
     * Rows shown in the view's height
     */
    private static final int VISIBLE_ROWS = 5;
    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected = 0;
    private int mDownSelected = 0;
    private Paint mPaint;
    private float mLastY;
    //手指拖动的偏移量，正数表示向下拖动
    private float mMoveLen = 0;
    private onSelectListener mSelectListener = null;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(0xff333333);
    }

    public void setData(List<String> datas) {
        mDataList = datas;
        mCurrentSelected = 0;
        invalidate();
    }

    public void setSelected(int selected) {
        mCurrentSelected = selected;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private float getRowHeight() {
        return getHeight() / (float) VISIBLE_ROWS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float rowHeight = getRowHeight();
        float centerY = getHeight() / 2f;
        for (int i = -VISIBLE_ROWS / 2 - 1; i <= VISIBLE_ROWS / 2 + 1; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            float y = centerY + i * rowHeight + mMoveLen;
            // 0 in the middle, 1 at the top or bottom edge: text shrinks and fades towards the edges.
            float scale = Math.min(1f, Math.abs(y - centerY) / centerY);
            mPaint.setTextSize(rowHeight * (0.6f - 0.25f * scale));
            mPaint.setAlpha((int) (255 * (1f - 0.7f * scale)));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            canvas.drawText(mDataList.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mDownSelected = mCurrentSelected;
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastY;
                mLastY = event.getY();
                float rowHeight = getRowHeight();
                // Past half a row the selection steps to the neighbour, as far as the ends allow.
                while (mMoveLen > rowHeight / 2 && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= rowHeight;
                }
                while (mMoveLen < -rowHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += rowHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && mCurrentSelected != mDownSelected) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
