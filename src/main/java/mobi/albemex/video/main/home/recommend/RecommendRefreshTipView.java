/*
 * Shows a tip strip that slides down from above its RelativeLayout parent by setting its top
 * margin to minus the header height plus a visible height. A height of 0 parks the strip fully
 * above, and the full header height shows it all. showTips posts a message that runs 300 ms later
 * and starts a 250 ms animation from 0 to the header height. The mIsShow flag gates every height
 * update made through setTipHeight(int). setHidden clears that flag, which stops later updates but
 * leaves the strip where it is.
 */
package mobi.albemex.video.main.home.recommend;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.videoapp.R;

public class RecommendRefreshTipView extends LinearLayout
{
    public RecommendRefreshTipView(Context context)
    {
        super(context);
        init(context);
    }
    
    public RecommendRefreshTipView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    public RecommendRefreshTipView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }
    
    private TextView mTitleTv;
    
    private void init(Context context)
    {
        inflate(context, R.layout.view_home_recommend_tip, RecommendRefreshTipView.this);
        mTitleTv = (TextView)findViewById(R.id.tv_tips);
        // The header height is read before the first setTipHeight call, because that call derives
        // the margin from it.
        mRefreshHeaderHeight = getResources().getDimensionPixelOffset(R.dimen.refresh_header_height);
        // Passing true forces the parked position even though mIsShow is still false here.
        setTipHeight(0, true);
    }
    
    public final int MSG_SHOW = 0;
    private boolean mIsShow = false;

    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // A message delivered 300 ms later may arrive after the screen has finished, so it is
            // dropped then.
            if(ContextUtils.isContextFinish(getContext())) {
                return;
            }

            super.handleMessage(msg);
            switch (msg.what)
            {
            case MSG_SHOW:
                beginShow();
                break;
            default:
                break;
            }
            
        }
    };
    
    public void showTips()
    {
        // Removing any pending message means repeated calls within 300 ms start only one
        // animation.
        mHandler.removeMessages(MSG_SHOW);
        mHandler.sendEmptyMessageDelayed(MSG_SHOW, 300);
        mIsShow = true;
    }
    
    public void setTitle(String title)
    {
        if (null != mTitleTv)
        {
            mTitleTv.setText(title);
        }
    }
    
    public void setHidden()
    {
        mIsShow = false;
    }
    
    private int mRefreshHeaderHeight;
    
    public void setTipHeight(int height)
    {
        this.setTipHeight(height, mIsShow);
    }
    
    public void setTipHeight(int height, boolean isShow)
    {
        if (isShow)
        {
            // The cast needs a RelativeLayout parent; other parent params would throw
            // ClassCastException.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
            if (null == params)
            {
                // New params get the header height; existing params keep their own height.
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.height = mRefreshHeaderHeight;
            }
            // With a 120 px header and a height of 60, topMargin becomes -60, so half the strip
            // shows.
            params.topMargin = -mRefreshHeaderHeight + height;
            setLayoutParams(params);
        }
        
    }
    
    private void beginShow()
    {
        // Each call starts a fresh animator.
        ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
        mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mValueAnimator.setDuration(250);
        mValueAnimator.addUpdateListener(mAnimatorUpdateListener);
        mValueAnimator.start();
    }
    
    private ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener()
    {
        
        public void onAnimationUpdate(ValueAnimator animation)
        {
            if(ContextUtils.isContextFinish(getContext())) {
                return;
            }

            float value = (Float)animation.getAnimatedValue();
            // A value of 0.5 with a 120 px header gives a height of 60.
            int height = (int)(value * mRefreshHeaderHeight);
            // This goes through the mIsShow gate, so calling setHidden mid-animation freezes the
            // strip at its current offset.
            setTipHeight(height);
        }
    };

}
