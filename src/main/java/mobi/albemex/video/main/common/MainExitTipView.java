/*
 * Shows a bottom tip bar with a fixed exit prompt that slides in, stays briefly, then slides away.
 * The view starts GONE. Each showTips call makes it visible and runs one animation set whose end
 * listener hides it again, so callers only need to call showTips whenever the prompt is wanted.
 */
package mobi.albemex.video.main.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.utils.ContextUtils;

public class MainExitTipView extends TextView
{
	public MainExitTipView(Context context)
	{
		super(context);
		init(context);
	}

	public MainExitTipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public MainExitTipView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Sets the bar's look: left-aligned 15sp text, a 20dp left padding, and light grey text on a
	 * mostly opaque dark background (ARGB alpha e0). It stays hidden until showTips runs.
	 */
	private void init(Context context)
	{
		setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		setPadding(DisplayUtils.dip2px(20, context), 0, 0, 0);
		setTextColor(Color.parseColor("#d4d4d4"));
		setBackgroundColor(Color.parseColor("#e035353f"));
		setVisibility(GONE);
		setText("再按一次退出虾看");
	}
	
	/**
	 * Timeline: from 0 to 200 ms it fades in while sliding up from one own-height below. It then
	 * holds. From 1200 to 1300 ms it fades out while sliding down by one own-height. The set is
	 * built with false so each child keeps its own interpolator.
	 */
	public void showTips()
	{
		final AlphaAnimation fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setFillAfter(true);
		fadeInAnimation.setDuration(200);
		
		final TranslateAnimation transAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		transAnimation.setFillAfter(true);
		transAnimation.setDuration(200);
		
		final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setFillAfter(false);
		fadeOutAnimation.setStartOffset(1200);
		fadeOutAnimation.setDuration(100);
		
		TranslateAnimation transAnimation2 = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		transAnimation2.setFillAfter(false);
		transAnimation2.setStartOffset(1200);
		transAnimation2.setDuration(100);
		
		final AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(fadeInAnimation);
		animationSet.addAnimation(transAnimation);
		animationSet.addAnimation(fadeOutAnimation);
		animationSet.addAnimation(transAnimation2);
		animationSet.setAnimationListener(new Animation.AnimationListener()
		{
			
			@Override
			public void onAnimationStart(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation)
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Once the set ends, its transformation is dropped and the view would draw
				// normally again, so it is made INVISIBLE unless the hosting context has finished.
				// INVISIBLE rather than GONE keeps the bar's layout space after the first showing.
				if(ContextUtils.isContextFinish(getContext()) == false)
				{
					setVisibility(View.INVISIBLE);
				}
			}
		});
		
		setVisibility(View.VISIBLE);
		startAnimation(animationSet);
	}
}
