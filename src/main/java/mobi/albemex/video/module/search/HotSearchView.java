/*
 * Shows a white vertical panel of tappable hot-search keyword chips inside a flow layout that
 * wraps them across lines. update turns each word into a styled TextView and adds it to the flow
 * layout, and tapping a chip passes its text to the registered listener. The listener field is
 * read when a chip is tapped, so it can be set before or after update. Each call appends chips
 * after any that are already in the flow layout.
 */
package mobi.albemex.video.module.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.List;

import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.FlowLayout;

public class HotSearchView extends LinearLayout {
	/**
	 * Found once in initView; update adds every chip here.
	 */
	private FlowLayout mFlowLayout;
	/**
	 * May stay null; a chip tap checks this field before calling it.
	 */
	private onSelectListener mOnSelectListener;

	public interface onSelectListener {
		void onSelectText(String text);
	}

	public HotSearchView(Context context) {
		super(context);
		initView(context);
	}

	public HotSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HotSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	/**
	 * Each constructor runs this. inflate attaches the layout to this view, so findViewById can
	 * find flow_layout right after.
	 */
	private void initView(Context context) {
		setBackgroundResource(android.R.color.white);
		setOrientation(LinearLayout.VERTICAL);
		inflate(context, R.layout.view_search_hot, this);
		mFlowLayout = (FlowLayout) findViewById(R.id.flow_layout);
	}

	public void setOnSelectListener(onSelectListener listener) {
		mOnSelectListener = listener;
	}

	/**
	 * A null or empty list leaves the panel as it is. Only the first 20 words are used: with 25
	 * words, indices 0 to 19 become chips and the loop stops at 20.
	 */
	public void update(List<String> list) {
		if (null == list || list.size() == 0) {
			return;
		}

		for (int index = 0; index < list.size(); index++) {
			if (index >= 20) {
				// 热搜最多展示20个
				break;
			}
			String word = list.get(index);
			TextView hotText = new TextView(getContext());
			hotText.setTextColor(getContext().getResources().getColor(R.color.color_app_red));
			hotText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
			// The trailing space becomes part of the chip text, so the click handler reports "abc
			// " for the word "abc".
			hotText.setText(word + " ");
			hotText.setBackgroundResource(R.drawable.shape_search_hot_bg);
			// Padding is 11dp left, 6dp top, 9dp right and 6dp bottom, converted to pixels for
			// this screen.
			hotText.setPadding(DisplayUtils.dip2px(11, getContext()), DisplayUtils.dip2px(6, getContext()),
					DisplayUtils.dip2px(9, getContext()), DisplayUtils.dip2px(6, getContext()));
			hotText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v instanceof TextView) {
						String searchText = ((TextView) v).getText().toString();
						if (null != mOnSelectListener) {
							mOnSelectListener.onSelectText(searchText);
						}
					}
				}
			});
			MarginLayoutParams lp = new MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Each chip gets a 16dp left margin and an 11dp top margin, with no right or bottom
			// margin.
			lp.leftMargin = DisplayUtils.dip2px(16, getContext());
			lp.topMargin = DisplayUtils.dip2px(11, getContext());
			mFlowLayout.addView(hotText, lp);
		}
	}
}
