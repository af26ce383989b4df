package mobi.albemex.video.bean;

import java.io.Serializable;

/**
 * One video. It travels in Intents, so user_info must stay Serializable too.
 */
public class VideoBean implements Serializable {
    //视频id
    public String id;
    //发布者id
    public long uid;
    //视频封面
    public String cover;
    //视频播放地址
    public String play_url;
    //视频描述
    public String description;
    //播放时长（秒）
    public int duration;
    //观看人数
    public int watch_num;
    public int heart_num;
    public int reply_num;
    //是否已点赞 0/1
    public int is_heart;
    public boolean is_favor;
    public long video_width;
    public long video_height;

    //视频发布者信息
    public AuthorBean user_info;

    public String getVideoId() {
        return id;
    }

    public String getCover() {
        return cover;
    }

    public boolean isPraise() {
        return is_heart != 0;
    }

    public boolean isCollect() {
        return is_favor;
    }

    public void setCollect(boolean collect) {
        is_favor = collect;
    }

    public long getVideoWidth() {
        return video_width;
    }

    public long getViewHeight() {
        return video_height;
    }
}
