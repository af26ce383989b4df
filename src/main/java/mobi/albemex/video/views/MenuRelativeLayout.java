/*
 * Slides the layout's content vertically by animating its scroll offset rather than moving the
 * view itself. startMoveAnim starts a decelerating Scroller. computeScroll, which the framework
 * calls while drawing, copies each new offset into scrollTo and requests another frame until the
 * scroller finishes. PopMenu sets the offset to minus the height, a full height out of view, and
 * animates it back to zero. DismissMenu animates from zero to minus the height.
 */
package mobi.albemex.video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class MenuRelativeLayout extends RelativeLayout {
    private Scroller m_scroller;
    /**
     * Durations handed to Scroller, in milliseconds.
     */
    private int menuPopTime = 300;
    private int menuDismissTime = 200;
    public MenuRelativeLayout(Context context) {
        super(context);
        Ini(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        Ini(context);
    }

    public MenuRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Ini(context);
    }

    public void setMenuPopTime(int time){
        menuPopTime = time;
    }

    public void setMenuDismissTime(int time){
        menuDismissTime = time;
    }
    @Override
    public void computeScroll() {

        // computeScrollOffset returns false once the animation has ended, which stops the
        // postInvalidate loop.
        if (m_scroller.computeScrollOffset()) {
            int x = m_scroller.getCurrX();
            int y = m_scroller.getCurrY();
            scrollTo(x, y);
            postInvalidate();
        }

        super.computeScroll();
    }

    private void Ini(Context context) {
        Interpolator interpolator = new DecelerateInterpolator();
        m_scroller = new Scroller(context, interpolator);
    }

    public void startMoveAnim(int startY, int dy, int duration) {
        m_scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    public void PopMenu(){
        // Start above the visible area and slide down into place once laid out
        post(new Runnable() {
            @Override
            public void run() {
                // getHeight is zero before the first layout, so this runs from post. With height
                // 400 the offset jumps to -400, then animates by +400 back to 0.
                int n_y = -MenuRelativeLayout.this.getHeight();
                int n_height = MenuRelativeLayout.this.getHeight();
                MenuRelativeLayout.this.scrollTo(
                        0, n_y
                );
                MenuRelativeLayout.this.startMoveAnim(n_y, n_height, menuPopTime);
            }
        });

    }

    public void DismissMenu(){
        // Always starts from offset zero whatever the current offset is, so dismissing during a
        // pop jumps to the rest position first.
        startMoveAnim(0, -getHeight(), menuDismissTime);
    }


}
