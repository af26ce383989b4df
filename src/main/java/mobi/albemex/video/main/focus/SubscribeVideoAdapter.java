/*
 * Adapts the subscribed-video list: each VideoBean in mList becomes a FocusPlayer row, which is
 * registered in the shared ListviewChildrenManager under its position so the fragment can reach
 * it. An empty list is shown as one half-screen empty-state row. The fragment writes mList
 * directly and then calls notifyDataSetChanged.
 */
package mobi.albemex.video.main.focus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.helper.ListviewChildrenManager;
import mobi.albemex.video.player.FocusPlayer;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;

/**
 * 首页订阅视频列表适配器
 */

public class SubscribeVideoAdapter extends BaseAdapter {
    private Activity mActivity = null;

    private ListviewChildrenManager mCacheManager;

    /**
     * Public because FocusFragment clears and refills it directly after each loader response.
     */
    public List<VideoBean> mList = new ArrayList<>();
    private StateView mListEmptyView = null;//订阅视频为空时的view

    public SubscribeVideoAdapter(Activity context, ListviewChildrenManager cacheManager) {
        mActivity = context;
        mCacheManager = cacheManager;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row, for the placeholder: 0 videos give a count of 1, and
        // 4 videos give 4.
        return isEmptyList() ? 1 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself; the video for a row is read through getGridItem.
        return position;
    }

    public VideoBean getGridItem(int gridPosition) {
        return mList.get(gridPosition);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the list from passing the placeholder StateView to getPlayerView as
        // a convertView, or a player to the empty row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyList() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (isEmptyList() && position == 0) {
            view = getEmptyItem();
        } else {
            VideoBean bean = getGridItem(position);
            view = getPlayerView(bean, position, convertView, parent);
            if (mCacheManager != null) {
                // The cache is keyed by adapter position, so a recycled player is registered again
                // under the position it now shows.
                mCacheManager.addView(position, view);
            }
        }
        return view;
    }

    private FocusPlayer getPlayerView(VideoBean videoBean, int position, View convertView, ViewGroup parent) {
        FocusPlayer player = null;
        if (convertView == null) {
            player = new FocusPlayer(mActivity);
        } else {
            if (convertView instanceof FocusPlayer) {
                player = (FocusPlayer) convertView;
            }
        }

        if (player != null) {
            // A playing or paused player is rebound only when it now has to show a different
            // video, so scrolling back to the same video keeps its playback state.
            if (player.isPlaying() || player.isPause()) {
                if (!videoBean.getVideoId().equalsIgnoreCase(player.getVideoID()))
                    player.updateView(videoBean, null, 0);
            } else {
                player.updateView(videoBean, null, 0);
            }
        }

        return player;
    }

    public boolean isEmptyList() {
        return mList == null || mList.size() == 0;
    }

    /**
     * The placeholder is built once and reused by every later empty-list call.
     */
    public StateView getEmptyItem() {
        if (mListEmptyView != null) {
            return mListEmptyView;
        }

        mListEmptyView = new StateView(mActivity);
        StateEmptyCommonImage emptyItem = new StateEmptyCommonImage(mActivity);
        emptyItem.setImageRes(R.mipmap.ic_empty_message_dynamic);
        emptyItem.setText("更多优质订阅号等你发现  ");
        mListEmptyView.configStateEmpty(emptyItem);

        // Sized to the full screen width and half the screen height, e.g. a 1920-pixel-high screen
        // gives a 960-pixel-high row.
        int height = DisplayUtils.getHeight(mActivity) * 1 / 2;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(DisplayUtils.getWidth(mActivity), height);
        mListEmptyView.setLayoutParams(params);

        mListEmptyView.setStateEmpty();

        return mListEmptyView;
    }
}
