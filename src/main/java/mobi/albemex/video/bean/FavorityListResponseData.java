/*
 * Holds one page of favorited videos, with a long offset and a more flag for requesting the next
 * page.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.util.List;

public class FavorityListResponseData extends ResponseBean {
    public long offset;
    public boolean more;

    public List<FavorityBean> favors;
}
