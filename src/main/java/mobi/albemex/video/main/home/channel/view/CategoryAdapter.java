/*
 * Binds each label in the grid's list to a cell, loading its image with the common display options
 * and showing its cname. The adapter keeps the caller's list reference instead of a copy, so the
 * grid's edits appear after notifyDataSetChanged.
 */
package mobi.albemex.video.main.home.channel.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.albemex.video.bean.LabelBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;

/**
 * Category cells of the channel page's grid: image and name. CategoryGridView owns the list and
 * changes it in place.
 */
public class CategoryAdapter extends BaseAdapter {
    private List<LabelBean.label> mList;
    private LayoutInflater mInflater;

    public CategoryAdapter(Context context, List<LabelBean.label> list) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A cell is inflated only when there is none to recycle; the image and the name are
            // both set again below, so a reused cell shows the new label.
            convertView = mInflater.inflate(R.layout.item_channel_category, parent, false);
        }
        LabelBean.label label = mList.get(position);
        BitmapUtils.display((ImageView) convertView.findViewById(R.id.img_category), label.image,
                BitmapUtils.getCommonDisplayImageOptions());
        ((TextView) convertView.findViewById(R.id.tv_category_name)).setText(label.cname);
        return convertView;
    }
}
