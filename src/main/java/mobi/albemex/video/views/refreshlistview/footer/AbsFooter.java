/*
 * Base footer view that keeps a three-state machine (normal, refreshing, no more) and turns each
 * state change into one of the Footer transition callbacks that subclasses implement. It also
 * holds the normal height and the no-more tip text; height measuring and resizing are left to
 * subclasses.
 */
package mobi.albemex.video.views.refreshlistview.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class AbsFooter extends LinearLayout implements Footer {
	public AbsFooter(Context context) {
		super(context);
	}

	public AbsFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Current visible height; -1 until a subclass first sets it, and getVisiableHeight returns it
	 * as is.
	 */
	protected int height = -1;
	/** 加载更多正常状态高度 */
	private int mNormalHeight;
	/** 全部加载出来 提示 */
	private String noMoreTip = "已加载全部";

	public void setFooterNormalHeight(int height) {
		mNormalHeight = height;
	}

	public int getFooterNormalHeight() {
		return mNormalHeight;
	}

	private enum State {
		NORMAL, REFRESH, NO_MORE
	}

	private State mLastState = State.NORMAL;

	public void setStateNormal() {
		setState(State.NORMAL);
	}

	public boolean isStateNormal() {
		return mLastState == State.NORMAL;
	}

	public void setStateRefresh() {
		setState(State.REFRESH);
	}

	public boolean isStateRefresh() {
		return mLastState == State.REFRESH;
	}

	public void setStateNoMore() {
		setState(State.NO_MORE);
	}

	public boolean isStateNoMore() {
		return mLastState == State.NO_MORE;
	}

	private void setState(State state) {
		// Setting the current state again does nothing; the callback runs while mLastState still
		// holds the old state, and only then is it updated.
		if (mLastState != state) {
			if (isStateNormal()) {
				if (state == State.REFRESH) {
					action_normal_to_refresh();
				} else if (state == State.NO_MORE) {
					action_normal_to_nomore();
				}
			} else if (isStateRefresh()) {
				if (state == State.NORMAL) {
					action_refresh_to_normal();
				} else if (state == State.NO_MORE) {
					action_refresh_to_nomore();
				}
			} else if (isStateNoMore()) {
				if (state == State.NORMAL) {
					action_nomore_to_normal();
				} else if (state == State.REFRESH) {
					action_nomore_to_refresh();
				}
			}
			mLastState = state;
		}
	}

	public abstract void setVisiableHeight(int tempHeight);

	public abstract void updateFooterHeight(int deta);

	public int getVisiableHeight() {
		return height;
	}

	public void setFootText(String tip) {
		noMoreTip = tip;
	}

	/** 已加载全部 */
	public String getFooterNoMoreTips() {
		return noMoreTip;
	}
}
