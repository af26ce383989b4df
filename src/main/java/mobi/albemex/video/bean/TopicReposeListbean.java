/*
 * Same shape as the category response, but its list holds TopicBean entries instead.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class TopicReposeListbean  extends HfBaseBean{
   public List<TopicBean> topics;
   public boolean more;
   public int offset;
}
