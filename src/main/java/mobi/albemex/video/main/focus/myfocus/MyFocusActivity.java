/*
 * A screen that lists users in one of two modes, chosen by the launching intent. Recommend mode
 * loads one list of suggested users with footer paging turned off. Follows mode pages through the
 * accounts that a given uid follows, using an offset returned by the server. A StateView overlay
 * shows loading at start, empty when the loaded list has no rows, and error when a request fails
 * with nothing on screen. Header refresh and reload both fetch the first page again. Footer
 * refresh fetches the next page until paging is marked finished. The activity is registered on the
 * event bus from onCreate to onDestroy and shows a login dialog for one message.
 */
package mobi.albemex.video.main.focus.myfocus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.title.TitleBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFocusActivity extends BaseFragmentActivity implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {
    private String m_uid;
    private String m_nickname;
    /**
     * initView replaces this initializer. The adapter holds the list made there.
     */
    private List<SubscribeBeans.UserInfo> mList = new ArrayList<>();
    private RefreshListView mListView;
    private MyFocusAdapter mAdapter;
    private TitleBarView mTitleBarView;
    private boolean m_b_is_recommend = false;
    private StateView m_state_view;
    private StateEmptyCommonImage m_state_empty;
    /**
     * Paging cursor sent to the server. It is "0" for the first page, and after each successful
     * follows response it becomes bean.offset.
     */
    private String m_offset = "0";
    private static final String EMPTY_STRING = "更多优质订阅号等你发现";
    /**
     * Set when a load-more response reports no more or a load-more fails. footerRefresh then only
     * closes the footer, until a header refresh clears it again.
     */
    private boolean m_b_refresh_nomore= false;

    /**
     * Opens follows mode. The recommend extra is absent, so it reads as false.
     */
    public static void StartSelf(Context context, String uid, String str_nickname) {
        Intent intent = new Intent(context, MyFocusActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("nickname", str_nickname);
        context.startActivity(intent);
    }

    public static void StartSelf(Context context) {
        Intent intent = new Intent(context, MyFocusActivity.class);
        intent.putExtra("recommend", true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read before initView, because the title text depends on them.
        m_uid = getIntent().getStringExtra("uid");
        m_nickname = getIntent().getStringExtra("nickname");
        m_b_is_recommend = getIntent().getBooleanExtra("recommend",false);
        setContentView(R.layout.activity_my_focus);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        initView();
        m_state_view.setVisibility(View.VISIBLE);
        m_state_view.setStateLoading();
        if (m_b_is_recommend) {
            mListView.setFooterRefreshEnable(false);
            NetRequestRecommendList();
        } else {
            mListView.setFooterRefreshEnable(true);
            NetRequestFollows(true);
        }
        EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void initView() {
        mTitleBarView = (TitleBarView) getView(R.id.title_bar);
        // Three titles: recommend mode, the logged-in user's own uid, or another user's nickname
        // plus a suffix. TextUtils.equals treats two nulls as equal and one null as unequal.
        if (m_b_is_recommend) {
            mTitleBarView.setTitle("推荐订阅");
        } else if (TextUtils.equals(m_uid, UserUtils.getInstance().getUserId())) {
            mTitleBarView.setTitle("我的订阅");
        } else {
            mTitleBarView.setTitle(m_nickname + "的订阅");
        }
        mListView = (RefreshListView) getView(R.id.listview);
        m_state_view = (StateView) findViewById(R.id.stat_view);
        m_state_empty = new StateEmptyCommonImage(this);
        m_state_view.configStateEmpty(m_state_empty);
        m_state_view.setReloadCallBack(this);
        mList = new ArrayList<>();
        mAdapter = new MyFocusAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(this);
    }

    @Override
    public void headerRefresh() {
        if (m_b_is_recommend) {
            NetRequestRecommendList();
        } else {
            NetRequestFollows(true);
        }
    }

    @Override
    public void footerRefresh() {
        if (m_b_refresh_nomore) {
            mListView.setFooterRefreshFinish();
        }else {
            NetRequestFollows(false);
        }
    }

    private void NetRequestRecommendList() {
        HfModelRequestListenerABS<SubscribeBeans.RecommendSub> listenerABS = new HfModelRequestListenerABS<SubscribeBeans.RecommendSub>() {
            @Override
            public void onResponse(SubscribeBeans.RecommendSub bean) {
                if (isFinishing()) {
                    return;
                }
                // A null or empty response keeps the rows already shown. The empty state appears
                // only if the list is still empty.
                if (bean != null && bean.users != null && bean.users.size() > 0) {
                    mList.clear();
                    mList.addAll(bean.users);
                    mAdapter.notifyDataSetChanged();
                }
                if (mList.size() > 0) {
                    m_state_view.setVisibility(View.GONE);
                } else {
                    m_state_view.setVisibility(View.VISIBLE);
                    m_state_empty.setImageRes(R.mipmap.fans_empty);
                    m_state_empty.setText(EMPTY_STRING);
                    m_state_empty.setImageMarginTop(85);
                    m_state_view.setStateEmpty();
                }
                // Closed on both success and failure, so a header pull never stays spinning after
                // a reply.
                mListView.setHeaderRefreshFinish(true);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, SubscribeBeans.RecommendSub bean) {
                if (isFinishing()) {
                    return;
                }
                if (mList.size() == 0) {
                    m_state_view.setVisibility(View.VISIBLE);
                    m_state_view.setStateError();
                }
                mListView.setHeaderRefreshFinish(true);
            }
        };
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, "user/GetRecommends");
        HfModelRequest<SubscribeBeans.RecommendSub> request = new HfModelRequest<SubscribeBeans.RecommendSub>(HttpRequest.POST, url, listenerABS);
        HttpClient.addRequest(request);
    }

    /**
     * true means the first page for the initial load, a refresh or a reload; false means the next
     * page. A refresh resets the offset before the request is built, so it sends "0".
     */
    private void NetRequestFollows(final boolean b_refresh_or_more) {
        if (b_refresh_or_more) {
            m_b_refresh_nomore = false;
            m_offset = "0";
        }
        HfModelRequestListenerABS<SubscribeBeans.SubscribeList> listenerABS = new HfModelRequestListenerABS<SubscribeBeans.SubscribeList>() {
            @Override
            public void onResponse(SubscribeBeans.SubscribeList bean) {
                if (isFinishing()) {
                    return;
                }
                // On a refresh the old rows are cleared only when the reply arrives, so they stay
                // visible while it loads and stay in place if it fails.
                if (b_refresh_or_more) {
                    mListView.setHeaderRefreshFinish(true);
                    mList.clear();
                    mListView.setFooterRefreshNoMore(false);
                } else {
                    mListView.setFooterRefreshFinish();
                }
                // bean.more is only read for load-more. A first page always re-enables the footer,
                // and the next footer pull then finds out whether more exist.
                if (!b_refresh_or_more && !bean.more) {
                    mListView.setFooterRefreshNoMore(true);
                    m_b_refresh_nomore = true;

                }
                // The cursor from this response is the one the next footer pull sends.
                m_offset = bean.offset;
                mList.addAll(bean.follows);
                mAdapter.notifyDataSetChanged();
                if (mList.size() > 0) {
                    m_state_view.setVisibility(View.GONE);
                } else {
                    m_state_view.setVisibility(View.VISIBLE);
                    m_state_empty.setImageRes(R.mipmap.fans_empty);
                    m_state_empty.setText(EMPTY_STRING);
                    m_state_empty.setImageMarginTop(85);
                    m_state_view.setStateEmpty();
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, SubscribeBeans.SubscribeList bean) {
                if (isFinishing()) {
                    return;
                }
                if (b_refresh_or_more) {
                    mListView.setHeaderRefreshFinish(true);
                } else {
                    // A failed load-more ends paging until the next refresh, so a pull does not
                    // keep repeating a failing request.
                    mListView.setFooterRefreshFinish();
                    mListView.setFooterRefreshNoMore(true);
                    m_b_refresh_nomore = true;
                }
                // The error overlay appears only when nothing is shown. Otherwise the existing
                // rows stay visible.
                if (mList.size() == 0) {
                    m_state_view.setVisibility(View.VISIBLE);
                    m_state_view.setStateError();
                }
            }
        };
        String url = NetUtils.getUrl(AppKeyUrl.USER_URL, "follow/GetFollows");
        HfModelRequest<SubscribeBeans.SubscribeList> request = new HfModelRequest<SubscribeBeans.SubscribeList>(HttpRequest.POST, url, listenerABS);
        // m_uid is null in recommend mode, but this request is never made in that mode.
        request.addPostParameter("uid", m_uid);
        request.addPostParameter("offset", m_offset);
        HttpClient.addRequest(request);
    }

    @Override
    public void reload() {
        if (m_b_is_recommend) {
            NetRequestRecommendList();
        } else {
            NetRequestFollows(true);
        }
    }

    /**
     * Delivered on the main thread, so it can show a dialog directly. Any other message is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event == null) {
            return;
        }
        switch (event.n_message) {
            case 36885:
                LoginDialogManager loginDlg = new LoginDialogManager(this);
                loginDlg.show();
                break;
        }
    }
}
