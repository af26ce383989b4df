/*
 * Network response bean that carries a single VideoBean.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

public class VideoInfoBean extends HfBaseBean {
    public VideoBean video;
}
