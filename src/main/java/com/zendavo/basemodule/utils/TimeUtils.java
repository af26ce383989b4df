package com.zendavo.basemodule.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting for list labels.
 */
public class TimeUtils {

    /**
     * A video length in seconds as "mm:ss", or "h:mm:ss" from one hour on: 75 gives "01:15".
     */
    public static String getFormatTimeForVideo(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * A time in seconds since 1970 as a local date and time, "yyyy-MM-dd HH:mm".
     */
    public static String getFormatDate(int seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        return format.format(new Date(seconds * 1000L));
    }
}
