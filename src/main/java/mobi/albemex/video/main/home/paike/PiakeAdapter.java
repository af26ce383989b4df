/*
 * Binds the fragment's list of video items to cells in a staggered grid, reusing inflated cells
 * through a Holder kept as the view tag. The list is held by reference, so getCount and the items
 * always reflect the caller's current list. Each cell shows the author's nickname, the
 * description, the cover and a round avatar, and a click opens the detail screen for that item.
 */
package mobi.albemex.video.main.home.paike;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.STGVImageView;

import java.util.List;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class PiakeAdapter extends BaseAdapter{
    private Context mActivity;
    private List<VideoBean> mVideoList;

    public PiakeAdapter(Context context, List<VideoBean> list) {
        mActivity = context;
        mVideoList = list;
    }

    @Override
    public int getCount() {
        return mVideoList.size();
    }

    @Override
    public Object getItem(int i) {
        return getGridItem(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Returns null for positions outside the list instead of throwing.
     */
    private VideoBean getGridItem(int gridPosition) {
        if (gridPosition < 0 || gridPosition >= mVideoList.size()) return null;
        return mVideoList.get(gridPosition);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final VideoBean bean = getGridItem(position);
        Holder holder;
        View v = view;
        // Recycled views bring their Holder through the tag set here, so findViewById runs only
        // once per cell.
        if (v == null) {
            holder = new Holder();
            v = View.inflate(mActivity, R.layout.item_home_paike, null);
            holder.mImageCover = (STGVImageView) v.findViewById(R.id.img_cover);
            holder.mTextNikename = (TextView) v.findViewById(R.id.text_nikename);
            holder.mTextTitle = (TextView) v.findViewById(R.id.text_title);
            holder.mImageHeadView = (RoundImageView) v.findViewById(R.id.vimg_avator);
            holder.mImageHeadView.SetIsRound(true);

            v.setTag(holder);
        } else {
            holder = (Holder) v.getTag();
        }
        holder.updateViews(bean);
        // A fresh listener is set on every bind, so a reused cell opens the item it shows now and
        // not the one it was first built for.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDetail.StartSelf(view.getContext(), bean, 2);
            }
        });

        return v;
    }

    class Holder {
        STGVImageView mImageCover;
        View mImageCoverMask;
        RoundImageView mImageHeadView;

        TextView mTextNikename;
        TextView mTextTitle;

        void updateViews(VideoBean bean) {
            mTextNikename.setText(bean.user_info.nickname);
            mTextTitle.setText(bean.description);
            // The cover's width and height fields carry the aspect ratio for the staggered layout.
            // When either video dimension is 0 a 3:4 default is used; a 720 by 1280 video keeps
            // those values.
            if (bean.video_width == 0 || bean.video_height == 0) {
                mImageCover.mWidth = 3;
                mImageCover.mHeight = 4;
            } else {
                mImageCover.mHeight = (int) bean.video_height;
                mImageCover.mWidth = (int) bean.video_width;
            }
            BitmapUtils.display(mImageCover, bean.cover, BitmapUtils.getPlayerDisplayImageOptions());
            BitmapUtils.display(mImageHeadView, bean.user_info.avatar, BitmapUtils.getHeaderDisplayOptions());

        }
    }
}
