/*
 * Extends HfBaseBean; its recommends list holds TopicTypeBean items, alongside a more flag and an
 * int offset.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class TopicTypeResponseData extends HfBaseBean{
    public List<TopicTypeBean> recommends;
    public boolean more;
    public int offset;
}
