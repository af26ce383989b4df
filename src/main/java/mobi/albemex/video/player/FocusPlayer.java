/*
 * List-item player for the focus page: it fixes its source to SRC_FOCUS_FRAGMENT and attaches a
 * PlayerReport labelled "focus", so play durations are reported under that source.
 */
package mobi.albemex.video.player;

import android.content.Context;

import mobi.albemex.video.player.common.ListItemPlayer;

public class FocusPlayer extends ListItemPlayer {
    public FocusPlayer(Context context) {
        super(context,PlayerContants.TYPE_LIST_ITEM);
        setSourceFrom(VideoFrom.SRC_FOCUS_FRAGMENT);
        getPlayerview().setStatInterface(new PlayerReport("focus", getType(), VideoFrom.SRC_FOCUS_FRAGMENT));
    }
}
