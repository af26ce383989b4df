package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

/**
 * Another user's profile; followed tells whether the current user follows them.
 */
public class UserBean extends HfBaseBean {
    public String uid;
    public String nickname;
    public String avatar;
    public String signature;
    public int follows;
    public int fans;
    public boolean followed;
}
