/*
 * Default empty view: inflates a layout into itself and keeps its text view so callers can change
 * the message.
 */
package mobi.albemex.video.views.state.usages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateEmpty;

/**
 * 空的-通用
 */
@SuppressWarnings("unused")
public class StateEmptyCommon extends StateEmpty {

    private TextView mTipsText = null;


    public StateEmptyCommon(Context context) {
        super(context);
        initView(context);
    }

    public StateEmptyCommon(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StateEmptyCommon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        // Inflating with this as root attaches the layout's views here, which is why findViewById
        // on this view then finds tv_empty.
        View.inflate(context, R.layout.state_empty_common, this);
        mTipsText = (TextView) findViewById(R.id.tv_empty);
    }

    /**
     * Replaces the tip text shown in the empty state.
     */
    public void setEmptyText(String text){
        mTipsText.setText(text);
    }
}
