/*
 * Abstract receiver for user actions from a player's layers (open detail, start, fullscreen,
 * share, comment, like), each given the video and an extra object. It also keeps a reference to
 * the PlayerView it serves.
 */
package mobi.albemex.video.player.view;

import mobi.albemex.video.bean.VideoBean;

public abstract class IPlayerHost {
    protected PlayerView mPlayerView;
    public void setPlayerView(PlayerView view){
        mPlayerView = view;
    }
    public PlayerView getPlayerView(){
        return mPlayerView;
    }
    public abstract void invoke(String part, VideoBean videoBean, Object object);
    public abstract  void openDetail(VideoBean videoBean,Object object);
    public abstract void start(VideoBean videoBean, Object object);
    public abstract void openFullscreen(VideoBean videoBean, Object object);
    public abstract void share(VideoBean videoBean, Object object);
    public abstract void comment(VideoBean videoBean, Object object);
    public abstract void like(VideoBean videoBean, Object object);
}
