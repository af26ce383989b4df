/*
 * Moves work between threads: runOnUiThread targets Android's main looper, and
 * runOnBackgroundThread uses a shared cached pool that reuses idle threads and starts new ones as
 * needed.
 */
package com.zendavo.basemodule.network.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadHelper {
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        // The caller is on the main thread exactly when its looper is the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public static void runOnBackgroundThread(Runnable runnable) {
        sBackground.execute(runnable);
    }
}
