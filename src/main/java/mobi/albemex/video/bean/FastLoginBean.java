/*
 * Response envelope of a login call that carries only a token.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

public class FastLoginBean extends HfBaseBean {
    public String token;
}
