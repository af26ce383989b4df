/*
 * Response envelope with the hot search words, under the JSON key hotwords.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class SearchHotWordResponseBean extends HfBaseBean {
    public List<SearchHotWordBean> hotwords;
}
