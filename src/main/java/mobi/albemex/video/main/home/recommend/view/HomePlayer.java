/*
 * List item player for the home feed: it sets its source to 1 and attaches a PlayerReport tagged
 * "home" with this player's type.
 */
package mobi.albemex.video.main.home.recommend.view;

import android.content.Context;

import mobi.albemex.video.player.common.ListItemPlayer;
import mobi.albemex.video.player.PlayerReport;

/**
 * Package: mobi.albemex.video.main.home.recommend.view
 *
*/
public class HomePlayer extends ListItemPlayer {
    public HomePlayer(Context context) {
        super(context);
        setSourceFrom(1);
        getPlayerview().setStatInterface(new PlayerReport("home", getType(), 1));
    }
}
