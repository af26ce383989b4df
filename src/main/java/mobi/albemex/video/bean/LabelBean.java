/*
 * Holds one page of labels for channel_list; each label keeps every field, including id and sort,
 * as a String.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class LabelBean extends ResponseBean
{

    /**
     * The offset is a String here, while the favorites, search and history responses use a long
     * and discovery uses an int.
     */
    public String offset;
    public boolean more;

    public List<label> channel_list;


    public static class label implements Serializable
    {
        public String id;
        public String cname;
        public String image;
        public String addtime;
        public String sort;
        public String cid;
    }
}
