package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

/**
 * Upload tokens: one for the video file, one for its cover.
 */
public class QiNiuBean extends HfBaseBean {
    public String video;
    public String cover;
}
