/*
 * Contract for a layer that is bound to a host and shows video info.
 */
package mobi.albemex.video.player.view;

import mobi.albemex.video.bean.VideoBean;

public interface IPlayerLayer {
    void setPlayerHost(IPlayerHost host);
    IPlayerHost getPlayerHost();
    void setVideoInfo(VideoBean videoBean, Object extra);
}
