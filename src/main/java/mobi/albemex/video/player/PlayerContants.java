/*
 * Integer codes for the context a player is shown in; PlayerReport reports durations only for
 * TYPE_LIST_ITEM and TYPE_DETAIL.
 */
package mobi.albemex.video.player;

public class PlayerContants {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_LIST_ITEM = 1;
    public static final int TYPE_DETAIL = 2;
    public static final int TYPE_FULLSCREEN = 3;
}
