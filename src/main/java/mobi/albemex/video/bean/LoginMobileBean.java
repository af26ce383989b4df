package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

/**
 * The logged-in user's profile. isnew is true for a user who has just registered.
 */
public class LoginMobileBean extends HfBaseBean {
    public long uid;
    public String token;
    public String nickname;
    public String avatar;
    public String signature;
    public String sex;
    public String birthday;
    public String city;
    public long fans;
    public long follows;
    public boolean isnew;
}
