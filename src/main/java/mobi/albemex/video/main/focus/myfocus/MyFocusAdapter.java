/*
 * Shows a list of followed users, each row with avatar, nickname, signature and a follow toggle
 * button, backed by a caller-owned list of SubscribeBeans.UserInfo. getView binds a row through a
 * cached Holder and stores the row position as a tag on the avatar, nickname and button. The
 * shared onClick reads that tag back to know which entry was touched. Tapping a row, avatar or
 * nickname opens ProfileActivity for that uid. Tapping the button asks FocusManager to follow or
 * unfollow, and the callback flips the entry's followed flag and calls notifyDataSetChanged so
 * getView redraws the button.
 */
package mobi.albemex.video.main.focus.myfocus;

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

public class MyFocusAdapter extends BaseAdapter implements View.OnClickListener {

    private Activity mActivity = null;
    /**
     * Held by reference, so the caller and this adapter see the same entries and the follow
     * callbacks write followed back into it; it must not be null, since getCount calls size on it.
     */
    private List<SubscribeBeans.UserInfo> mList = null;
    private LayoutInflater mInflater = null;

    public MyFocusAdapter(Activity activity, List<SubscribeBeans.UserInfo> list) {

        this.mActivity = activity;
        this.mList = list;
        this.mInflater = mActivity.getLayoutInflater();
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
        Holder holder;

        // Views are inflated and looked up only for a fresh row; a recycled convertView already
        // carries its Holder as its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_my_focus, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // A new listener is set on every bind because a recycled row would otherwise keep the
        // position of the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    ProfileActivity.startSelf(mActivity, String.valueOf(mList.get(position).uid));
                } catch (Throwable ignored) {
                }
            }
        });

        if (mList.get(position).followed) {
            holder.m_btn_focus.setBackgroundResource(R.mipmap.r_android_detail_subscription_up);
        } else {
            holder.m_btn_focus.setBackgroundResource(R.mipmap.r_android_detail_subscription);
        }

        // Both sides are compared as strings, so a numeric uid 42 matches a user id of "42"; the
        // viewer's own row hides its button with INVISIBLE, so the layout does not shift.
        if (TextUtils.equals(String.valueOf(mList.get(position).uid), UserUtils.getInstance().getUserId())) {
            holder.m_btn_focus.setVisibility(View.INVISIBLE);
        } else {
            holder.m_btn_focus.setVisibility(View.VISIBLE);
        }

        // All rows share this adapter as the button listener, and the position tags set just below
        // are what onClick uses to tell rows apart.
        holder.m_btn_focus.setOnClickListener(this);
        holder.mNicknameTv.setTag(position);
        holder.mHeaderImg.setTag(position);
        holder.m_btn_focus.setTag(position);

        // Any Throwable from text or image binding is swallowed, so the row is still returned.
        try {

            holder.mNicknameTv.setText(mList.get(position).nickname);
            holder.m_tv_signature.setText(mList.get(position).signature);

            ImageLoader.getInstance().displayImage(mList.get(position).avatar, holder.mHeaderImg, BitmapUtils.getHeaderDisplayOptions());

        } catch (Throwable ignore) {
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each view handled here must carry an Integer position tag from getView; the cast unboxes
        // it.
        final int n_pos = (int) v.getTag();

        switch (v.getId()) {
            case R.id.img_header:
            case R.id.tv_nickname:
                try {
                    ProfileActivity.startSelf(mActivity, String.valueOf(mList.get(n_pos).uid));
                } catch (Throwable ignore) {
                }
                break;
            case R.id.btn_focus:
                // Without a login no request is sent; event 36885 is posted on the event bus
                // instead and the button stays as it is.
                if (!UserUtils.getInstance().isLogin()) {
                    EventBusManager.getInstance().post(new EventObj(36885));
                    return;
                }
                try {
                    // The current followed flag chooses the call: a followed entry is unfollowed,
                    // any other is followed.
                    if (mList.get(n_pos).followed) {

                        FocusManager.getInstance().focusCancel(String.valueOf(mList.get(n_pos).uid), new FocusManager.OnFocusCancelCallBack() {

                            @Override
                            public void success(String uid) {

                                // The flag changes only on success and only while the activity is
                                // still running; otherwise the list and view are left untouched.
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    mList.get(n_pos).followed = false;
                                    ToastUtils.showToast(VideoApplication.instance(), "已取消订阅");
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(String uid, String errorMsg) {

                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    ToastUtils.showToast(VideoApplication.instance(), "取消订阅失败");
                                    // On failure the flag stays true, so the redraw keeps the
                                    // followed background.
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    } else {
                        FocusManager.getInstance().focus(String.valueOf(mList.get(n_pos).uid), new FocusManager.OnFocusCallBack() {

                            @Override
                            public void success(String uid) {
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    mList.get(n_pos).followed = true;
                                    ToastUtils.showToast(VideoApplication.instance(), "已成功订阅");
                                    notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void fail(String uid, String errorMsg) {
                                if (!ContextUtils.isContextFinish(mActivity)) {
                                    // A failed follow leaves the flag false and redraws, restoring
                                    // the not-followed background.
                                    mList.get(n_pos).followed = false;
                                    ToastUtils.showToast(VideoApplication.instance(), "订阅失败");
                                    notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } catch (Throwable ignore) {
                }
                break;
            default:
                break;
        }

    }

    /**
     * Caches the four child views of one row so getView does not call findViewById on every bind;
     * the avatar is switched to round drawing once here.
     */
    private class Holder {

        RoundImageView mHeaderImg;
        TextView mNicknameTv;
        TextView m_tv_signature;
        Button m_btn_focus;

        public Holder(View convertView) {

            mHeaderImg = (RoundImageView) convertView.findViewById(R.id.img_header);
            mNicknameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
            m_tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
            m_btn_focus = (Button) convertView.findViewById(R.id.btn_focus);

            mHeaderImg.SetIsRound(true);

        }
    }
}
