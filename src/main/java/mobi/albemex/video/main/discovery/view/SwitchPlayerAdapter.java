/*
 * Supplies ViewPager pages that are DiscoveryPlayer views, one per VideoBean, from a list the
 * adapter shares with its owner rather than copies. Pages come from a pool. instantiateItem takes
 * a recycled player or creates one, binds the video at that position and maps it by position.
 * destroyItem detaches the player, unmaps it and returns it to the pool. Callers look up live
 * players by position, and resumePlayers rebinds them after the list changes.
 */
package mobi.albemex.video.main.discovery.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.albemex.video.bean.VideoBean;

public class SwitchPlayerAdapter extends PagerAdapter {

    private Context context;
    private List<VideoBean> videos;
    /**
     * Keyed by page position and cleared in destroyItem, so a player is mapped only under the page
     * it shows.
     */
    private HashMap<Integer, DiscoveryPlayer> playerMap = new HashMap<>();
    /**
     * Pool of detached players; obtainPlayer takes from the front and recyclePlayer appends at the
     * back.
     */
    private List<DiscoveryPlayer> recycledPlayers = new ArrayList<>();
    private int itemWidth;
    private int itemHeight;
    /**
     * One params object handed to every player that is obtained, sized by the constructor and by
     * setItemSize.
     */
    RelativeLayout.LayoutParams layoutParams;

    public SwitchPlayerAdapter(Context context, List<VideoBean> videos,
                               final int itemWidth, final int itemHeight) {
        this.layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        this.context = context;
        this.videos = videos;
        assert videos != null;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }

    /**
     * Changes the shared params in place, so players obtained afterwards take the new size.
     */
    public void setItemSize(final int itemWidth, final int itemHeight){
        this.itemHeight = itemHeight;
        this.itemWidth = itemWidth;
        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the player view itself.
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DiscoveryPlayer player = obtainPlayer(position, getVideo(position));
        container.addView(player);
        return player;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
        // Unmapping before pooling keeps getPlayer from returning a detached player for this
        // position.
        playerMap.remove(position);
        recyclePlayer((DiscoveryPlayer)object);
    }

    public VideoBean getVideo(int position) {
        // Out-of-range positions, including any position when the list is empty, give null instead
        // of throwing.
        if (position < 0 || position >= videos.size())
            return null;
        else
            return videos.get(position);
    }

    private DiscoveryPlayer obtainPlayer(int position, VideoBean video) {
        DiscoveryPlayer player = recycledPlayers.size() == 0 ? null : recycledPlayers.remove(0);
        if(player == null){
            player = new DiscoveryPlayer(context);
        }
        if(layoutParams != null){
            player.setLayoutParams(layoutParams);
        }
        player.updateView(video, null, 0);
        playerMap.put(position, player);
        return player;
    }

    private void recyclePlayer(DiscoveryPlayer player) {
        if (player != null) {
            // Clears keep-screen-on so a player leaving the pager no longer asks to keep the
            // screen on.
            player.setKeepScreenOn(false);
            recycledPlayers.add(player);
        }
    }

    public DiscoveryPlayer getPlayer(int pos) {
        return playerMap.get(pos);
    }

    public void resumePlayers(){
        // Rebinds each mapped player, with reason 1, to whatever video now sits at its position. A
        // player whose position is past the end of the new list is left as it is.
        for (Map.Entry<Integer, DiscoveryPlayer> entry : playerMap.entrySet()) {
            DiscoveryPlayer player = entry.getValue();
            if(player != null){
                VideoBean bean = getVideo(entry.getKey());
                if(bean != null){
                    player.updateView(bean, null, 1);
                }
            }
        }
    }

}
