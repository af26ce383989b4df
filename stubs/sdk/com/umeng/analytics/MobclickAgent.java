// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent. Nothing is sent
// anywhere: page and event calls are written to the log when debug mode is on.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    private static boolean sDebugMode;
    private static boolean sActivityDurationTrack = true;

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
        sActivityDurationTrack = track;
    }

    public static void onResume(Context context) {
        if (sDebugMode && sActivityDurationTrack) {
            Log.d(TAG, "onResume " + context);
        }
    }

    public static void onPause(Context context) {
        if (sDebugMode && sActivityDurationTrack) {
            Log.d(TAG, "onPause " + context);
        }
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        if (sDebugMode) {
            Log.d(TAG, "onEvent " + eventId + " " + map + " (" + AnalyticsConfig.sAppkey + ", " + AnalyticsConfig.sChannel + ")");
        }
    }
}
