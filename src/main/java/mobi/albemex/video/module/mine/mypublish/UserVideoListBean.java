/*
 * One page of the user's published videos as returned by the list request; hasnextpage 1 means
 * more pages, and pagelastobj is the cursor sent for the next page.
 */
package mobi.albemex.video.module.mine.mypublish;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;

/**
 *  用户发布视频列表
 */

public class UserVideoListBean extends HfBaseBean  {

    public List<VideoBean> videos;
    public int hasnextpage;
    public String pagelastobj;

    @Override
    public String toString() {
        return "UserVideoListBean{" +
                "videos=" + videos +
                ", hasnextpage=" + hasnextpage +
                ", pagelastobj='" + pagelastobj + '\'' +
                '}';
    }
}
