/*
 * Binds fan rows from the list FansActivity owns and handles taps on them. getView reuses row
 * views through Holder, draws the follow button from each user's followed flag and hides it on the
 * viewer's own row; tapping a row opens that user's profile. Views routed to the shared onClick
 * carry their row position as a tag. A follow tap needs a login; otherwise it calls FocusManager,
 * and the callback flips the flag and redraws the list.
 */
package mobi.albemex.video.main.fans;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class FansAdapter extends BaseAdapter implements View.OnClickListener {
    private Activity mActivity = null;
    /**
     * The activity changes this same list, and getCount reads its size on each call.
     */
    private List<SubscribeBeans.UserInfo> mList = null;
    private LayoutInflater mInflater = null;

    public FansAdapter(Activity activity, List<SubscribeBeans.UserInfo> info) {
        mActivity = activity;
        mList = info;
        mInflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A new row is inflated and its Holder cached in the tag only when no recycled view is
        // passed in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_focus, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A fresh listener is set on each bind so a recycled row opens the profile for its current
        // position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ProfileActivity.startSelf(mActivity, String.valueOf(mList.get(position).uid));
                } catch (Throwable ex) {
                }
            }
        });

        // The followed flag picks the subscribed or unsubscribed button image. Both branches set
        // it because a recycled row may still show the other one.
        if(mList.get(position).followed){
            holder.m_btn_focus.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
        }else{
            holder.m_btn_focus.setBackgroundResource(R.mipmap.r_android_detail_subscription);
        }

        // Compares ids as strings; on the viewer's own row the follow button is INVISIBLE, which
        // keeps that row aligned with the others.
        if(TextUtils.equals(String.valueOf(mList.get(position).uid),UserUtils.getInstance().getUserId())){
            holder.m_btn_focus.setVisibility(View.INVISIBLE);
        }else{
            holder.m_btn_focus.setVisibility(View.VISIBLE);
        }

        // The adapter itself handles button taps and finds the row through the position tags
        // below. These tags are rewritten on every bind because rows are recycled.
        holder.m_btn_focus.setOnClickListener(this);
        holder.mNicknameTv.setTag(position);
        holder.mHeaderImg.setTag(position);
        holder.m_btn_focus.setTag(position);

        // Errors while setting text or loading the avatar are swallowed, so a bad row still
        // returns its view.
        try {
            holder.mNicknameTv.setText(mList.get(position).nickname);
            holder.m_tv_signature.setText(mList.get(position).signature);
            ImageLoader.getInstance().displayImage(mList.get(position).avatar, holder.mHeaderImg, BitmapUtils.getHeaderDisplayOptions());
        } catch (Throwable ex) {
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Requires the Integer position tag set in getView.
        final int n_pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.img_header:
            case R.id.tv_nickname:
                try {
                    ProfileActivity.startSelf(mActivity, String.valueOf(mList.get(n_pos).uid));
                } catch (Throwable ex) {
                }
                break;
            case R.id.btn_focus:
                // A tap while logged out only posts the login event, which FansActivity turns into
                // the login dialog; no request starts.
                if(!UserUtils.getInstance().isLogin()){
                    // 36885: ask the activity to show the login dialog
                    EventObj event = new EventObj(36885);
                    EventBusManager.getInstance().post(event);
                    return;
                }
                try {
                    // The current followed flag decides whether the tap cancels or follows.
                    // Callbacks write back to the user captured at tap time, wherever the list
                    // has moved it since.
                    final SubscribeBeans.UserInfo user = mList.get(n_pos);
                    if(user.followed){
                        FocusManager.getInstance().focusCancel(String.valueOf(mList.get(n_pos).uid), new FocusManager.OnFocusCancelCallBack() {
                            @Override
                            public void success(String userId) {
                                // Each callback skips its update once the activity is finished.
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    // Setting the flag on the captured object and calling
                                    // notifyDataSetChanged redraws the button with the new image
                                    // through getView.
                                    user.followed = false;
                                    ToastUtils.showToast(VideoApplication.instance(), "已取消订阅");
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(String userId, String msg) {
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    ToastUtils.showToast(VideoApplication.instance(), "取消订阅失败");
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }else{
                        FocusManager.getInstance().focus(String.valueOf(mList.get(n_pos).uid), new FocusManager.OnFocusCallBack() {

                            @Override
                            public void success(String userId) {
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    user.followed = true;
                                    ToastUtils.showToast(VideoApplication.instance(), "已成功订阅");
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(String userId, String msg) {
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    // A failed follow leaves the flag false and redraws, so the
                                    // button keeps its unsubscribed image.
                                    user.followed = false;
                                    ToastUtils.showToast(VideoApplication.instance(), "订阅失败");
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }

                } catch (Throwable ex) {
                }
                break;
            default:break;
        }
    }


    /**
     * Caches a row's child views; the avatar is set to round drawing once, when the row is
     * created.
     */
    private class Holder {
        RoundImageView mHeaderImg;
        TextView mNicknameTv, m_tv_signature;
        Button m_btn_focus;

        public Holder(View convertView) {
            mHeaderImg = (RoundImageView) convertView.findViewById(R.id.img_header);
            mNicknameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
            m_tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            m_btn_focus = (Button)convertView.findViewById(R.id.btn_focus);
            mHeaderImg.SetIsRound(true);
        }

    }

}
