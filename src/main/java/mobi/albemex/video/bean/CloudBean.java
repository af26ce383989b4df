/*
 * Response envelope with a list of Cloud entries, each holding a numeric type and a string value.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.io.Serializable;
import java.util.List;

public class CloudBean extends HfBaseBean {
    public List<Cloud> cloudList;

    public static class Cloud implements Serializable {
        public long type;
        public String value;
    }
}
