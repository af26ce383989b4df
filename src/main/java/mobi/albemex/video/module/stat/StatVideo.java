/*
 * Reports video actions to HFStats, each as a map of named fields under one StatConstants event
 * id. The same keys recur with the same meaning across events: "vid" for the video id, "cid" for a
 * category id, and "start" and "duration" for timing. Comment events store the comment id under
 * "commentId", not "cid", because "cid" already means category. statRecorder and statPublish send
 * only the event id, with no fields.
 */
package mobi.albemex.video.module.stat;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.module.stat.core.HFStats;

public class StatVideo {

    /**
     * 点赞
     */
    public static void statPraise(String vid) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("vid", vid);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_PRAISE, event);
    }

    /**
     * 点赞评论
     */
    public static void statPraiseComment(String vid, String cid) {
        Map<String, Object> event = new HashMap<>(2);
        event.put("vid", vid);
        // The cid parameter here is a comment id, so it goes under "commentId" to keep it apart
        // from the category "cid" used by statPlayDuration and the browse events.
        event.put("commentId", cid);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_PRAISE_COMMENT, event);
    }

    /**
     * 分享
     */
    public static void statShare(String vid) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("vid", vid);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_SHARE, event);
    }

    /**
     * 评论微视
     */
    public static void statComment(String vid) {
        Map<String, Object> event = new HashMap<>(1);
        event.put("vid", vid);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_COMMENT, event);
    }

    /**
     * 回复评论
     */
    public static void statReplyComment(String vid, String cid) {
        Map<String, Object> event = new HashMap<>(2);
        event.put("vid", vid);
        event.put("commentId", cid);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_REPLY_COMMENT, event);
    }

    /**
     * 播放时长
     *
     * @param vid              视频id
     * @param cid              分类id
     * @param start            开始播放的系统时间，时间戳，单位为ms
     * @param duration         播放时长
     * @param src              播放源
     * @param over             播放状态
     * @param pos              播放位置
     * @param bufingDurationMs 播放卡顿总时长，单位为ms
     * @param in               备用字段 相关标签
     */
    public static void statPlayDuration(String vid, String cid, long start, long duration,
                                        int src, int over, int pos, long bufingDurationMs, String in) {
        // The capacity is only a starting size; the map grows to hold all nine entries.
        Map<String, Object> event = new HashMap<>(7);
        event.put("vid", vid);
        event.put("cid", cid);
        event.put("start", start);
        event.put("duration", duration);
        event.put("src", src);
        event.put("over", over);
        event.put("pos", pos);
        // Stored under the short key "buf", in milliseconds as the parameter says, while
        // "duration" keeps whatever unit the caller passes.
        event.put("buf", bufingDurationMs);
        event.put("in", in);

        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_PLAY_DURATION, event);
    }

    /**
     * 点击微视录制按钮
     */
    public static void statRecorder() {
        // Uses the onEvent overload without a map, so the event carries no fields.
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_RECORDER);
    }

    /**
     * 微视页面发表微视
     */
    public static void statPublish() {
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_PUBLISH);
    }

    /**
     * 进入发现分类停留时长
     */
    public static void statCategoryDuration(long start, long duration, String category) {
        Map<String, Object> event = new HashMap<>(2);
        event.put("start", start);
        event.put("duration", duration);
        // The category is sent under "cid", matching the category key of statPlayDuration and
        // statBrowser.
        event.put("cid", category);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_CATEGORY_DURATION, event);
    }

    /**
     * 推荐页视频展示统计
     */
    public static void statBrowser(String category, String vid) {
        // The parameters come in the order category, vid, which is the reverse of the order the
        // keys are filled, so callers must not swap them.
        Map<String, Object> event = new HashMap<>(2);
        event.put("vid", vid);
        event.put("cid", category);
        HFStats.onEvent(StatConfig.getAppContext(), StatConstants.VIDEO_BROWSER, event);
    }

}
