/*
 * Shows a text tip in a single PopupWindow beside an anchor view, in one of eight placements:
 * left, right, top, bottom and the four corners. The constructor inflates the layout once and
 * builds a non-focusable, wrap-content window that dismisses itself on any touch. Every Show
 * method reuses that window and text view. Each one sets the text and an arrow background,
 * measures the popup unconstrained, and after the given delay reads the anchor's screen position
 * to call showAtLocation. Adjustment arguments are in dp, converted with DisplayUtils.dip2px.
 * Exceptions from showing are swallowed.
 */
package mobi.albemex.video.record.view;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.videoapp.R;

public class TipsUtil {


	private Activity activity = null;
	private PopupWindow popupWindow = null;
	private View popupView = null;
	private TextView textView = null; 
	/**
	 * Created on the constructing thread, so delayed shows run on that thread.
	 */
	private Handler m_handler = new Handler();
	
	public TipsUtil(Activity in_activity)
	{
		activity = in_activity;
		initPopupWindow();
	}
	//初始化悬浮框
	private void initPopupWindow() {
		
		// With a null activity every field stays null, and each Show method's guard makes it do
		// nothing.
		if (null != activity) {
			
			if(null == popupView)
				popupView = activity.getLayoutInflater().inflate(R.layout.popup_tips, null, false);
			// first obj,then width and height and focus.set it false
			if (null == popupWindow) {
				
				textView = ((TextView) popupView.findViewById(R.id.textview));
				popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false); 
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setOutsideTouchable(true);
				popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
				popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				// Any touch on the window dismisses it. Returning false still passes the touch on
				// to the popup.
				popupWindow.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						dismissPop();
						return false;
					}

				});
				popupWindow.update();
			}
		}
	}

	/**
	 * Safe to call repeatedly: it acts only while the window is showing.
	 */
	public void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public void ShowTipAtViewLeft(final View view,String str_showtext,int n_yajust,int n_delay_time) {
		
		
		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_toleft_view);
			// A zero spec is UNSPECIFIED, so the popup reports its natural size. The position math
			// needs that size before the window is shown.
			popupView.measure(0x0, 0x0);
			// The anchor's screen position is read when the delay expires, not at call time.
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					
					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						// For example, with the anchor at x=500, a popup 200 px wide and 5 dp = 15
						// px, x = 500 - 200 - 15 = 285, so the popup's right edge sits 15 px left
						// of the anchor.
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
								location[0] - popupView.getMeasuredWidth() - DisplayUtils.dip2px(5, activity),//对应view的左边而在弹出窗口左边   
								location[1] - view.getMeasuredHeight()/8 + DisplayUtils.dip2px(n_yajust, activity));
					} catch (Throwable e) {
					}
					
				}
			}, n_delay_time);
		}
		
	}
	/**
	 * The popup's left edge sits 5 dp right of the anchor's right edge. Vertically it matches
	 * ShowTipAtViewLeft: an eighth of the anchor height up, plus n_yajust dp.
	 */
	public void ShowTipAtViewRight(final View view,String str_showtext,int n_yajust,int n_delay_time) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_toright_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 
								location[0] + view.getWidth()  + DisplayUtils.dip2px(5, activity),//对应view的右边,而非弹出窗口的左边    
								location[1] - view.getMeasuredHeight()/8 + DisplayUtils.dip2px(n_yajust, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	/**
	 * When nobg is true, the text view keeps whatever background a previous call left on it.
	 */
	public void ShowTipAtViewTop(final View view,String str_showtext,int n_xajust,int n_delay_time,boolean nobg) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			if(!nobg)
				textView.setBackgroundResource(R.mipmap.tip_above_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						// For example, with the anchor at x=100 and 300 px wide and a 200 px
						// popup, x = 100 + 50 = 150, which centres the popup. Its bottom sits 5 dp
						// above the anchor.
						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,
								location[0]  + (view.getWidth() - popupView.getMeasuredWidth())/2  + DisplayUtils.dip2px(n_xajust, activity),
								location[1] - popupView.getMeasuredHeight()  - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	/**
	 * Centred horizontally like the top variant. The top edge sits at the anchor's bottom minus 5
	 * dp, so the two overlap by 5 dp.
	 */
	public void ShowTipAtViewBottom(final View view,String str_showtext,int n_xajust,int n_delay_time,boolean nobg) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			if(!nobg)
				textView.setBackgroundResource(R.mipmap.tip_below_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,  
								location[0]  + (view.getWidth() - popupView.getMeasuredWidth())/2  + DisplayUtils.dip2px(n_xajust, activity),
								location[1] + view.getHeight()  - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	/**
	 * The popup's right edge aligns with the anchor's horizontal centre. For example, with anchor
	 * x=100, width 200 and a 300 px popup, x = 100 - (300 - 100) = -100, so the right edge is at
	 * 200.
	 */
	public void ShowTipAtViewLeftBottom(final View view,String str_showtext,int n_xajust,int n_delay_time) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_toleftbottom_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,  
								location[0] - (popupView.getMeasuredWidth() - view.getWidth()/2)  + DisplayUtils.dip2px(n_xajust, activity),
								location[1] + view.getHeight()   - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	/**
	 * The popup's left edge starts at the anchor's horizontal centre, shifted by n_xajust dp. It
	 * sits 5 dp up into the anchor's bottom.
	 */
	public void ShowTipAtViewRightBottom(final View view,String str_showtext,int n_xajust,int n_delay_time) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_torightbottom_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,  
								location[0]  + view.getWidth()/2  + DisplayUtils.dip2px(n_xajust, activity),
								location[1] + view.getHeight()  - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	
	/**
	 * Uses the same x as ShowTipAtViewLeftBottom and the same y as ShowTipAtViewTop, so the popup
	 * sits above the anchor, ending at its centre.
	 */
	public void ShowTipAtViewLeftTop(final View view,String str_showtext,int n_xajust,int n_delay_time) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_tolefttop_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY,  
								location[0] - (popupView.getMeasuredWidth() - view.getWidth()/2)  + DisplayUtils.dip2px(n_xajust, activity),
								location[1] - popupView.getMeasuredHeight()  - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
	/**
	 * Uses the same x as ShowTipAtViewRightBottom and the same y as ShowTipAtViewTop, so the popup
	 * sits above the anchor, starting at its centre.
	 */
	public void ShowTipAtViewRightTop(final View view,String str_showtext,int n_xajust,int n_delay_time) {


		if(null != popupView && null != popupWindow &&  null != textView &&  null != activity)
		{
			textView.setText(str_showtext);
			textView.setBackgroundResource(R.mipmap.tip_torighttop_view);
			popupView.measure(0x0, 0x0);
			m_handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					try {
						int[] location = new int[2];
						view.getLocationOnScreen(location);

						popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 
								location[0]  + view.getWidth()/2  + DisplayUtils.dip2px(n_xajust, activity),
								location[1]  - popupView.getMeasuredHeight()  - DisplayUtils.dip2px(5, activity));
					} catch (Throwable e) {
					}

				}
			}, n_delay_time);
		}

	}
}
