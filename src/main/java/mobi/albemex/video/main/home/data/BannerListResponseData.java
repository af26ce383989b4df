/*
 * Response payload for one banner page: the items, a flag where 0 means no further page, and a
 * paging cursor.
 */
package mobi.albemex.video.main.home.data;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class BannerListResponseData extends HfBaseBean {

    public List<BannerBean> ads;
    public int hasnextpage;
    public String pagelastobj;

}
