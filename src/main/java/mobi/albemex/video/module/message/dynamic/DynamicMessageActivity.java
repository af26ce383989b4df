/*
 * Lists stored dynamic messages in a two-line ListView. An ArrayAdapter subclass puts the message
 * text on the first line and the nickname and receive time on the second. Rows arrive
 * asynchronously from MessageManageUtils.readMessageList, whose callback appends them and only
 * then posts an event on the app's event bus. onItemClick reads the bean at the tapped position
 * from the same adapter and opens the video detail screen with it.
 */
package mobi.albemex.video.module.message.dynamic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.utils.TimeUtils;

import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.database.MessageManageUtils;
import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.player.VideoFrom;
import mobi.albemex.video.views.title.TitleBarView;
import mobi.albemex.video.videoapp.R;

/**
 * The stored dynamic messages (comments, replies and praise on videos), newest first. Opening the
 * screen marks them read and posts 36889, so the unread dot is counted again. A row opens the
 * video its jumpTo names.
 */
public class DynamicMessageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Holds both the list's rows and the lookup used by onItemClick, so a click position always
     * indexes the same bean that was drawn.
     */
    private ArrayAdapter<TableDynamicMessageBean> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_message);
        ((TitleBarView) getView(R.id.title_bar)).setTitle("动态消息");
        // Uses the two-line system row with text1 as the field id, so ArrayAdapter's own binding
        // targets text1; the getView override then rewrites both lines.
        mAdapter = new ArrayAdapter<TableDynamicMessageBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates or reuses the row and fills text1 with the bean's
                // toString, which the next lines overwrite.
                View view = super.getView(position, convertView, parent);
                // A null user_nickname leaves only the date on the second line; otherwise the
                // nickname is followed by two spaces. receive_time is divided by 1000 and narrowed
                // to int before formatting, e.g. 1500000000123 becomes 1500000000.
                TableDynamicMessageBean bean = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(bean.text);
                ((TextView) view.findViewById(android.R.id.text2)).setText((bean.user_nickname == null ? "" : bean.user_nickname + "  ")
                        + TimeUtils.getFormatDate((int) (bean.receive_time / 1000)));
                return view;
            }
        };
        ListView listView = getView(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // The list is read once, in onCreate; the listener runs later, so the screen first shows
        // an empty list.
        MessageManageUtils.readMessageList(TableDynamicMessageBean.class, new MessageManageUtils.OnGetMessageListListener<TableDynamicMessageBean>() {
            @Override
            public void response(List<TableDynamicMessageBean> list) {
                // addAll appends rather than replacing, and ArrayAdapter refreshes the ListView by
                // itself, so no notifyDataSetChanged is needed here.
                mAdapter.addAll(list);
                // Posted after the rows are added, so listeners hear of it only once the read has
                // finished.
                EventBusManager.getInstance().post(new EventObj(36889));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // jumpTo is passed on unchanged, and SRC_COMMENT_PAGE tells the detail screen where it was
        // opened from.
        VideoDetail.StartSelf(this, mAdapter.getItem(position).jumpTo, VideoFrom.SRC_COMMENT_PAGE);
    }
}
