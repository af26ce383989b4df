/*
 * Reports app start and exit events to HFStats, linking the two through a start time saved in
 * shared preferences. start stores its timestamp under "app_start_time" before sending the event.
 * exit reads it back and sends the time elapsed since then in whole seconds.
 */
package mobi.albemex.video.module.stat;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.module.stat.core.HFStats;
import mobi.albemex.video.utils.SharedPreferencesUtil;

public class StatApp {
    public static void initEngine() {
        HFStats.init(VideoApplication.instance(), VideoApplication.getChannel());
    }

    /**
     * 设置当前的登录用户uuid
     */
    public static void setCurrentLoginUid() {
        HFStats.setUid(StatConfig.getUserId());
    }

    /**
     * 启动应用
     */
    public static void start(long start) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("start", start);
        // Saved so that exit can compute the session length; shared preferences keep it even after
        // this process ends.
        SharedPreferencesUtil.setLong(VideoApplication.instance(), "app_start_time", start);
        HFStats.onEvent(VideoApplication.instance(), StatConstants.APP_START, event, 1, true);
    }

    /**
     * 退出应用
     */
    public static void exit() {
        long start = SharedPreferencesUtil.getLong(VideoApplication.instance(), "app_start_time", 0L);
        // Integer division truncates to whole seconds, e.g. start 1,000,000 ms and now 1,065,500
        // ms gives 65. If start was never saved, the default 0 makes this the whole current time
        // in seconds.
        long duration = (System.currentTimeMillis() - start) / 1000;
        // A start time later than now, for example after the clock is set back, would give a
        // negative duration; it is reported as 0 instead.
        if (duration < 0) {
            duration = 0;
        }
        Map<String, Object> event = new HashMap<>(2);
        event.put("start", start);
        event.put("duration", duration);
        HFStats.onEvent(VideoApplication.instance(), StatConstants.APP_EXIT, event, 1, true);
    }

}
