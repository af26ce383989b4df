/*
 * Binds a list of the user's published VideoBeans to VideoItemView rows. getView reuses
 * convertView by casting it. It shows the more button on each row it creates and resets the row's
 * state and data on every bind.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;

/**
 * 我的发布列表：每个已发布的视频一行，可从"更多"删除。
 * Holds the activity's list by reference; the owner changes the items and calls
 * notifyDataSetChanged.
 */
public class MyPublishAdapter extends BaseAdapter {
    private Activity mActivity = null;
    /**
     * The same list object the caller passed in; no copy is made.
     */
    private List<VideoBean> mList = null;

    public MyPublishAdapter(Activity activity, List<VideoBean> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // The count is read from the shared list each time, so the adapter reflects changes only
        // once the owner notifies it.
        return mList.size();
    }

    @Override
    public VideoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast expects that every recycled view came from this adapter, since each row here is
        // a VideoItemView.
        VideoItemView itemView = (VideoItemView) convertView;
        if (itemView == null) {
            // showMoreImg is set only when a view is created; recycled views keep it because every
            // row is made this way.
            itemView = new VideoItemView(mActivity);
            // 自己的视频可以删除
            itemView.showMoreImg(true);
        }
        // Resets the state on each bind so a recycled view does not carry over the state of the
        // row it showed before.
        itemView.setState(VideoConstant.VIDEO_NORMAL);
        itemView.update(getItem(position));
        return itemView;
    }
}
