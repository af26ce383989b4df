/*
 * Lists stored system messages in a two-line ListView: the message text on the first line and only
 * the receive time on the second. The rows come from an asynchronous
 * MessageManageUtils.readMessageList call, whose callback appends them and then posts an event. A
 * tap reads the bean at that position from the same adapter and chooses the target screen by the
 * bean's type; both targets receive jumpTo as their argument.
 */
package mobi.albemex.video.module.message.system;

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
import mobi.albemex.video.database.table.TableSystemMessageBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.player.VideoFrom;
import mobi.albemex.video.push.PushConstants;
import mobi.albemex.video.views.title.TitleBarView;
import mobi.albemex.video.videoapp.R;

/**
 * The stored system messages, newest first. Opening the screen marks them read and posts 36888,
 * so the unread dot is counted again. A row opens the profile or video its jumpTo names, by its
 * child type; a plain text message opens nothing.
 */
public class SystemMessageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener {

    /**
     * Serves as both the ListView's data and the source for onItemClick, keeping tap positions and
     * beans aligned.
     */
    private ArrayAdapter<TableSystemMessageBean> mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ((TitleBarView) getView(R.id.title_bar)).setTitle("系统消息");
        // The system two-line row with text1 as ArrayAdapter's field; the override below replaces
        // what the default binding writes.
        mAdapter = new ArrayAdapter<TableSystemMessageBean>(this, android.R.layout.simple_list_item_2, android.R.id.text1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Unlike the dynamic list, no nickname is shown; the second line is just the date,
                // from receive_time divided by 1000 and cast to int.
                TableSystemMessageBean bean = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(bean.text);
                ((TextView) view.findViewById(android.R.id.text2)).setText(TimeUtils.getFormatDate((int) (bean.receive_time / 1000)));
                return view;
            }
        };
        ListView listView = getView(R.id.listview);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);

        // Read once per screen creation; until the callback runs the list is empty.
        MessageManageUtils.readMessageList(TableSystemMessageBean.class, new MessageManageUtils.OnGetMessageListListener<TableSystemMessageBean>() {
            @Override
            public void response(List<TableSystemMessageBean> list) {
                // Appends, and ArrayAdapter refreshes the ListView itself.
                mAdapter.addAll(list);
                // Sent only after the rows are in the adapter.
                EventBusManager.getInstance().post(new EventObj(36888));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bean's type decides the target; a type matching neither constant falls through both
        // branches and the tap does nothing.
        TableSystemMessageBean bean = mAdapter.getItem(position);
        if (bean.type == PushConstants.SYSTEM_USER_PROFILE) {
            // For profile messages jumpTo is handed to ProfileActivity as its argument.
            ProfileActivity.startSelf(this, bean.jumpTo);
        } else if (bean.type == PushConstants.SYSTEM_VIDEO_DETAIL) {
            // For video messages jumpTo goes to VideoDetail, tagged with SRC_SYSTEM_MESSAGE_PAGE
            // as the source.
            VideoDetail.StartSelf(this, bean.jumpTo, VideoFrom.SRC_SYSTEM_MESSAGE_PAGE);
        }
    }
}
