/*
 * Holds one page of discovery videos, with the offset and more flag used to request the next page.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.util.List;

public class DiscoveryVideoListResponseData extends ResponseBean {
    public int offset;
    public boolean more;

    public List<VideoBean> result;
}
