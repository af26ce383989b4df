/*
 * A bottom bar with four tabs (home, channel, focus, me), inflated from a layout. A tap, or a
 * perform* call that simulates one, goes through onClick. onClick first updates the selected look
 * through changeBarState and then notifies the TabCallBack if one is set. Badges are handled apart
 * from selection: changeButtonCornerMark shows a count on home or a red dot on me, and only
 * reapplies home's current selection.
 */
package mobi.albemex.video.main.common;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.albemex.video.videoapp.R;

public class MainTabView extends LinearLayout implements View.OnClickListener
{
	/**
	 * Tab ids shared by changeBarState and changeButtonCornerMark. The four real tabs form the
	 * contiguous range TAB_HOME..TAB_ME, which the range check in changeBarState relies on.
	 */
	public static final int TAB_NONE = -1;
	public static final int TAB_HOME = 0;
	public static final int TAB_CHANNEL = 1;
	public static final int TAB_FOCUS = 2;
	public static final int TAB_ME = 3;

	private View mHomeView;
	private ImageView mHomeIconView;
	private View mChannelView;
	
	private View mFocusView;
	private View mMeView;
	
	private ImageView mRedDotMeImg;
	private TextView mTextHomeCornerMark;
	private TextView mTextFocusCornerMark;
	/**
	 * Null until setTabCallBack is called; taps still update the selected state without it.
	 */
	private TabCallBack mTabCallBack = null;
	
	public interface TabCallBack
	{
		public void selectHome();
		public void selectChannel();
		public void selectFocus();
		public void selectMe();
	}
	
	public MainTabView(Context context) {
		super(context);
		initView(context);
	}

	public MainTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public MainTabView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		initView(context);
	}

	private void initView(Context context)
	{
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER);
		inflate(context, R.layout.view_main_tab, this);
	
		mHomeView = findViewById(R.id.tab_home);
		mHomeIconView = (ImageView)findViewById(R.id.tab_home_icon);
		mChannelView = findViewById(R.id.id_main_tab_channel);
		
		mFocusView = findViewById(R.id.tab_focus);
		mMeView = findViewById(R.id.tab_me);
		
		// Ripple backgrounds are applied only on API 21 and later; older devices keep the layout's
		// own backgrounds.
		if(Build.VERSION.SDK_INT >= 21)
		{
			mHomeView.setBackgroundResource(R.drawable.wave_home_ripple);
			mChannelView.setBackgroundResource(R.drawable.wave_home_ripple);
			mFocusView.setBackgroundResource(R.drawable.wave_home_ripple);
			mMeView.setBackgroundResource(R.drawable.wave_home_ripple);
		}
	
		mRedDotMeImg = (ImageView)findViewById(R.id.img_me_unread_message);
		mTextHomeCornerMark = (TextView) findViewById(R.id.text_home_corner_mark);
		if(mTextHomeCornerMark != null)
		{
			mTextHomeCornerMark.setId(0);
		}

		mHomeView.setOnClickListener(this);
		mChannelView.setOnClickListener(this);
		mFocusView.setOnClickListener(this);
		mMeView.setOnClickListener(this);
	
		// The me-tab red dot starts hidden and appears only through changeButtonCornerMark(TAB_ME,
		// n) with n > 0.
		mRedDotMeImg.setVisibility(View.GONE);
	}
	
	/**
	 * Uses performClick so a programmatic switch runs the same onClick path as a tap, including
	 * the callback.
	 */
	public void performSelectHomePage()
	{
		mHomeView.performClick();
	}
	
	public void performSelectFocusPage()
	{
		mFocusView.performClick();
	}
	
	public void performSelectMePage()
	{
		mMeView.performClick();
	}
	
	@Override
	public void onClick(View v)
	{
		// Dispatches on the tapped view's id; views with any other id fall through with no effect.
		switch(v.getId())
		{
		case R.id.id_main_tab_channel:
			changeBarState(MainTabView.TAB_CHANNEL);
			if(mTabCallBack != null)
			{
				mTabCallBack.selectChannel();
			}
			break;
		case R.id.tab_home:
			changeBarState(MainTabView.TAB_HOME);
			if(mTabCallBack != null)
			{
				mTabCallBack.selectHome();
			}
			break;
		case R.id.tab_focus:
			changeBarState(MainTabView.TAB_FOCUS);
			if(mTabCallBack != null)
			{
				mTabCallBack.selectFocus();
			}
			break;
		case R.id.tab_me:
			changeBarState(MainTabView.TAB_ME);
			if(mTabCallBack != null)
			{
				mTabCallBack.selectMe();
			}
			break;
		
		}
	}

	/**
	 * Values outside the four tab constants change nothing.
	 */
	public void changeBarState(int action)
	{
		// Channel selection is set once here for any valid tab. Each branch below then sets home,
		// focus and me, so exactly one of the four ends up selected. For example, action 1 selects
		// channel and clears the other three.
		if (action >= TAB_HOME && action <= TAB_ME)
		{
			mChannelView.setSelected(action == TAB_CHANNEL);
		}
		if (action == TAB_HOME)
		{
			setHomeViewSelected(true);
			mFocusView.setSelected(false);
			mMeView.setSelected(false);
		}
		else if (action == TAB_CHANNEL)
		{
			setHomeViewSelected(false);
			
			mFocusView.setSelected(false);
			mMeView.setSelected(false);
		}
		else if (action == TAB_FOCUS)
		{
			setHomeViewSelected(false);
			
			mFocusView.setSelected(true);
			mMeView.setSelected(false);
		}
		else if (action == TAB_ME)
		{
			setHomeViewSelected(false);
			
			mFocusView.setSelected(false);
			mMeView.setSelected(true);
		}
	}
	
	/**
	 * Applies home's selected state to both the tab and its corner-mark text, so the badge styling
	 * follows the tab.
	 */
	private void setHomeViewSelected(boolean b_selected)
	{
		mHomeView.setSelected(b_selected);
		mTextHomeCornerMark.setSelected(b_selected);
	}
	
	/**
	 * n_button picks the badge. For home, n_mark_num is shown as text; it is hidden with INVISIBLE
	 * (keeping its space) when 0 and shown for any other value, including negatives. For me, a red
	 * dot shows when n_mark_num > 0. Channel has no badge.
	 */
	public void changeButtonCornerMark(int n_button, int n_mark_num)
	{
		TextView text =  null;
		if(n_button == MainTabView.TAB_HOME)
		{
			text = mTextHomeCornerMark;
			mTextHomeCornerMark.setId(n_mark_num);
			// Reapplies the current home selection so the badge text matches the tab's selected
			// look.
			setHomeViewSelected(mHomeView.isSelected());
		}
		else if(n_button == MainTabView.TAB_FOCUS)
		{
			text =  mTextFocusCornerMark;
		}
		else if(n_button == MainTabView.TAB_ME)
		{
			mRedDotMeImg.setVisibility(n_mark_num > 0 ? VISIBLE : GONE);
		}
		
		if(text != null)
		{
			if(n_mark_num == 0)
			{
				text.setVisibility(View.INVISIBLE);
			}
			else
			{
				text.setVisibility(View.VISIBLE);
				text.setText(Integer.toString((n_mark_num)));
			}
		}
	}
	
	public void setTabCallBack(TabCallBack callBack)
	{
		mTabCallBack = callBack;
	}
}
