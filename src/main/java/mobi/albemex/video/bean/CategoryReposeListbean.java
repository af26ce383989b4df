/*
 * Extends HfBaseBean with a list of CategoryBean entries, a more flag and an int offset.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class CategoryReposeListbean  extends HfBaseBean{
   public List<CategoryBean> categorys;
   public boolean more;
   public int offset;
}
