package mobi.albemex.video.push.bean;

/**
 * Sender of a push. auth is parsed here but never copied into stored rows.
 */
public class PushUserBean  {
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
