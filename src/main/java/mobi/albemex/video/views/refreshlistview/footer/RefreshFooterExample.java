/*
 * Concrete footer that inflates a layout holding a tip text and an animated loading image, and
 * maps each state change to showing the animated image, the no-more tip, or neither. Its visible
 * height is applied to the inflated container's layout params, and updateFooterHeight clamps
 * height changes against the normal height.
 */
package mobi.albemex.video.views.refreshlistview.footer;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

public class RefreshFooterExample extends AbsFooter {
	private TextView tipsText = null;
	private ImageView loadingImg = null;
	private LinearLayout container = null;
	private AnimationDrawable animationDrawable = null;

	public RefreshFooterExample(Context context) {
		super(context);
		initView(context);
	}

	public RefreshFooterExample(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void showAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(View.VISIBLE);
			animationDrawable.start();
		}
	}

	private void hiddenAnim() {
		if (loadingImg != null) {
			loadingImg.setVisibility(View.GONE);
			animationDrawable.stop();
		}
	}

	/**
	 * Inflated with no parent, so its layout params are set by hand before it is added; the
	 * animation is stopped and hidden until a refresh starts.
	 */
	private void initView(Context context) {
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.listview_footer_refresh, null);
		container.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		tipsText = (TextView) container.findViewById(R.id.tv_tips);
		loadingImg = (ImageView) container.findViewById(R.id.img_loading);
		loadingImg.setBackgroundResource(R.drawable.refresh_loading_anim);
		// The cast assumes refresh_loading_anim is an animation-list drawable.
		animationDrawable = (AnimationDrawable) loadingImg.getBackground();
		hiddenAnim();
		setGravity(Gravity.TOP);
		this.addView(container);
	}

	@Override
	public void action_normal_to_refresh() {
		tipsText.setVisibility(View.GONE);
		showAnim();
	}

	@Override
	public void action_normal_to_nomore() {
		hiddenAnim();
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(getFooterNoMoreTips());
	}

	@Override
	public void action_refresh_to_normal() {
		tipsText.setVisibility(View.GONE);
		hiddenAnim();
	}

	@Override
	public void action_refresh_to_nomore() {
		tipsText.setVisibility(View.VISIBLE);
		tipsText.setText(getFooterNoMoreTips());
		hiddenAnim();
	}

	@Override
	public void action_nomore_to_normal() {
		tipsText.setVisibility(View.GONE);
		hiddenAnim();
	}

	@Override
	public void action_nomore_to_refresh() {
		tipsText.setVisibility(View.GONE);
		showAnim();
	}

	@Override
	public void setVisiableHeight(int tempHeight) {
		// Negative heights, repeats of the current height and calls before the container exists
		// are ignored; otherwise both the field and the container's layout height change.
		if (tempHeight >= 0 && container != null && height != tempHeight) {
			height = tempHeight;
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) container
					.getLayoutParams();
			lp.height = tempHeight;
			container.setLayoutParams(lp);
		}
	}

	@Override
	public void updateFooterHeight(int deta) {
		// Positive deta never sets less than the normal height; negative deta grows the height by
		// its size but caps it at twice normal. With normal 100 and height 150: deta 10 gives 160,
		// deta -30 gives min(200, 180) = 180, deta -80 gives 200.
		if (deta != 0) {
			if(deta>0){
				setVisiableHeight(Math.max(getFooterNormalHeight(), getVisiableHeight() + deta));
			}else{
				setVisiableHeight(Math.min(getFooterNormalHeight() * 2, getVisiableHeight() + (-deta)));
			}
			
		}
	}
}
