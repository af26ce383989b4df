/*
 * Binds the channel page's topic list to a list view with two row kinds: a section title with no
 * data and a topic row showing the topic's image and its title wrapped in hashes. The kind is
 * decided per position from the topic id, so the placeholder is recognised wherever it sits in the
 * list. The adapter holds the caller's list reference instead of a copy, so edits made there
 * appear after notifyDataSetChanged.
 */
package mobi.albemex.video.main.home.channel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.albemex.video.bean.TopicBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;

/**
 * Topic rows of the channel page. The list is ChannelFragment's own and is changed in place there;
 * the placeholder topic with id "hot_cat" that leads it is shown as the section title.
 */
public class TopicAdapter extends BaseAdapter {
    /**
     * View type values must stay between 0 and getViewTypeCount() - 1, as the list view requires.
     */
    private static final int TYPE_HOT_TITLE = 0;
    private static final int TYPE_TOPIC = 1;

    private List<TopicBean.topic> mList;
    private LayoutInflater mInflater;

    public TopicAdapter(Context context, List<TopicBean.topic> list) {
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
        // The position is the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the list view recycle title views only into title rows and topic views
        // only into topic rows.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: id "hot_cat" gives TYPE_HOT_TITLE; any other id, null included, gives
        // TYPE_TOPIC.
        return "hot_cat".equals(mList.get(position).id) ? TYPE_HOT_TITLE : TYPE_TOPIC;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HOT_TITLE) {
            // The title row binds no data, so a recycled title view is returned unchanged.
            return convertView != null ? convertView
                    : mInflater.inflate(R.layout.item_channel_hot_title, parent, false);
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_channel_topic, parent, false);
        }
        TopicBean.topic topic = mList.get(position);
        BitmapUtils.display((ImageView) convertView.findViewById(R.id.img_topic), topic.image,
                BitmapUtils.getPlayerDisplayImageOptions());
        ((TextView) convertView.findViewById(R.id.tv_topic_title)).setText("#" + topic.title + "#");
        return convertView;
    }
}
