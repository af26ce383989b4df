/*
 * Wraps the Umeng analytics SDK in static helpers. config sets the app key, the channel from
 * VideoApplication, no debug mode and no activity duration tracking. The lifecycle and event
 * methods forward to MobclickAgent once isEnable allows.
 */
package mobi.albemex.video.module.umeng;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import mobi.albemex.video.app.VideoApplication;

public class UmengStatModel {
    public static void config() {
        //配置友盟统计
        String appkey = "UMENG_APP_KEY_PLACEHOLDER";
        AnalyticsConfig.setAppkey(appkey);
        String channel = VideoApplication.getChannel();
        AnalyticsConfig.setChannel(channel);
        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * This is the gate checked by onResume, onPause and reportEvent. It returns true, so each of
     * them forwards to MobclickAgent.
     */
    public static boolean isEnable() {
        return true;
    }

    public static void onResume(Context context) {
        if (!isEnable())
            return;
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        if (!isEnable())
            return;
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }


    /**
     * params are handed to MobclickAgent.onEvent as the event's key-value attributes.
     */
    public static void reportEvent(Context context, String event, HashMap<String,String> params){
        if (!isEnable())
            return;
         MobclickAgent.onEvent(context, event, params);
    }


}
