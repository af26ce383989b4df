/*
 * A refresh header that inflates a layout holding a hold image, a spinning refresh image and a
 * bottom spacer view. It grows or shrinks with drag offsets. updateHeaderHeight clamps each offset
 * and toggles between NORMAL and READY around the normal height. setVisiableHeight applies the
 * height to the inflated container and gives any excess above the normal height to the spacer. The
 * transition hooks swap the hold image for the spinning one and back again.
 */
package mobi.albemex.video.views.refreshlistview.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

public class RefreshHeaderApp extends AbsRefreshHeader {
    private Context mContext = null;
    protected LinearLayout container = null;     //Header layout
    private View bottomView = null;             //Bottom transparent layout

    /**
     * Recomputed on every height change; it is true when the new height is smaller than the
     * previous one.
     */
    private boolean isReduceHeaderHeight = false;   //Reduce header height

    private LinearLayout.LayoutParams containerParams = null; //Layout parameters to avoid new object
    private LinearLayout.LayoutParams bottomParams = null;    //Bottom transparent layout parameters


    private ImageView mHoldImg;
    private ImageView mRefreshImg;

    private Animation mRotateAnimation; //rotary animation


    public RefreshHeaderApp(Context context) {
        super(context);
        initView(context);
    }

    public RefreshHeaderApp(Context context, AttributeSet aAttrs) {
        super(context, aAttrs);
        initView(context);
    }

    public RefreshHeaderApp(Context context, AttributeSet aAttrs, int aDefStyle) {
        super(context, aAttrs, aDefStyle);
        initView(context);
    }

    /**
     * This header has no tip text views: setShowTips ignores its argument, and both getters below
     * return null.
     */
    @Override
    public void setShowTips(boolean show){

    }

    @Override
    public TextView getTipsStatusTv() {
        return null;
    }

    @Override
    public TextView getTipsContentTv() {
        return null;
    }

    private void initView(Context context){
        mContext = context;
        // Inflated without a root, so the next line attaches LinearLayout params;
        // setVisiableHeight later reads and casts those params.
        container = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.listview_header_refresh, null);
        container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        bottomView = container.findViewById(R.id.view_bottom);
        mHoldImg = (ImageView) container.findViewById(R.id.img_hold);
        mRefreshImg = (ImageView) container.findViewById(R.id.img_refresh);
        addView(container);

        // Keeps the inflated container pinned to the bottom of this header.
        setGravity(Gravity.BOTTOM);

        //init animation
        mRefreshImg.setVisibility(View.INVISIBLE);
        // Two full turns per 1200 ms cycle, pivoting on the image centre at constant speed,
        // repeating until stopAnimation clears it.
        mRotateAnimation = new RotateAnimation(0, 720f,
                RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setDuration(1200);
        mRotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
        mRotateAnimation.setRepeatMode(RotateAnimation.RESTART);
    }

    @Override
    public void updateHeaderHeight(int aDy) {
        // A zero offset, or a finished state (SUCCESS or FAILED), leaves the height untouched.
        if (aDy != 0 && !isStateFinish()) {
            // While refreshing, the height stays between the normal and maximum heights and the
            // state does not change. For example, with normal 150, visible 200 and aDy -80, the
            // result is max(150, 120) = 150.
            if (isStateRefresh()) {
                if (aDy > 0) {
                    setVisiableHeight(Math.min(getHeaderMaxHeight(), getVisiableHeight() + aDy));
                } else {
                    setVisiableHeight(Math.max(getHeaderNormalHeight(), getVisiableHeight() + aDy));
                }
            } else {
                // Outside REFRESH the offset is clipped so the height lands in 0..max. For
                // example, with normal 150, visible 250 and aDy 100, the offset becomes 50 and the
                // height becomes 300.
                if (getVisiableHeight() + aDy >= getHeaderMaxHeight()) {
                    aDy = getHeaderMaxHeight() - getVisiableHeight();
                } else if (getVisiableHeight() + aDy <= 0) {
                    aDy = -getVisiableHeight();
                }

                setVisiableHeight(getVisiableHeight() + aDy);
                // The switch is to READY at or above the normal height and back to NORMAL below
                // it, so reaching exactly the threshold counts as ready.
                if (isStateNormal()) {
                    if (getVisiableHeight() >= getHeaderNormalHeight()) {
                        setStateReady();
                    }
                } else if (isStateReady()) {
                    if (getVisiableHeight() < getHeaderNormalHeight()) {
                        setStateNormal();
                    }
                }
            }
        }
    }

    @Override
    public void setVisiableHeight(int aHeight) {
        // Negative heights, a missing container and an unchanged height all return before any
        // state or layout is touched.
        if (aHeight < 0) {
            return;
        }
        if (container == null) {
            return;
        }

        if (height == aHeight) {
            return;
        }

        // Equal heights already returned above, so a true isReduceHeaderHeight always means the
        // header is shrinking.
        if (getVisiableHeight() < aHeight) {
            isReduceHeaderHeight = false;
        } else {
            isReduceHeaderHeight = true;
        }

        height = aHeight;

        if (containerParams == null) {
            containerParams = (LinearLayout.LayoutParams) container.getLayoutParams();
        }
        containerParams.height = height;
        container.setLayoutParams(containerParams);

        // At or above the normal height, the spacer absorbs the excess; for example, normal 150
        // and height 220 give a spacer of 70.
        if (height >= getHeaderNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }
            bottomParams.height = height - getHeaderNormalHeight();
            bottomView.setLayoutParams(bottomParams);
        }

        // When shrinking to the normal height or below, any spacer height left from a larger size
        // is reset to 0, and this happens once since later calls see 0.
        if (isReduceHeaderHeight && height <= getHeaderNormalHeight()) {
            if (bottomParams == null) {
                bottomParams = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
            }
            if (bottomParams.height > 0) {
                bottomParams.height = 0;
                bottomView.setLayoutParams(bottomParams);
            }
        }
    }

    @Override
    public void action_normal_to_ready() {

    }

    @Override
    public void action_normal_to_refresh() {

    }

    /**
     * The spinner starts only on READY to REFRESH and stops on any change out of REFRESH.
     */
    @Override
    public void action_ready_to_refresh() {
        startAnimation();
    }

    @Override
    public void action_ready_to_normal() {

    }

    @Override
    public void action_refresh_to_success() {
        stopAnimation();
    }

    @Override
    public void action_refresh_to_failed() {
        stopAnimation();
    }

    @Override
    public void action_refresh_to_normal() {
        stopAnimation();
    }

    @Override
    public void action_success_to_normal() {

    }

    @Override
    public void action_failed_to_normal() {

    }


    /**
     * Shows the rotating image in place of the hold image; stopAnimation reverses this, and both
     * are called only from the REFRESH transition hooks.
     */
    private void startAnimation(){
        mRefreshImg.setVisibility(View.VISIBLE);
        mRefreshImg.startAnimation(mRotateAnimation);
        mHoldImg.setVisibility(View.INVISIBLE);
    }

    private void stopAnimation(){
        mRefreshImg.clearAnimation();
        mRefreshImg.setVisibility(View.INVISIBLE);
        mHoldImg.setVisibility(View.VISIBLE);
    }


}
