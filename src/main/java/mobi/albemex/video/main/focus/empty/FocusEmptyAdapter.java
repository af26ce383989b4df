/*
 * Shows a list of users as grid cells with an avatar, nickname, signature and a follow toggle. The
 * adapter reads the list instance it was given, so the owner can change that list in place and
 * then call notifyDataSetChanged. A tap on the toggle does not call the server here. It passes the
 * user and the cell's Holder to the OnActionListener, which later updates both through
 * Holder.setFocusState. A tap on the avatar opens that user's profile.
 */
package mobi.albemex.video.main.focus.empty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

public class FocusEmptyAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * This is the caller's list, not a copy, so changes the owner makes to it show up after
     * notifyDataSetChanged.
     */
    private List<SubscribeBeans.UserInfo> mList = null;
    private LayoutInflater mInflater = null;
    private OnActionListener mListener;

    public FocusEmptyAdapter(Context context, List<SubscribeBeans.UserInfo> list) {
        mContext = context;
        mList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_focus_empty_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final SubscribeBeans.UserInfo user = getUserData(position);
        ImageLoader.getInstance().displayImage(user.avatar, holder.mHeaderImg, BitmapUtils.getHeaderDisplayOptions());
        holder.mNicknameTv.setText(user.nickname);
        holder.mSignTv.setText(user.signature);
        holder.mFocusTv.setSelected(user.followed);
        // setFocusState replaces the selected state set just above with its inverse: a followed
        // user ends with the toggle unselected and mIsFocused true.
        if (user.followed) {
            holder.setFocusState(true);
        } else {
            holder.setFocusState(false);
        }
        // The anonymous listener needs a final reference. It captures this row's holder and user,
        // and the next getView for a recycled view replaces the listener.
        final Holder finalHolder = holder;
        holder.mFocusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    // Reads the holder's displayed state. A successful follow or cancel updates
                    // the holder and user.followed, so a rebound row keeps the same state.
                    if (finalHolder.mIsFocused) {
                        mListener.OnAction(OnActionListener.ACTION_CANCEL_FOCUS, user, finalHolder);
                    } else {
                        mListener.OnAction(OnActionListener.ACTION_FOCUS, user, finalHolder);
                    }
                }
            }
        });
        holder.mHeaderImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // uid is numeric and is turned into a string by concatenation, for example 42
                // becomes "42".
                ProfileActivity.startSelf(mContext, user.uid + "");
            }
        });
        return convertView;
    }

    /**
     * Returns null when the index is outside the list. getView only asks for positions below
     * getCount, so those stay in range.
     */
    private SubscribeBeans.UserInfo getUserData(int index) {
        if (index < 0 || index >= mList.size()) {
            return null;
        }
        return mList.get(index);
    }

    /**
     * Caches the cell's child views and mIsFocused, the follow state the toggle is showing. Click
     * handling reads mIsFocused to choose between follow and cancel.
     */
    public class Holder {
        RoundImageView mHeaderImg;
        TextView mNicknameTv;
        TextView mFocusTv;
        TextView mSignTv;
        boolean mIsFocused = false;

        public Holder(View convertView) {
            mHeaderImg = (RoundImageView) convertView.findViewById(R.id.img_header);
            mNicknameTv = (TextView) convertView.findViewById(R.id.tv_nickname);
            mFocusTv = (TextView) convertView.findViewById(R.id.tv_focus);
            mSignTv = (TextView) convertView.findViewById(R.id.tv_sign);
            mHeaderImg.SetIsRound(true);
        }

        /**
         * Two labels and an inverted selected state: focus true gives selected false and the first
         * label, focus false gives selected true and the second label.
         */
        public void setFocusState(boolean focus) {
            if (focus) {
                mFocusTv.setSelected(false);
                mFocusTv.setText("已订阅");
                mIsFocused = true;
            } else {
                mFocusTv.setSelected(true);
                mFocusTv.setText("订阅");
                mIsFocused = false;
            }
        }

    }

    /**
     * The boolean result is not read by the adapter.
     */
    interface OnActionListener {
        int ACTION_FOCUS = 1;
        int ACTION_CANCEL_FOCUS = 2;

        boolean OnAction(int action, SubscribeBeans.UserInfo data, Holder holder);
    }
}
