/*
 * Shows a full-width dialog pinned to the bottom of the screen, with rows built from a list of
 * strings, and reports the chosen row to one listener. A caller sets the listener and the items,
 * then opens the dialog with show or showWithTag. The tag given to showWithTag is handed back with
 * the report and cleared afterwards. Tapping a row reports its id. Tapping the cancel view,
 * tapping outside or pressing back reports CANCEL, once each.
 */
package mobi.albemex.video.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.List;

import mobi.albemex.video.videoapp.R;

/**
 *	底部菜单弹框
 */
public class CommonBottomMenuDialog extends Dialog implements View.OnClickListener{
	/**
	 * May stay null; every report checks it first.
	 */
	private OnMenuItemClickListener listener = null;
	private LinearLayout menuLayout;
	/**
	 * Object passed back with the next report, reset to null after each report and by plain show.
	 */
	private Object tag;
	
	public CommonBottomMenuDialog(Context context) {
		super(context, R.style.DialogBottom);
		this.initView(context);
	}
	
	private void initView(Context context) {
		menuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_bottom_more_menu, null);
		this.setContentView(menuLayout);
		// The layout must contain this view; otherwise findViewById returns null and this call
		// throws.
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		window.setAttributes(lp);
		window.setBackgroundDrawableResource(android.R.color.transparent);
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		// Back presses and outside touches cancel the dialog and are reported here as CANCEL.
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) listener.onItemClick(OnMenuItemClickListener.CANCEL, tag);
				tag = null;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Generated rows have ids from 1 upward, so any id other than the cancel view's is passed
		// on as the row id.
		switch (v.getId()) {
		case R.id.tv_cancel:
			if (listener != null) listener.onItemClick(OnMenuItemClickListener.CANCEL, tag);
			break;
		default:
			if (listener != null) listener.onItemClick(v.getId(), tag);
			break;
		}
		// dismiss() does not cancel, so the click is reported once.
		tag = null;
		this.dismiss();
	}
	
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Adds rows on each call without removing earlier ones; row i gets id i+1. Both divider and
	 * row go in at index 0, so the last string ends up on top: ["A","B"] gives B, divider, A,
	 * divider, then the inflated content.
	 */
	public void setMenuItems(List<String> items) {
		Context ctx = this.getContext();
		// Rows are 53dp tall and dividers 0.5dp, converted to pixels; all created views share
		// these params.
		LinearLayout.LayoutParams menuLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(53f, ctx));
		menuLP.gravity = Gravity.CENTER;
		LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(0.5f, ctx));
		for (int i = 0;i < items.size();i++) {
			View view = new View(ctx);
			view.setLayoutParams(viewLP);
			view.setBackgroundColor(0xFFCDCDCD);
			menuLayout.addView(view, 0);
			TextView menuItem = new TextView(ctx);
			menuItem.setId(i + 1);
			menuItem.setLayoutParams(menuLP);
			menuItem.setText(items.get(i));
			menuItem.setTextColor(0xFF7F7F7F);
			menuItem.setTextSize(15);
			menuItem.setBackgroundColor(0xFFFAFAFA);
			menuItem.setGravity(Gravity.CENTER);
			menuLayout.addView(menuItem, 0);
			menuItem.setOnClickListener(this);
		}
	}
	
	@Override
	public void show(){
		// Drops any tag left over from an earlier showWithTag, so the report carries null.
		tag = null;
		super.show();
	}
	
	/**
	 * Calls the base show directly, so the overridden show does not clear this tag.
	 */
	public void showWithTag(Object tag){
		this.tag = tag;
		super.show();
	}
	
	public interface OnMenuItemClickListener {
		/**
		 * Cannot clash with row ids, which start at 1.
		 */
		int CANCEL = -1;
		/**
		 * The dialog ignores the returned value.
		 */
		boolean onItemClick(int itemId, Object tag);
	}
}
