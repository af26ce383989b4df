package mobi.albemex.video.bean;

import java.io.Serializable;

/**
 * One comment. The author comes under the JSON key "UserSimple"; to_nickname is set on replies.
 */
public class CommentBean implements Serializable {
    //评论 id
    public String id;
    public String uid;
    //视频id
    public String vid;
    public String content;
    //创建时间（秒）
    public long create_time;
    public String to_nickname;
    public boolean has_like;
    public int heart_num;

    public User UserSimple;

    public static class User implements Serializable {
        public String nickname;
        public String avatar;
    }
}
