package mobi.albemex.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of an adjustResize window: the soft keyboard showing shrinks it and hiding grows it
 * back, and the listener is told so from the size change.
 */
public class KeyBoardRelativeLayout extends RelativeLayout {
    private OnKeyBoardListener mOnKeyBoardListener = null;

    public KeyBoardRelativeLayout(Context context) {
        super(context);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyBoardRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyBoardListener(OnKeyBoardListener listener) {
        mOnKeyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a height change of more than a quarter of the screen at the same width is the
        // keyboard; the first layout (old height 0) is not.
        int keyBoardMinHeight = getResources().getDisplayMetrics().heightPixels / 4;
        if (mOnKeyBoardListener != null && oldh != 0 && w == oldw) {
            if (oldh - h > keyBoardMinHeight) {
                mOnKeyBoardListener.show();
            } else if (h - oldh > keyBoardMinHeight) {
                mOnKeyBoardListener.hidden();
            }
        }
    }

    public interface OnKeyBoardListener {
        void show();

        void hidden();
    }
}
