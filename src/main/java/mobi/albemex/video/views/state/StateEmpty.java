/*
 * Abstract base for views that StateView shows when there is no content. Each constructor runs the
 * empty initView, and subclasses inflate their own layout in their own constructors.
 */
package mobi.albemex.video.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 空的
 */
@SuppressWarnings("unused")
public abstract class StateEmpty extends RelativeLayout {
    public StateEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StateEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateEmpty(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }
}
