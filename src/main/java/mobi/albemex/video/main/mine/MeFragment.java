/*
 * Drives the Me tab through bindUser, which switches between the login panel and the user panel
 * from UserUtils' login state, then fills in the avatar, nickname, fan and follow counts and the
 * unread-message dot. bindUser runs on each resume, after a profile refresh that each resume
 * starts while logged in, and on selected event-bus events. The profile answer and the database
 * count behind the dot arrive later, so both check isInvalid before touching views. The fragment
 * registers on the event bus once its view exists and unregisters in onDestroy. Each row click
 * opens the matching screen, and the fans and follow screens get the current user's id.
 */
package mobi.albemex.video.main.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.database.MessageManageUtils;
import mobi.albemex.video.main.fans.FansActivity;
import mobi.albemex.video.main.focus.myfocus.MyFocusActivity;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.message.dynamic.DynamicMessageActivity;
import mobi.albemex.video.module.message.system.SystemMessageActivity;
import mobi.albemex.video.module.mine.downloadlist.DownloadListActivity;
import mobi.albemex.video.module.mine.mycollection.MyCollectionActivity;
import mobi.albemex.video.module.mine.myinformation.MyInformationActivity;
import mobi.albemex.video.module.mine.mypublish.MyPublishActivity;
import mobi.albemex.video.module.mine.watchhistory.WatchHistoryActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.RoundImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The Me tab. Logged out it shows the phone login panel (MeFragmentLoginView); logged in it shows
 * the user kept by UserUtils and a row to each of the user's own screens. MainActivity calls
 * onResume again when the tab is shown, so the page is rebound there.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = MeFragment.class.getSimpleName();

    /**
     * Returns a new fragment on every call; this is not a singleton.
     */
    public static MeFragment getInstance() {
        return new MeFragment();
    }

    private View mLoginView;
    private View mUserView;
    private RoundImageView mAvatarImg;
    private TextView mNicknameTv;
    private TextView mFansTv;
    private TextView mFocusTv;
    private View mUnreadDot;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mLoginView = getView(view, R.id.view_me_login);
        mUserView = getView(view, R.id.layout_me_user);
        mAvatarImg = getView(view, R.id.img_me_avatar);
        mNicknameTv = getView(view, R.id.tv_me_nickname);
        mFansTv = getView(view, R.id.tv_me_fans);
        mFocusTv = getView(view, R.id.tv_me_focus);
        // The dot is shown only when the unread count is above zero.
        mUnreadDot = getView(view, R.id.img_me_message_unread);
        mAvatarImg.SetIsRound(true);
        // Every id in this array gets this fragment as its click listener; a row left out of it
        // never reaches onClick.
        int[] rows = {R.id.row_my_information, R.id.row_my_publish, R.id.row_my_collection,
                R.id.row_watch_history, R.id.row_download_list, R.id.row_fans, R.id.row_my_focus,
                R.id.row_system_message, R.id.row_dynamic_message};
        for (int id : rows) {
            getView(view, id).setOnClickListener(this);
        }
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page is first bound from the stored user so it shows at once, without waiting for
        // the network.
        bindUser();
        // The stored counts date from the login; the profile brings them up to date.
        if (UserUtils.getInstance().isLogin()) {
            LoginRequest.getCurrentLoginUserProfile(new HfModelRequestListenerABS<LoginMobileBean>() {
                @Override
                public void onResponse(LoginMobileBean bean) {
                    // The answer may come after the fragment is gone or after a logout; in either
                    // case the stored user is not overwritten.
                    if (isInvalid() || !UserUtils.getInstance().isLogin()) {
                        return;
                    }
                    // Storing the fresh profile is what makes bindUser read up-to-date fan and
                    // follow counts.
                    UserUtils.getInstance().setUserLoginBean(bean);
                    bindUser();
                }

                @Override
                public void onFailure(HttpError e, int errno, String msg, LoginMobileBean data) {
                }
            });
        }
    }

    private void bindUser() {
        // Views are null until onViewCreated, so an event or callback that arrives earlier changes
        // nothing.
        if (mLoginView == null) {
            return;
        }
        UserUtils user = UserUtils.getInstance();
        boolean login = user.isLogin();
        mLoginView.setVisibility(login ? View.GONE : View.VISIBLE);
        mUserView.setVisibility(login ? View.VISIBLE : View.GONE);
        if (!login) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.getAvatar(), mAvatarImg, BitmapUtils.getHeaderDisplayOptions());
        mNicknameTv.setText(user.getNickname());
        // Example: with 12 fans the text reads "粉丝 12".
        mFansTv.setText("粉丝 " + user.getFans());
        mFocusTv.setText("关注 " + user.getFocus());
        // The unread count is queried again on every bind; the sum of unread system and dynamic
        // messages arrives on the main thread.
        MessageManageUtils.isExistUnReadMessage(new MessageManageUtils.OnGetMessageUnReadCountListener() {
            @Override
            public void response(long count) {
                if (!isInvalid()) {
                    mUnreadDot.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Login, logout, a changed profile and the message events all change what the page shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        // Events that arrive after the fragment has become invalid are ignored.
        if (event == null || isInvalid()) {
            return;
        }
        // Each listed event code rebinds the whole page, including a new unread-count query; any
        // other code is ignored.
        switch (event.n_message) {
            case 36882:
            case 36883:
            case 36884:
            case 36886:
            case 36887:
            case 36888:
            case 36889:
            case 36896:
            case 36897:
            case 36898:
                bindUser();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        UserUtils user = UserUtils.getInstance();
        switch (v.getId()) {
            case R.id.row_my_information:
                open(MyInformationActivity.class);
                break;
            case R.id.row_my_publish:
                open(MyPublishActivity.class);
                break;
            case R.id.row_my_collection:
                open(MyCollectionActivity.class);
                break;
            case R.id.row_watch_history:
                open(WatchHistoryActivity.class);
                break;
            case R.id.row_download_list:
                open(DownloadListActivity.class);
                break;
            case R.id.row_fans:
                // The fans and follow screens are started with the logged-in user's id and
                // nickname; the other rows open with a plain Intent.
                FansActivity.StartSelf(getActivity(), user.getUserId(), user.getNickname());
                break;
            case R.id.row_my_focus:
                MyFocusActivity.StartSelf(getActivity(), user.getUserId(), user.getNickname());
                break;
            case R.id.row_system_message:
                open(SystemMessageActivity.class);
                break;
            case R.id.row_dynamic_message:
                open(DynamicMessageActivity.class);
                break;
        }
    }

    private void open(Class<?> cls) {
        // getActivity supplies the context for the Intent.
        startActivity(new Intent(getActivity(), cls));
    }
}
