package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

/**
 * Recommend page bounded by min and max; more is false on the last page.
 */
public class VideoiRecommendListResponseData extends HfBaseBean {
    public List<VideoBean> videos;
    public long min;
    public long max;
    public boolean more;
}
