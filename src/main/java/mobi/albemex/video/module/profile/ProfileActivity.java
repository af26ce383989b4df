/*
 * Shows one user's profile: a header with that user's details above a paged list of the videos
 * they published. The activity is opened through startSelf with a "uid" extra and closes at once
 * without one. onCreate, reload and headerRefresh each send the profile request and the first-page
 * video request together, while footerRefresh asks for later pages with the cursor saved from the
 * last response. The response callbacks share mList with the adapter and mHasNextPage and
 * mLastIdOffset with the paging code, and each callback drops its result once the activity is
 * finishing.
 */
package mobi.albemex.video.module.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.UserBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoAPI;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.mine.mypublish.UserVideoListBean;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;

public class ProfileActivity extends BaseFragmentActivity implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {

    /**
     * Covers the list with the loading, error or empty state; only the profile callbacks switch it
     * to normal or error.
     */
    private StateView mStateView = null;
    private ProfileHeaderView mProfileHeaderView = null;
    private RefreshListView mListView = null;
    private ProfileAdapter mAdapter = null;
    /**
     * The same list object is handed to ProfileAdapter in initView, so the callbacks change it in
     * place and then call notifyDataSetChanged.
     */
    private List<VideoBean> mList = null;
    private String mUserId = "";
    /**
     * True when the uid matches the logged-in user's id; it picks the empty-state text, is passed
     * to the adapter, and makes the video request send an empty user id.
     */
    private boolean mIsMe = false;
    /**
     * Paging cursor taken from the last response's pagelastobj; only next-page requests send it,
     * while first-page requests send an empty string.
     */
    private String mLastIdOffset = "";
    private boolean mHasNextPage = false;
    /**
     * Set on the first profile success and never reset, so a later profile failure keeps the
     * loaded screen instead of showing the error state.
     */
    private boolean mHeaderDataGetSuccess = false;
    private StateEmptyCommonImage mStateEmptyCommonImage = null;

    /**
     * Puts the "uid" extra that onCreate requires before the activity can stay open.
     */
    public static void startSelf(Context context, String uid) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        setStatusBarColor(true, getResources().getColor(R.color.status_bar_color_red));
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("uid")) {
                mUserId = intent.getStringExtra("uid");
            }
        }
        // Returning right after finish matters because initView has not run yet, so no views exist
        // to load into.
        if (TextUtils.isEmpty(mUserId)) {
            finish();
            return;
        }
        mIsMe = TextUtils.equals(UserUtils.getInstance().getUserId(), mUserId);
        initView();
        // Loading stays up until the profile request answers; the video request never changes this
        // state.
        mStateView.setStateLoading();
        getUserProfile();
        getUserVideoList(true);

    }

    private void initView() {
        mListView = (RefreshListView) findViewById(R.id.listview);
        mProfileHeaderView = new ProfileHeaderView(this);
        mListView.addHeaderView(mProfileHeaderView);
        mList = new ArrayList<>();
        mAdapter = new ProfileAdapter(this, mList, mIsMe);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
        mStateView = (StateView) getView(R.id.state_view);
        mStateView.setReloadCallBack(this);

        mStateEmptyCommonImage = new StateEmptyCommonImage(this);
        mStateEmptyCommonImage.setImageRes(R.mipmap.ic_empty_message_dynamic);
        if (mIsMe) {
            mStateEmptyCommonImage.setText("空荡荡的留下点什么吧~");
        } else {
            mStateEmptyCommonImage.setText("该用户很懒什么都没留下~");
        }

        mStateView.configStateEmpty(mStateEmptyCommonImage);

        mListView.getRefreshHeader().setBackgroundResource(R.color.tap_bar_color);
        // Turns off the header pull refresh, so headerRefresh is not started by the pull gesture
        // here; the footer is left as the list sets it up.
        mListView.setHeaderRefreshEnable(false);

    }

    /**
     * Retrying from the error state, which only a profile failure sets, also asks again for the
     * first page of videos: it was sent with the profile and may have failed with it.
     */
    @Override
    public void reload() {
        mStateView.setStateLoading();
        getUserProfile();
        getUserVideoList(true);
    }

    @Override
    public void headerRefresh() {
        getUserProfile();
        getUserVideoList(true);
    }

    /**
     * Until a page has reported a next page, the footer is closed without sending a request.
     */
    @Override
    public void footerRefresh() {
        if (mHasNextPage) {
            getUserVideoList(false);
        } else {
            mListView.setFooterRefreshFinish();
        }
    }

    private void getUserProfile() {
        // A success fills the header, shows the normal state and closes any running header refresh
        // indicator.
        LoginRequest.getUserInfo(mUserId, new HfModelRequestListenerABS<UserBean>() {
            @Override
            public void onResponse(UserBean bean) {
                if (!isFinishing()) {
                    mHeaderDataGetSuccess = true;
                    mStateView.setStateNormal();
                    mProfileHeaderView.update(bean);
                    mListView.setHeaderRefreshFinish(true);
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, UserBean bean) {
                if (!isFinishing()) {
                    // Shows the error screen only if no profile has loaded yet, which is what lets
                    // reload recover it.
                    if (!mHeaderDataGetSuccess) {
                        mStateView.setStateError();
                    }

                }
            }
        });
    }

    /**
     * With isRefresh true the first page replaces the list, and with false the next page is
     * appended to it.
     */
    private void getUserVideoList(final boolean isRefresh) {
        HfModelRequestListenerABS<UserVideoListBean> hfModelRequestListenerABS = new HfModelRequestListenerABS<UserVideoListBean>() {
            @Override
            public void onResponse(UserVideoListBean bean) {
                if (!isFinishing()) {
                    // The cursor and the next-page flag are updated on every response, including
                    // ones that carry no videos.
                    mLastIdOffset = bean.pagelastobj;
                    mHasNextPage = bean.hasnextpage == 1;
                    // For example, a refresh that returns 10 videos with hasnextpage 1 leaves 10
                    // rows and the footer open; a next page of 5 with hasnextpage 0 then gives 15
                    // rows and marks the footer as having no more.
                    if (bean.videos != null && bean.videos.size() > 0) {
                        if (isRefresh) {
                            mList.clear();
                            mList.addAll(bean.videos);
                            mAdapter.notifyDataSetChanged();
                            mListView.setHeaderRefreshFinish(true);
                        } else {
                            mList.addAll(bean.videos);
                            mAdapter.notifyDataSetChanged();
                            mListView.setFooterRefreshFinish();
                        }
                        mListView.setFooterRefreshNoMore(!mHasNextPage);
                    } else if (!isRefresh) {
                        mListView.setFooterRefreshFinish();
                        mListView.setFooterRefreshNoMore(!mHasNextPage);
                    }

                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, UserVideoListBean bean) {
                if (!isFinishing()) {
                    // Both first-page and next-page failures close the footer; the toast uses the
                    // application instance rather than this activity.
                    mListView.setFooterRefreshFinish();
                    ToastUtils.showToast(VideoApplication.gInstance, "加载失败，请稍后重试");
                }
            }
        };
        // First-page requests send an empty cursor, and later pages send the saved one.
        VideoAPI.getVideoPublishList(hfModelRequestListenerABS, isRefresh ? "" : mLastIdOffset, mIsMe ? "" : mUserId);
    }
}
