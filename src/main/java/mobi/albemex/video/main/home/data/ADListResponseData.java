/*
 * Response payload for one ad page: the items, a flag where 0 means no further page, and a paging
 * cursor.
 */
package mobi.albemex.video.main.home.data;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class ADListResponseData extends HfBaseBean {

    public List<ADBean> ads;
    public int hasnextpage;
    public String pagelastobj;

}
