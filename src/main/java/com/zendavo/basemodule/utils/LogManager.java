package com.zendavo.basemodule.utils;

import android.util.Log;

/**
 * Collects one line per finished request (url, code, note, data) in the log.
 */
public class LogManager {
    private static final String TAG = "HttpLog";
    private static final LogManager sInstance = new LogManager();

    public static LogManager getInstance() {
        return sInstance;
    }

    public String appendRequestResult(String url, String data, int code, String msg) {
        return url + " code=" + code + " " + msg + " " + data;
    }

    public void collectHttpLog(String log) {
        Log.i(TAG, log);
    }
}
