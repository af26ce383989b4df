package mobi.albemex.video.main.home.recommend.bean;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.main.home.data.ADBean;

/**
 * One row of the recommend list. type 0 holds a VideoBean in data, 1 an ADBean, 2 is the read
 * marker and holds nothing.
 */
public class HotMixedBean {
    public int type;
    public Object data;

    /**
     * null when the row holds no video.
     */
    public VideoBean toVideoBean() {
        return data instanceof VideoBean ? (VideoBean) data : null;
    }

    public ADBean toAdBean() {
        return data instanceof ADBean ? (ADBean) data : null;
    }
}
