package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.b_2;

import java.util.List;

public class TopicTypeResponseData extends b_2{
    /**
     * Unassigned fields default to null, false and 0; check recommends before iterating.
     */
    public List<TopicTypeBean> recommends;
    public boolean more;
    public int offset;
}
