package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

/**
 * An empty upgradeurl means no upgrade; is_force 1 makes it mandatory.
 */
public class UpgradDataBean extends HfBaseBean {
    public String upgradeurl;
    public int is_force;
    public String upgradetip;
    public String version;
}
