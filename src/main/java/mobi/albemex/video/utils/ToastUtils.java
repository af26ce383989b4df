/*
 * Shows app toasts, either a text toast inflated from view_toast or a centred 125dp card with an
 * icon above a single line of text. Every show path builds a new Toast, optionally cancels the one
 * shown last, shows the new one and keeps a soft reference to it in sToastRef, which hideToast
 * later uses to cancel it. On the main thread the toast is shown at once; from other threads it is
 * posted through Activity.runOnUiThread, and only when the Context is an Activity.
 */
package mobi.albemex.video.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.lang.ref.SoftReference;

import mobi.albemex.video.videoapp.R;

/**
 * 类描述: toast 工具类
 */
public class ToastUtils {

	/**
	 * Soft reference to the last shown toast, so it does not keep that toast from being reclaimed;
	 * once cleared, hideToast does nothing.
	 */
	private static SoftReference<Toast> sToastRef = null;

	public static void hideToast() {
		if (sToastRef != null) {
			Toast previousToast = sToastRef.get();
			if (previousToast != null) {
				previousToast.cancel();
			}
		}
	}

	/**
	 * Resolves the string resource first, so an empty resource string shows nothing, because the
	 * String overload skips empty text.
	 */
	public static void showToast(final Context context, final int res) {
		if (null != context) {
			showToast(context, context.getString(res));
		}
	}

	public static void showToast(final Context context, final String s) {
		if (null != context && !TextUtils.isEmpty(s)) {
			showCustomToast(context, s, false);
		}
	}

	/**
	 * Shows the icon-and-text card with short duration and cancels the previous toast; redid is
	 * passed on as the drawable resource id.
	 */
	public static void showToast(final Context context,final int redid, final String s) {
		if (null != context && !TextUtils.isEmpty(s)) {
			showCustomToast(context, s,redid, false,true);
		}
	}

	public static void showToast(final Context context, final String s, final boolean timeLong) {
		if (null != context && !TextUtils.isEmpty(s)) {
			showCustomToast(context, s, timeLong);
		}
	}

	public static void showCustomToast(final Context context, final String s, final boolean timeLong) {
		showCustomToast(context, s, timeLong, true);
	}

	/**
	 * 主线程中直接显示，否则通过Activity切换到主线程显示
	 *
	 * @param context
	 * @param s
	 * @param timeLong
	 * @param cancelPreToast
	 */
	public static void showCustomToast(final Context context, final String s, final boolean timeLong, final boolean cancelPreToast) {
		if (context == null || s == null) {
			return;
		}

		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast toast = initToast(context, s, timeLong);
			// hideToast runs before sToastRef is reassigned, so it cancels the previous toast and
			// not the one just built.
			if (cancelPreToast) {
				hideToast();
			}
			toast.show();
			sToastRef = new SoftReference<>(toast);
		} else {
			// Off the main thread with a non-Activity Context, such as the application, nothing is
			// shown and no error is raised.
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = initToast(context, s, timeLong);
						if (cancelPreToast) {
							hideToast();
						}
						toast.show();
						sToastRef = new SoftReference<Toast>(toast);
					}
				});
			}
		}
	}


	/**
	 * Same threading and cancel rules as the text variant, but the view is the icon card built by
	 * the public initToast overload.
	 */
	public static void showCustomToast(final Context context, final String s,final int resid, final boolean timeLong, final boolean cancelPreToast) {
		if (context == null || s == null) {
			return;
		}

		if (Looper.getMainLooper() == Looper.myLooper()) {
			Toast toast = initToast(context,resid, s, timeLong);
			if (cancelPreToast) {
				hideToast();
			}
			toast.show();
			sToastRef = new SoftReference<>(toast);
		} else {
			if (context instanceof Activity) {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = initToast(context,resid, s, timeLong);
						if (cancelPreToast) {
							hideToast();
						}
						toast.show();
						sToastRef = new SoftReference<Toast>(toast);
					}
				});
			}
		}
	}

	/**
	 * view_toast must contain a TextView with id message, which receives the text; no gravity is
	 * set, so the Toast keeps its default position.
	 */
	private static Toast initToast(Context context, String s, final boolean timeLong) {
		View toastView = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
		TextView message = (TextView) toastView.findViewById(R.id.message);
		message.setText(s);
		Toast toast = new Toast(context);
		toast.setDuration(timeLong ?
				Toast.LENGTH_LONG :
				Toast.LENGTH_SHORT);
		toast.setView(toastView);
		return toast;
	}


	public static Toast initToast(Context context, int resid, String text, final boolean timeLong) {
		Toast toast = new Toast(context);
		toast.setDuration(timeLong ?
				Toast.LENGTH_LONG :
				Toast.LENGTH_SHORT);
		// Centre gravity with zero offsets places the card in the middle of the screen.
		toast.setView(getImageView(context, resid, text));
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}


	/**
	 * Builds a 125dp square card: a RelativeLayout with 10dp rounded corners and a
	 * semi-transparent black fill, holding the text bottom-centred 18dp above the lower edge and a
	 * 42dp icon bottom-centred 54dp above it, so the icon sits over the text.
	 */
	private static LinearLayout getImageView(Context context, int resId, String Text) {
		LinearLayout linearLayout = new LinearLayout(context);
		RelativeLayout content = new RelativeLayout(context);
		// Eight radii, an x and y pair for each corner, all 10dp.
		float[] outerR = new float[]{DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context),
				DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context), DisplayUtils.dip2px(10, context)};// 左上、右上、右下、左下
		RoundRectShape rr = new RoundRectShape(outerR, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(0x88000000);
		drawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
		// setBackground is used above JELLY_BEAN, the older setBackgroundDrawable otherwise.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			content.setBackground(drawable);
		} else {
			content.setBackgroundDrawable(drawable);
		}
		{
			TextView toast = new TextView(context);
			toast.setMinWidth(DisplayUtils.dip2px(20, context));
			toast.setText(Text);
			toast.setGravity(Gravity.CENTER);
			toast.setTextSize(14F);
			// Single line, so long text does not wrap inside the fixed-size card.
			toast.setSingleLine();
			toast.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(18, context));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			content.addView(toast, layoutParams);
		}

		{
			ImageView imgView = new ImageView(context);
			// resId must name a drawable; Resources.getDrawable throws for an unknown id.
			imgView.setImageDrawable(content.getResources().getDrawable(resId));
			imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(42, context), DisplayUtils.dip2px(42, context));
			layoutParams.setMargins(DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(5, context), DisplayUtils.dip2px(54, context));
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			content.addView(imgView, layoutParams);
		}

		linearLayout.addView(content, DisplayUtils.dip2px(125, context), DisplayUtils.dip2px(125, context));
		return linearLayout;
	}

}
