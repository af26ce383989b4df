/*
 * Response envelope with a list of users, each a SubscribeBeans.UserInfo.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class RecommendListResponseData extends HfBaseBean {
    public List<SubscribeBeans.UserInfo> users;
}
