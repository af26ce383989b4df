/*
 * Response envelope listing followed users, each a SubscribeBeans.UserInfo.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class FollowListResponseData extends HfBaseBean {
    public List<SubscribeBeans.UserInfo> follows;
}
