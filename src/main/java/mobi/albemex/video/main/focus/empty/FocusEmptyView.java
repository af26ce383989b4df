/*
 * Shows up to six suggested users in a scrolling grid, with a complete button and a link to more
 * recommendations. updateInfo fills a list shared with FocusEmptyAdapter. Follow and cancel taps
 * from the adapter come back through its listener to focus and cancelFocus. Each one checks login,
 * calls FocusManager, and on success updates mFocusCount, the user's followed flag, the tapped
 * cell and the complete button's background. If nothing has been followed yet, the complete button
 * sends a single follow request for every shown user, then posts an event on the event bus. reset
 * clears everything for reuse.
 */
package mobi.albemex.video.main.focus.empty;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.main.focus.myfocus.MyFocusActivity;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.NoTouchGridView;

public class FocusEmptyView extends ScrollView implements View.OnClickListener {
    private NoTouchGridView mGridView;
    private Button mCompleteBtn;
    private TextView mDiscoverMoreTv;
    private FocusEmptyAdapter mFocusEmptyAdapter = null;
    private List<SubscribeBeans.UserInfo> mList = null;

    /**
     * Successful follows minus successful cancels since the last reset. Only its being above zero
     * is used, to pick the complete button's background and to decide whether focusAll runs.
     */
    private int mFocusCount = 0;

    public FocusEmptyView(Context context) {
        super(context);
        initView(context);
    }

    public FocusEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FocusEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setBackgroundResource(android.R.color.white);
        inflate(context, R.layout.view_empty_focus, this);
        mGridView = (NoTouchGridView) findViewById(R.id.girdview);
        mCompleteBtn = (Button) findViewById(R.id.btn_complete);
        mDiscoverMoreTv = (TextView) findViewById(R.id.tv_discover_more);
        mList = new ArrayList<>();
        // The adapter keeps this exact list instance, so updateInfo and reset must change it in
        // place and never assign a new list.
        mFocusEmptyAdapter = new FocusEmptyAdapter(getContext(), mList);
        mFocusEmptyAdapter.setOnActionListener(new FocusEmptyAdapter.OnActionListener() {
            @Override
            public boolean OnAction(int action, SubscribeBeans.UserInfo data, FocusEmptyAdapter.Holder holder) {
                if (action == ACTION_FOCUS) {
                    focus(data, holder);
                } else if (action == ACTION_CANCEL_FOCUS) {
                    cancelFocus(data, holder);
                }
                return false;
            }
        });
        // mFocusCount is still 0 here, so the view starts with the not-complete background.
        updateCompleteBtnState();
        mGridView.setAdapter(mFocusEmptyAdapter);
        mCompleteBtn.setOnClickListener(this);
        mDiscoverMoreTv.setOnClickListener(this);
    }

    /**
     * A null list leaves the current contents alone. Otherwise at most the first six users are
     * kept: 10 input users give 6 cells, and 3 give 3.
     */
    public void updateInfo(List<SubscribeBeans.UserInfo> list) {
        if (list != null) {
            mList.clear();
            int count = Math.min(list.size(), 6);
            for (int i = 0; i < count; i++) {
                mList.add(list.get(i));
            }
            mFocusEmptyAdapter.notifyDataSetChanged();
        }
    }

    private void updateCompleteBtnState() {
        boolean isComplete = mFocusCount > 0;
        if (isComplete) {
            mCompleteBtn.setBackgroundResource(R.mipmap.r_android_subscription_btn_up);
        } else {
            mCompleteBtn.setBackgroundResource(R.mipmap.r_android_subscription_btn);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                // Without a login the dialog is shown and nothing else happens, so no event is
                // posted.
                if (!UserUtils.getInstance().isLogin()) {
                    LoginDialogManager loginDlg = new LoginDialogManager(getContext());
                    loginDlg.show();
                    return;
                }
                // focusAll only sends the request. The event below is posted straight away and
                // does not wait for the server's reply.
                if (mFocusCount == 0) {
                    focusAll();
                }
                EventObj event = new EventObj(36903);
                event.m_arg0 = 1000;
                EventBusManager.getInstance().post(event);
                break;
            case R.id.tv_discover_more:
                MyFocusActivity.StartSelf(getContext());
                break;
        }
    }

    /**
     * Clears the count and the grid and restores the not-complete background. The followed flags
     * on the removed user objects are left as they were.
     */
    public void reset() {
        mFocusCount = 0;
        mList.clear();
        mFocusEmptyAdapter.notifyDataSetChanged();
        updateCompleteBtnState();
    }

    /**
     * The holder's mIsFocused check stops a second follow request for a cell that already shows
     * followed.
     */
    private void focus(final SubscribeBeans.UserInfo user, final FocusEmptyAdapter.Holder holder) {
        final Context context = getContext();
        if (!UserUtils.getInstance().isLogin()) {
            LoginDialogManager loginDlg = new LoginDialogManager(context);
            loginDlg.show();
        } else {
            if (!holder.mIsFocused) {
                FocusManager.getInstance().focus("" + user.uid, new FocusManager.OnFocusCallBack() {
                    @Override
                    public void success(String userId) {
                        // The context is captured when the tap happens. If it is an Activity that
                        // is finishing, the reply is dropped. Any other context always goes on to
                        // update the state.
                        if (context != null && context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        // The count, the user model and the holder are all updated together. A
                        // recycled cell then rebinds from user.followed and shows the same state
                        // as the holder.
                        mFocusCount++;
                        user.followed = true;
                        holder.setFocusState(true);
                        updateCompleteBtnState();
                    }

                    @Override
                    public void fail(String userId, String msg) {
                        ToastUtils.showToast(getContext(), "订阅失败。");
                    }
                });
            }
        }
    }

    private void cancelFocus(final SubscribeBeans.UserInfo user, final FocusEmptyAdapter.Holder holder) {
        final Context context = getContext();
        if (!UserUtils.getInstance().isLogin()) {
            LoginDialogManager loginDlg = new LoginDialogManager(context);
            loginDlg.show();
        } else {
            if (holder.mIsFocused) {
                // Mirrors focus, but only when the cell shows followed, and on success it lowers
                // the count by one.
                FocusManager.getInstance().focusCancel("" + user.uid, new FocusManager.OnFocusCancelCallBack() {
                    @Override
                    public void success(String userId) {
                        if (context != null && context instanceof Activity) {
                            if (((Activity) context).isFinishing()) {
                                return;
                            }
                        }
                        mFocusCount--;
                        user.followed = false;
                        holder.setFocusState(false);
                        updateCompleteBtnState();
                    }

                    @Override
                    public void fail(String userId, String msg) {
                        ToastUtils.showToast(null, msg);
                    }
                });
            }
        }
    }

    /**
     * Joins the shown uids with commas: users 12, 34 and 56 give "12,34,56". Only the first user
     * finds uid empty, because Long.toString never returns an empty string. An empty list still
     * sends a request with "". Both callbacks do nothing, so neither mFocusCount nor the cells
     * change after this request.
     */
    private void focusAll() {
        if (mList != null) {
            String uid = "";
            for (SubscribeBeans.UserInfo user : mList) {
                if (TextUtils.isEmpty(uid)) {
                    uid = Long.toString(user.uid);
                } else {
                    uid += "," + Long.toString(user.uid);
                }
            }
            FocusManager.getInstance().focus(uid, new FocusManager.OnFocusCallBack() {
                @Override
                public void success(String userId) {

                }

                @Override
                public void fail(String userId, String msg) {

                }
            });
        }
    }

}
