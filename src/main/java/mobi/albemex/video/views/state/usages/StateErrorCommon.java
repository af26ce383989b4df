/*
 * Default error view that StateView creates when none is configured. It only inflates its layout
 * into itself, and StateView attaches the click that starts a reload.
 */
package mobi.albemex.video.views.state.usages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateError;

/**
 * 错误-通用
 */
@SuppressWarnings("unused")
public class StateErrorCommon extends StateError {
    public StateErrorCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StateErrorCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StateErrorCommon(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated views directly to this layout.
        View.inflate(context, R.layout.state_error_common, this);
    }
}
