package mobi.albemex.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Grid of all its rows that takes no touch itself: it neither scrolls, selects nor clicks items,
 * while the buttons inside its cells still get their touches.
 */
public class NoTouchGridView extends GridViewInScrollView {

    public NoTouchGridView(Context context) {
        super(context);
    }

    public NoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
