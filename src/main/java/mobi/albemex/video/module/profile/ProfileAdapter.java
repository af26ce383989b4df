/*
 * Binds the profile's video list to the list view, one VideoItemView per VideoBean, and turns an
 * empty list into a single empty-state row. The list is shared with ProfileActivity, which changes
 * it and then calls notifyDataSetChanged. Having two view types means a recycled video row is
 * never handed back as the empty row, and the reverse.
 */
package mobi.albemex.video.module.profile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.module.mine.mypublish.VideoConstant;
import mobi.albemex.video.module.mine.mypublish.VideoItemView;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;

public class ProfileAdapter extends BaseAdapter {
    /**
     * Must equal the number of distinct values getItemViewType returns, because the list view
     * keeps one recycle pool per type.
     */
    public static final int TYPE_COUNT = 2;
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EMPTY = 1;
    private Activity mActivity = null;
    private List<VideoBean> mList = null;
    private boolean mIsMe = false;

    public ProfileAdapter(Activity activity, List<VideoBean> list, boolean isMe) {
        mActivity = activity;
        mList = list;
        mIsMe = isMe;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on the list size: either every row is a video row or there is a
        // single empty row.
        return mList.size() == 0 ? TYPE_EMPTY : TYPE_NORMAL;
    }

    @Override
    public int getCount() {
        // With 0 videos this reports 1 row, for the empty state; with 3 videos it reports 3.
        return mList.size() == 0 ? 1 : mList.size();
    }

    @Override
    public VideoBean getItem(int position) {
        // Returns null past the end, which only happens for the empty row at position 0.
        return position > mList.size() - 1 ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        int type = getItemViewType(position);
        // A recycled view carries its Holder in its tag; with two types declared it always matches
        // this row's type.
        if (null != convertView) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            if (type == TYPE_NORMAL) {
                convertView = holder.mVideoItemView = new VideoItemView(mActivity);
                convertView.setTag(holder);
            } else if (type == TYPE_EMPTY) {
                holder.mEmptyView = new StateEmptyCommonImage(mActivity);
                holder.mEmptyView.setImageRes(R.mipmap.ic_empty_message_dynamic);
                holder.mEmptyView.setText(mIsMe ? "空荡荡的留下点什么吧~" : "该用户很懒什么都没留下~");
                // The height is half the real screen height, e.g. 960 px on a 1920 px screen.
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.getRealHeight(mActivity) / 2);
                holder.mEmptyView.setLayoutParams(param);
                holder.mEmptyView.setBackgroundResource(android.R.color.white);
                convertView = holder.mEmptyView;
                convertView.setTag(holder);
            }
        }
        // Only video rows are bound again on each call; the empty row is set up once when it is
        // created.
        if (type == TYPE_NORMAL) {
            // The state is reset to normal before the new item is shown, because the view may be
            // recycled from another row.
            holder.mVideoItemView.setState(VideoConstant.VIDEO_NORMAL);
            holder.mVideoItemView.update(getItem(position));
        }
        return convertView;
    }


    /**
     * Each holder fills only the field for its own row type, so the other field stays null.
     */
    private class Holder {
        VideoItemView mVideoItemView;
        StateEmptyCommonImage mEmptyView;
    }
}
