package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

/**
 * Paging by an opaque pagelastobj cursor; hasnextpage 0 means the last page.
 */
public class VideoListResponseData extends HfBaseBean {
    public List<VideoBean> videos;
    public int hasnextpage;
    public String pagelastobj;
}
