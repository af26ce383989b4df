package mobi.albemex.video.bean;

import java.io.Serializable;

/**
 * The publisher of a video (user_info). is_follow is 1 when the current user follows them.
 */
public class AuthorBean implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public int is_follow;
}
