package mobi.albemex.video.module.stat;

/**
 * Event names passed as the event id to HFStats.onEvent. The application, login, search and video
 * names are sent by StatApp, StatLogin, StatSearch and StatVideo. The values differ from the
 * constant names, for example LOGIN is "enterLogo" and VIDEO_RECORDER is "rvod", and they mix
 * upper and lower case. Changing a value changes the name under which the event is recorded, so
 * code holding the constant keeps compiling while the recorded name differs from earlier events.
 * LOGIN is shared by every login action; StatLogin tells them apart only by its "type" parameter.
 */
public class StatConstants {
    // application event
    /**
     * 启动应用
     */
    public static final String APP_START = "startapp";

    /**
     * 关闭应用
     */
    public static final String APP_EXIT = "endapp";

    // login event
    /**
     * 进入登陆页面
     */
    public static final String LOGIN = "enterLogo";

    // search event

    /**
     * 搜索关键词
     */
    public static final String SEARCH_KEY_WORD = "search";

    /**
     * 搜索热词
     */
    public static final String SEARCH_CLICK_HOTWORD = "clickhotword";

    // video event
    /**
     * 微视推荐页展示时长
     */
    public static final String VIDEO_BROWSER = "browservod";

    /**
     * 点赞
     */
    public static final String VIDEO_PRAISE = "praisevod";

    /**
     * 微视评论
     */
    public static final String VIDEO_COMMENT = "commentvod";

    /**
     * 点赞评论
     */
    public static final String VIDEO_PRAISE_COMMENT = "praiseCommentVod";

    /**
     * 回复评论
     */
    public static final String VIDEO_REPLY_COMMENT = "feedbackCommentVod";

    /**
     * 分享
     */
    public static final String VIDEO_SHARE = "sharevod";

    /**
     * 播放时长
     */
    public static final String VIDEO_PLAY_DURATION = "playedvod";

    /**
     * 录制微视
     */
    public static final String VIDEO_RECORDER = "rvod";

    /**
     * 发布微视
     */
    public static final String VIDEO_PUBLISH = "uvod";

    /**
     * 进入分类页面停留时长
     */
    public static final String VIDEO_CATEGORY_DURATION = "enterCategory";

    // live event
    /**
     * 创建直播
     */
    public static final String LIVE_CREATE = "createLive";

    /**
     * 点赞
     */
    public static final String LIVE_PRAISE = "clickPromiseLive";

    /**
     * 评论
     */
    public static final String LIVE_COMMENT = "sendMsgLive";

    /**
     * 点击(进入)礼物界面
     */
    public static final String LIVE_CLICK_GIFT_VIEW = "clickGiftLive";

    /**
     * 礼物发送次数
     */
    public static final String LIVE_GIFT_SEND_COUNT = "clickGiftSendLive";

    /**
     * 点击充值按钮
     */
    public static final String LIVE_GIFT_RECHAGER = "clickGiftAddLive";

    /**
     * 停留在礼物条目的时长
     */
    public static final String LIVE_GIFT_VIEW_SHOW_TIME = "clickGiftStayLive";

    /**
     * 获取红包信息
     */
    public static final String LIVE_HONGBAO_INFO = "requestHbTask";

    /**
     * 获取单笔红包
     */
    public static final String LIVE_HONGBAO_GET = "requestHbGet";

    /**
     * 重播直播分享
     */
    public static final String LIVE_RESTART_SHARE = "clickSharePlayback";

    /**
     * 重播实际信息
     */
    public static final String LIVE_RESTART_INFO = "playePlayback";

    /**
     * 围观
     */
    public static final String LIVE_WATCH = "playedLive";

    /**
     * 点击主播头像
     */
    public static final String LIVE_CLICK_AUTHOR_AVATAR = "clickMasterLive";

    /**
     * 进入资料卡发起聊天
     */
    public static final String LIVE_MINI_PROFILE_CHAT = "clickMasterMsgLive";

    /**
     * 直播分享
     */
    public static final String LIVE_SHARE = "clickShareLive";
}
