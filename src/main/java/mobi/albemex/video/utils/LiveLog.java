/*
 * Logging facade: only e forwards to android.util.Log at error level, while wtf, v, i and both d
 * overloads discard their arguments.
 */
package mobi.albemex.video.utils;

import android.util.Log;

public class LiveLog {
	public static void wtf(String str_tag, String str_msg) {
	}

	public static void v(String str_tag, String str_msg) {
	}

	public static void i(String str_tag, String str_msg) {
	}

	public static void d(String str_tag, String str_msg) {
	}

	public static void d(String str_tag, Object... objs) {
	}

	public static void e(String str_tag, String str_msg) {

		Log.e(str_tag, str_msg);

	}
}
