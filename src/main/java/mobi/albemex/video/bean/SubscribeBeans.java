/*
 * Groups the follow-related response types. UserInfo is the shared user entry, and each envelope
 * class wraps a list of it. SubscribeList and FansList carry the same more and offset paging
 * fields.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Follow lists: who a user follows, their fans, and users recommended to follow.
 */
public class SubscribeBeans {

    public static class UserInfo implements Serializable {
        public long uid;
        public String nickname;
        public String avatar;
        public String signature;
        public boolean followed;
    }

    public static class SubscribeList extends HfBaseBean {
        public List<UserInfo> follows;
        public boolean more;
        public String offset;
    }

    public static class FansList extends HfBaseBean {
        public List<UserInfo> fans;
        public boolean more;
        public String offset;
    }

    /**
     * RecommendSub has the same users field as RecommendListResponseData, so Gson fills either one
     * from the same JSON.
     */
    public static class RecommendSub extends HfBaseBean {
        public List<UserInfo> users;
    }
}
