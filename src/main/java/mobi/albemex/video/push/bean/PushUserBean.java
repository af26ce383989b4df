/*
 * Sender details nested in PushContentBean. uid, nickname and avatar are copied into the stored
 * row, while auth is parsed but not copied there.
 */
package mobi.albemex.video.push.bean;

import java.io.Serializable;

public class PushUserBean implements Serializable {
    public String uid;
    public String nickname;
    public String avatar;
    public int auth;


    @Override
    public String toString() {
        return "PushUserBean{" +
                "uid='" + uid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", auth=" + auth +
                '}';
    }

}
