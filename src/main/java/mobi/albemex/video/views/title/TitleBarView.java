/*
 * Builds its children from view_title_bar_widget in initView, which every constructor calls, and
 * keeps the left image, title text and right image found there. Clicks on both images arrive at
 * onClick, which tells them apart by id. The left image finishes the hosting activity, and the
 * right one calls the registered listener. setRightImage sets the picture and makes the right
 * image visible.
 */
package mobi.albemex.video.views.title;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

/**
 * Title bar with a back button on the left, the title in the middle and a right button that stays
 * hidden until it is given an image. The back button finishes the activity the bar is in.
 */
public class TitleBarView extends RelativeLayout implements View.OnClickListener {
    private ImageView mLeftImg = null;
    private TextView mTitleTv = null;
    private ImageView mRightImg = null;
    private OnTitleRightClickListener mOnTitleRightClickListener = null;

    public TitleBarView(Context context) {
        super(context);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TitleBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating into this attaches the layout's views as children, so the findViewById calls
        // below search them.
        inflate(context, R.layout.view_title_bar_widget, this);
        mLeftImg = (ImageView) findViewById(R.id.img_title_bar_left);
        mTitleTv = (TextView) findViewById(R.id.tv_title_bar_title);
        mRightImg = (ImageView) findViewById(R.id.img_title_bar_right);
        mLeftImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    public void setTitle(String title) {
        mTitleTv.setText(title);
    }

    public ImageView getLeftImg() {
        return mLeftImg;
    }

    public ImageView getRightImg() {
        return mRightImg;
    }

    public void setRightImage(int resId) {
        mRightImg.setImageResource(resId);
        mRightImg.setVisibility(View.VISIBLE);
    }

    public void setOnTitleRightClickListener(OnTitleRightClickListener listener) {
        mOnTitleRightClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_title_bar_left:
                // With a context that is not an Activity, such as a ContextThemeWrapper, a tap on
                // the back image does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.img_title_bar_right:
                // With no listener set, a tap on the right image is ignored.
                if (mOnTitleRightClickListener != null) {
                    mOnTitleRightClickListener.onTitleRightViewClickLeft();
                }
                break;
        }
    }

    public interface OnTitleRightClickListener {
        void onTitleRightViewClickLeft();
    }
}
