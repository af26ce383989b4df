/*
 * Abstract base for views that StateView shows after a load fails, where StateView turns a click
 * into a reload. The constructors only call an empty initView, so subclasses supply the content.
 */
package mobi.albemex.video.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 错误
 */
@SuppressWarnings("unused")
public abstract class StateError extends RelativeLayout {
    public StateError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StateError(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateError(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }
}
