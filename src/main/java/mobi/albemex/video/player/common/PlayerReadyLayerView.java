/*
 * Shows a pre-playback overlay with the header, the author's avatar and the video duration. It
 * fades in or out with an alpha animation that ends by calling show, which sets the real
 * visibility. A click on the avatar opens the author's profile, and a click on the header asks the
 * player host to open the video detail.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.zendavo.basemodule.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.player.view.PlayerLayerView;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

/**
 * 未播放完状态
 */
public class PlayerReadyLayerView extends PlayerLayerView {

    // header 组合
    private PlayerHeaderLayout mHeaderLayout;
    private RoundImageView mImageHeaderView;
    private TextView mTextDurationView;

    private boolean mCurrentShowState = true;
    /**
     * The state animShow is heading toward. Comparing against it keeps a repeated request for the
     * same state from restarting the fade.
     */
    private boolean mTargetShowState = true;

    public PlayerReadyLayerView(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerReadyLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_home_palyer_notplayed_layout, this);

        mHeaderLayout = (PlayerHeaderLayout) findViewById(R.id.layout_headerbar);
        mImageHeaderView = (RoundImageView) findViewById(R.id.vimg_avator);
        mImageHeaderView.SetIsRound(true);
        mTextDurationView = (TextView) findViewById(R.id.text_duration);
    }

    @Override
    public void setVideoInfo(final VideoBean data, final Object extentd) {
        mHeaderLayout.setVideoInfo(data);
        // user_info is dereferenced without a check, so it must be non-null here.
        ImageLoader.getInstance().displayImage(data.user_info.avatar, mImageHeaderView,
                BitmapUtils.getHeaderDisplayOptions());
        // A positive duration is formatted and shown. Otherwise the view is made invisible but
        // still keeps its space in the layout.
        if (data.duration > 0) {
            mTextDurationView.setText(TimeUtils.getFormatTimeForVideo(data.duration));
            mTextDurationView.setVisibility(View.VISIBLE);
        }
        else {
            mTextDurationView.setText("00:00");
            mTextDurationView.setVisibility(View.INVISIBLE);
        }
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerReadyLayerView.this.onClick(v, data, extentd);
            }
        };
        mHeaderLayout.setOnClickListener(listener);
        mImageHeaderView.setOnClickListener(listener);
    }

    /**
     * Sets both states and clears any running animation, so a filled-after alpha does not stay
     * over the final visibility. Showing also brings back a header hidden by hideHeader.
     */
    public void show(boolean state) {
        mCurrentShowState = state;
        mTargetShowState = state;
        if (state) {
            mHeaderLayout.setVisibility(View.VISIBLE);
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.INVISIBLE);
        }
        clearAnimation();
    }

    public void hideHeader() {
        if (mHeaderLayout != null) {
            mHeaderLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Example: animShow(false) while the target is true fades alpha from 1 to 0 over 500 ms after
     * a 300 ms delay, then hides the view through show(false). Fading in has no delay.
     */
    public void animShow(boolean target) {
        if (mTargetShowState != target) {
            LiveLog.e("zzf", "浮层 animShow=" + target);
            clearAnimation();
            clearAnimation();
            mTargetShowState = target;
            float start = 0;
            float end = 1;
            if(!target) {
                start = 1;
                end = 0;
            }

            Animation.AnimationListener animListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Reads the field at end time, so the latest target set by animShow or show
                    // decides the final visibility.
                    PlayerReadyLayerView.this.show(mTargetShowState);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };

            AlphaAnimation alphaAnimation = new AlphaAnimation(start, end);
            // Holds the final alpha after the animation until show clears it.
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setAnimationListener(animListener);

            AnimationSet animSet = new AnimationSet(false);
            animSet.addAnimation(alphaAnimation);
            animSet.setFillAfter(true);
            animSet.setDuration(500);
            if (!mTargetShowState) {
                animSet.setStartOffset(300);
            }

            startAnimation(animSet);
        }
    }

    public void onClick(View v, VideoBean data, Object extent) {
        if(v.equals(mImageHeaderView)) {
            openUserDetail(data);
        }
        else if (v.equals(mHeaderLayout)) {
            // getPlayerHost is used without a null check, so a host must be set before the header
            // can be clicked.
            getPlayerHost().openDetail(data, extent);
        }
    }

    /**
     * 打开个人详情布局
     */
    protected void openUserDetail(VideoBean data) {
        // Opens the profile screen for the video author's uid, which requires user_info to be set.
        ProfileActivity.startSelf(getContext(), data.user_info.uid);
    }
}
