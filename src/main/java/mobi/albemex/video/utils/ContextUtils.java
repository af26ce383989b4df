/*
 * Reports whether the Activity behind a Context is finishing. A null Context counts as finished,
 * and a Context that is still not an Activity after unwrapping counts as not finished.
 */
package mobi.albemex.video.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;

/**
 * 判断Context对应的Activity是否已结束，Context为空时视为已结束
 */
public class ContextUtils {
	public static boolean isContextFinish(Context context) {
		boolean result = true;
		if (context != null) {
			// Unwraps only one level of ContextThemeWrapper, so a base that is itself a
			// non-Activity wrapper ends in the final branch and yields false.
			if (context instanceof ContextThemeWrapper && !(context instanceof Activity)) {
				context = ((ContextThemeWrapper) context).getBaseContext();
			}
			if (context != null) {
				if (context instanceof Activity) {
					LiveLog.d("ywl", "((Activity) context).isFinishing()=" + ((Activity) context).isFinishing());
					result = ((Activity) context).isFinishing();
				} else if (context instanceof FragmentActivity) {
					LiveLog.d("ywl", "((FragmentActivity) context).isFinishing()=" + ((FragmentActivity) context).isFinishing());
					result = ((FragmentActivity) context).isFinishing();
				} else {
					LiveLog.d("ywl", "false=");
					result = false;
				}
			}
		}
		return result;
	}
}
