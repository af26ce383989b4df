/*
 * Supplies the stats code with the application context, the current user id and the stats server
 * URL, each read from app-wide singletons or constants on every call.
 */
package mobi.albemex.video.module.stat;

import android.content.Context;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.utils.UserUtils;

public class StatConfig {
    public static Context getAppContext() {
        return VideoApplication.gInstance;
    }

    public static String getUserId() {
        return UserUtils.getInstance().getUserId();
    }

    public static String getStatUrl() {
        return AppKeyUrl.STAT_URL;
    }
}
