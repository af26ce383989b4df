/*
 * RelativeLayout base for player layers. It stores the IPlayerHost it reports to and leaves
 * setVideoInfo for subclasses.
 */
package mobi.albemex.video.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.albemex.video.bean.VideoBean;

public abstract class PlayerLayerView extends RelativeLayout implements IPlayerLayer{
    /**
     * Null until setPlayerHost is called; subclasses read it through getPlayerHost.
     */
    private IPlayerHost mPlayerHost;
    public PlayerLayerView(Context context) {
        super(context);
    }

    public PlayerLayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPlayerHost(IPlayerHost host) {
        mPlayerHost = host;
    }

    @Override
    public IPlayerHost getPlayerHost() {
        return mPlayerHost;
    }

    @Override
    public abstract void setVideoInfo(VideoBean videoBean, Object extra);
}
