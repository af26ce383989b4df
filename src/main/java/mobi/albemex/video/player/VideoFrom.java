/*
 * Integer codes for the screen a video was opened from. Players set one as their source, and
 * PlayerReport maps it to the source sent with play statistics.
 */
package mobi.albemex.video.player;

public class VideoFrom {
    // 来源为空
    public static final int SRC_NONE = 0;
    // 来源为首页推荐列表
    public static final int SRC_HOME_RECOMMENTD = 1;
    // 来源为首页拍客列表
    public static final int SRC_HOME_PAIKE = 2;
    // 来源为视频详情
    public static final int SRC_DETAIL_ACTIVITY = 3;

    // 来源为个人主页
    public static final int SRC_MY_HOME_PAGE = 4;

    // 来源为搜索结果页
    public static final int SRC_SEARCH_RESULT_PAGE = 5;

    // 来源为系统消息页
    public static final int SRC_SYSTEM_MESSAGE_PAGE = 6;
    
    // 来源评论页面
    public static final int SRC_COMMENT_PAGE = 7;
    
    // 来源Focus Fragment
    public static final int SRC_FOCUS_FRAGMENT = 8;

    /**
     * 是否支持平滑切换页面
     */
    public static boolean isSupportSmoothSwitchActivity(int from) {
        // Only the home recommendation list and the focus fragment count as supporting a smooth
        // page switch; every other code returns false.
        return ((from == VideoFrom.SRC_HOME_RECOMMENTD) || (from == VideoFrom.SRC_FOCUS_FRAGMENT));
    }
}
