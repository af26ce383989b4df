/*
 * Abstract base for views that StateView shows while content loads. Every constructor calls an
 * initView that does nothing, which leaves the layout and any animation to subclasses such as the
 * common loading view.
 */
package mobi.albemex.video.views.state;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 等待
 */
@SuppressWarnings("unused")
public abstract class StateLoading extends RelativeLayout {

    public StateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public StateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StateLoading(Context context) {
        super(context);
        initView();
    }

    private void initView() {

    }

}
