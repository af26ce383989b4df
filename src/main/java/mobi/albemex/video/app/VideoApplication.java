/*
 * Application subclass that stores itself in a static field when created, so other code can reach
 * a Context without being passed one. It then starts image loading, statistics and the Umeng
 * configuration, in that order. getChannel reads gInstance, so it only works once onCreate has
 * run.
 */
package mobi.albemex.video.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zendavo.basemodule.GlobalInit;

import mobi.albemex.video.module.stat.StatApp;
import mobi.albemex.video.module.umeng.UmengStatModel;

/**
 * The application: keeps the global context and sets up what must run once per process.
 */
public class VideoApplication extends Application {

    public static Context gInstance;
    private static String sChannel;

    public static Context instance() {
        return gInstance;
    }

    /**
     * The distribution channel, read from the manifest meta-data "UMENG_CHANNEL".
     */
    public static String getChannel() {
        // The first call caches its result, and an empty string is cached too when the meta-data
        // is missing or the lookup fails, so later calls never retry.
        if (sChannel == null) {
            sChannel = "";
            try {
                ApplicationInfo info = gInstance.getPackageManager()
                        .getApplicationInfo(gInstance.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                    sChannel = String.valueOf(info.metaData.get("UMENG_CHANNEL"));
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return sChannel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        gInstance = this;
        GlobalInit.initImageLoader(this);
        StatApp.initEngine();
        UmengStatModel.config();
    }
}
