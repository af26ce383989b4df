/*
 * Empty view with an image and a description, inflated from its own layout onto a fixed background
 * colour. The image view, text view and their containing group are looked up once after inflation.
 * The setters change the picture or the text, and the margin setter moves the group down.
 */
package mobi.albemex.video.views.state.usages;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateEmpty;

/**
 * 空的-通用-图文
 */
@SuppressWarnings("unused")
public class StateEmptyCommonImage extends StateEmpty {
    private ImageView mImageView = null;
    private TextView mTextView = null;

    public StateEmptyCommonImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public StateEmptyCommonImage(Context context) {
        super(context);
        initView(context);
    }

    public StateEmptyCommonImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Group holding the image and text; setImageMarginTop replaces its layout params.
     */
    LinearLayout m_ll_group;

    private void initView(Context context) {
        setBackgroundColor(0xfffafafa);
        View.inflate(context, R.layout.state_empty_common_image, this);
        mImageView = (ImageView) findViewById(R.id.img_waiting);
        mTextView = (TextView) findViewById(R.id.tv_desc);
        m_ll_group = (LinearLayout) findViewById(R.id.linearLay_content);

    }

    public void setImageRes(int res) {
        // The null checks make the setters do nothing if the layout lacks these ids.
        if (mImageView != null) {
            mImageView.setImageResource(res);
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setImageMarginTop(int n_top_in_dip) {
        // Builds fresh params, so any rules from the layout are dropped. The group ends up
        // wrap-content and centred horizontally, with only this top margin converted from dip to
        // pixels.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rl.topMargin = DisplayUtils.dip2px(n_top_in_dip, getContext());
        m_ll_group.setLayoutParams(rl);
    }
}
