/*
 * Holds one page of watch-history videos, with the offset and more flag for fetching the page
 * after it.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.util.List;

public class WatchHistoryResponseData extends ResponseBean {
    public List<VideoBean> watch_list;
    public boolean more;
    public long offset;
}
