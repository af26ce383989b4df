/*
 * Holds one page of tag-search videos, with a total count next to the offset and more flag used
 * for paging.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.util.List;

public class SearchTagVideoResponseData extends ResponseBean
{

    public boolean more;
    public long offset;
    public long total;
    public List<VideoBean> list;


}
