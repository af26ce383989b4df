/*
 * Thin wrapper over the app's default SharedPreferences that also holds the key names for the
 * stored user profile. The instance is cached in a static field on first use, and every setter
 * writes through commit(), which saves synchronously and whose result is ignored.
 */
package mobi.albemex.video.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 类描述:偏好工具类
 * 功能详细描述: 保存偏好内容
 */
public class SharedPreferencesUtil {

	/**
	 * Cached on the first getInstance call; later calls return it and ignore the Context they
	 * pass.
	 */
	private static SharedPreferences sp;
	/**
	 * Key names used by UserUtils for the stored profile fields and the login token.
	 */
	public static final String USER_UID = "user_uid";
	public static final String USER_NICKNAME = "user_nickname";
	public static final String USER_AVATAR = "user_avatar";
	public static final String USER_SIGNATURE = "user_signature";
	public static final String USER_SEX = "user_sex";
	public static final String USER_BIRTHDAY = "user_birthday";
	public static final String USER_CITY = "user_city";
	public static final String USER_FANS = "user_fans";
	public static final String USER_FOCUS = "user_focus";
	public static final String USER_TOKEN_KEY = "user_token";//用户token

	public static SharedPreferences getInstance(Context ctx) {
		if (sp == null) {
			sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		}
		return sp;
	}

	public static void setInteger(Context ctx, String name, int value) {
		getInstance(ctx).edit().putInt(name, value).commit();
	}

	public static int getInteger(Context ctx, String name, int _default) {
		return getInstance(ctx).getInt(name, _default);
	}

	public static void setString(Context ctx, String name, String value) {
		getInstance(ctx).edit().putString(name, value).commit();
	}

	public static String getString(Context ctx, String name, String _default) {
		return getInstance(ctx).getString(name, _default);
	}

	public static void setBoolean(Context ctx, String name, boolean b) {
		getInstance(ctx).edit().putBoolean(name, b).commit();
	}

	public static boolean getBoolean(Context ctx, String name) {
		return getInstance(ctx).getBoolean(name, false);
	}

	public static boolean getBoolean(Context ctx, String name, boolean defaultValue) {
		return getInstance(ctx).getBoolean(name, defaultValue);
	}

	/**
	 * The boxed value is unboxed for putFloat, so a null value throws NullPointerException; the
	 * same holds for the default in getFloat and for setLong and getLong.
	 */
	public static void setFloat(Context context, String name, Float value) {
		getInstance(context).edit().putFloat(name, value).commit();
	}

	public static Float getFloat(Context context, String name, Float value) {
		return getInstance(context).getFloat(name, value);
	}

	public static void setLong(Context context, String name, Long value) {
		getInstance(context).edit().putLong(name, value).commit();
	}

	public static Long getLong(Context context, String name, Long defaultValue) {
		return getInstance(context).getLong(name, defaultValue);
	}

	/**
	 * Removes every key in the default preference file, not only the user keys above.
	 */
	public static void clear(Context context) {
		getInstance(context).edit().clear().commit();
	}

}
