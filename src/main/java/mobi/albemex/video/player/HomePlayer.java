/*
 * Home-page list player that sets its source to SRC_HOME_RECOMMENTD and attaches a PlayerReport
 * labelled "home" with the same source for play statistics.
 */
package mobi.albemex.video.player;

import android.content.Context;

import mobi.albemex.video.player.common.ListItemPlayer;

/**
 * 大厅专用播放器
 */
public class HomePlayer extends ListItemPlayer {
    public HomePlayer(Context context) {
        super(context);
        setSourceFrom(VideoFrom.SRC_HOME_RECOMMENTD);
        getPlayerview().setStatInterface(new PlayerReport("home", getType(), VideoFrom.SRC_HOME_RECOMMENTD));
    }
}
