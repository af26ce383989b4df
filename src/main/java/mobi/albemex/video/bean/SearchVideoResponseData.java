/*
 * One page of VideoBean results, with the paging fields more and offset; offset is kept as a
 * string.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class SearchVideoResponseData extends HfBaseBean {
    public List<VideoBean> videos;
    public String offset;
    public boolean more;
}
