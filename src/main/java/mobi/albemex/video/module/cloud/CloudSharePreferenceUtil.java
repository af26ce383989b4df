/*
 * Static typed getters and setters over one private preferences file that holds cloud-delivered
 * settings and the first-run guide flag. Every call goes through getInstance, which opens the file
 * once and reuses it. Writes use commit, so each setter blocks until the value is stored.
 */
package mobi.albemex.video.module.cloud;

import android.content.Context;
import android.content.SharedPreferences;

public class CloudSharePreferenceUtil {

    private static SharedPreferences sp = null;
    public static final String GUIDE_SHOW = "guide_is_show";

    /**
     * Lazily opens the preferences with double-checked locking. The context passed on the first
     * call is the one used, and later contexts are ignored.
     */
    public static SharedPreferences getInstance(Context context) {
        if (sp == null) {
            synchronized (CloudSharePreferenceUtil.class) {
                if (sp == null) {
                    sp = context.getSharedPreferences("xiakan_cloud", Context.MODE_PRIVATE);
                }
            }
        }
        return sp;
    }

    public static void setInteger(Context context, String key, int value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInteger(Context context, String key, int value) {
        SharedPreferences sp = getInstance(context);
        return sp.getInt(key, value);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String value) {
        SharedPreferences sp = getInstance(context);
        return sp.getString(key, value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean getBoolean(Context context, String key) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getBoolean(key, defValue);
    }

    public static void setFloat(Context context, String key, Float value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putFloat(key, value).commit();
    }

    /**
     * A null default is replaced by 0f, since SharedPreferences takes a primitive float.
     */
    public static Float getFloat(Context context, String key, Float value) {
        SharedPreferences sp = getInstance(context);
        return sp.getFloat(key, value != null ? value : 0f);
    }

    public static void setLong(Context context, String key, Long value) {
        SharedPreferences sp = getInstance(context);
        sp.edit().putLong(key, value).commit();
    }

    public static Long getLong(Context context, String key, Long defValue) {
        SharedPreferences sp = getInstance(context);
        return sp.getLong(key, defValue);
    }

    /**
     * Wipes every key in the file, including the guide flag, not just cloud data.
     */
    public static void clear(Context context) {
        SharedPreferences sp = getInstance(context);
        sp.edit().clear().commit();
    }
    /**
     * Empties only the splash entry, which uses the same key text as
     * ICloudConstant.SPLASH_CLOUD_KEY. CoverActivity tests that entry with TextUtils.isEmpty, so
     * it is treated as no splash.
     */
    public static void clear_cloud(Context context) {
        setString(context,"splash_cloud", "");
    }

}
