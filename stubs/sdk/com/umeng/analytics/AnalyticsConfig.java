// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: keeps the app key
// and channel the app sets; MobclickAgent names them in its debug log.
package com.umeng.analytics;

public class AnalyticsConfig {

    static String sAppkey;
    static String sChannel;

    public static void setAppkey(String appkey) {
        sAppkey = appkey;
    }

    public static void setChannel(String channel) {
        sChannel = channel;
    }
}
