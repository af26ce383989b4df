/*
 * Static wrappers that report video actions through HFStats.onEvent with the application context.
 * Each builds a small parameter map, for example video id, comment or category id and timings, and
 * sends it under a fixed event name. statPublish sends an event with no parameters, and
 * statRecorder sends nothing.
 */
package mobi.albemex.video.record;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.module.stat.core.HFStats;

public class StatVideo {
    //点赞
    public static void statPraise(String vid){
        Map<String, Object> map = new HashMap<>(1);
        map.put("vid", vid);
        HFStats.onEvent(VideoApplication.instance(), "praisevod", map);
    }

    public static void statPraiseComment(String vid,String cid){
        // The comment id passed in as cid is sent under the key "commentId", not "cid".
        Map<String, Object> map = new HashMap<>(2);
        map.put("vid", vid);
        map.put("commentId", cid);
        HFStats.onEvent(VideoApplication.instance(), "praiseCommentVod", map);
    }
    //分享
    public static void statShare(String vid){
        Map<String, Object> map = new HashMap<>(1);
        map.put("vid", vid);
        HFStats.onEvent(VideoApplication.instance(), "sharevod", map);
    }
    //评论
    public static void statComment(String vid){
        Map<String, Object> map = new HashMap<>(1);
        map.put("vid", vid);
        HFStats.onEvent(VideoApplication.instance(), "commentvod", map);
    }

    public static void statReplyComment(String vid,String cid){
        Map<String, Object> map = new HashMap<>(2);
        map.put("vid", vid);
        map.put("commentId", cid);
        HFStats.onEvent(VideoApplication.instance(), "feedbackCommentVod", map);
    }

    /**
     * 播放详情统计
     * @param start
     * @param duration
     * @param src
     */
    public static void statPlayDuration(String vid,String cid ,long start, long duration, int src, int over, int pos, long bufingDurationMs, String in){

        // Nine keys are put although capacity 7 is requested. HashMap resizes itself, so the
        // number only affects the initial table size.
        Map<String, Object> map = new HashMap<>(7);
        map.put("vid",vid);
        map.put("cid",cid);
        map.put("start", start);
        map.put("duration", duration);
        map.put("src", src);
        map.put("over", over);// 是否播放完成
        map.put("pos", pos);//播放到视频的哪个位置
        map.put("buf", bufingDurationMs);//用户缓冲时长
        map.put("in", in);//表示视频从何而来

        HFStats.onEvent(VideoApplication.instance(), "playedvod", map);
    }

    //录制
    public static void statRecorder(){

    }
    //发布
    public static void statPublish(){
        HFStats.onEvent(VideoApplication.instance(), "uvod");
    }


    /**
     * Reports "enterCategory" keyed by the category id, with the caller's start and duration
     * values passed through unchanged.
     */
    public static void statCategoryDuration(long start, long duration, String cid){
        Map<String, Object> map = new HashMap<>(2);
        map.put("start", start);
        map.put("duration", duration);
        map.put("cid", cid);
        HFStats.onEvent(VideoApplication.instance(), "enterCategory", map);
    }


    //浏览
    public static void statBrowser(String cid,String vid){
        // HashMap accepts null values, so a null vid or cid is sent as given rather than dropped.
        Map<String, Object> map = new HashMap<>(2);
        map.put("vid", vid);
        map.put("cid", cid);
        HFStats.onEvent(VideoApplication.instance(),"browservod",map);
    }

}
