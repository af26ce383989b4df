/*
 * Holds one page of topics; the paging offset and every topic field, including id, status and
 * sort, are kept as Strings rather than numbers.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class TopicBean extends ResponseBean
{
        public String offset;
        public boolean more;

        public List<topic> topic_list;

    public static class topic implements Serializable
    {
        public String id;
        public String title;
        public String url;
        public String image;
        public String addtime;
        public String status;
        public String sort;
    }

}
