/*
 * Binds search-result VideoBeans to SearchVideoItemView rows. A recycled view is reused only if it
 * is a SearchVideoItemView; otherwise a new one is built, and each bind refreshes it with update.
 */
package mobi.albemex.video.module.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;

/**
 * Search results, one SearchVideoItemView a row. Holds the activity's list by reference, so the
 * owner changes the items and then calls notifyDataSetChanged.
 */
public class SearchAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * The caller's list by reference; its size and items are read live on each call.
     */
    private List<VideoBean> mList = null;

    public SearchAdapter(Context context, List<VideoBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public VideoBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchVideoItemView itemView;
        // instanceof is false for null, so the first pass, and any view of another type, creates a
        // new row.
        if (convertView instanceof SearchVideoItemView) {
            itemView = (SearchVideoItemView) convertView;
        } else {
            itemView = new SearchVideoItemView(mContext);
        }
        // Called on every bind, new or recycled, so a reused view always shows the current
        // position's video.
        itemView.update(getItem(position));
        return itemView;
    }
}
