/*
 * Response envelope with a list of tags, each holding only a name.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.io.Serializable;
import java.util.List;

public class TagsBean extends HfBaseBean {
    public List<Tag> tags;

    public static class Tag implements Serializable {
        public String name;
    }
}
