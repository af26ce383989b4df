package mobi.albemex.video.app;

import mobi.albemex.video.utils.NetUtils;

/**
 * Bases of the server calls. User and video calls share the server (their paths do not collide);
 * statistics are posted to STAT_URL.
 */
public class AppKeyUrl {
    public static final String USER_URL = ApiConfig.HOST;
    public static final String VIDEO_URL = ApiConfig.HOST;
    public static final String STAT_URL = NetUtils.getUrl(ApiConfig.HOST, "stat/report");
}
