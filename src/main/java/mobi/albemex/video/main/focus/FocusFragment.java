/*
 * Shows the subscription tab: a pull-to-refresh list whose header is a row of followed users and
 * whose rows are subscribed videos, a state view over the list, and a separate empty view that
 * lists recommended users. On creation it requests the follow list if the user is logged in, and
 * recommendations otherwise. A successful, non-empty follow list fills the header and starts the
 * subscribed-video loader; an empty or failed follow list falls back to the recommendations
 * loader, whose result fills the empty view. Event-bus messages on the main thread drive login
 * switches, follow changes, manual refresh and playback updates. Each loader is created once,
 * reused on later requests, and drops its results once the activity is gone or finishing.
 */
package mobi.albemex.video.main.focus;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.helper.ListviewChildrenManager;
import mobi.albemex.video.helper.ListviewScrollDistanceDetector;
import mobi.albemex.video.main.focus.data.GetFollowsLoader;
import mobi.albemex.video.main.focus.data.GetRecommendsUserLoader;
import mobi.albemex.video.main.focus.data.MySubscribeVideoLoader;
import mobi.albemex.video.main.focus.empty.FocusEmptyView;
import mobi.albemex.video.main.focus.myfocus.MyFocusActivity;
import mobi.albemex.video.player.FocusPlayer;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;
import mobi.albemex.video.views.title.TitleBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页关注列表页面
 */

public class FocusFragment extends BaseFragment implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {
    public static final String TAG = FocusFragment.class.getSimpleName();
    private TitleBarView mTitleBarView = null;
    private RefreshListView mListView = null;//推荐主播后面显示订阅视频列表
    private TopFocusView mTopFocusView = null;
    private FocusEmptyView mFocusEmptyView = null;//盒子
    private RelativeLayout mContainerView = null;//视图容器

    private SubscribeVideoAdapter mSubscribeVideoAdapte; //订阅视频适配器
    private StateView mStateView = null;//状态view
    //用于管理播放View
    private ListviewChildrenManager mPlayerList = new ListviewChildrenManager();

    private GetFollowsLoader mGetFollowsLoader;//用户订阅列表数据加载
    private GetRecommendsUserLoader mGetRecommendsLoader;//推荐用户加载器
    private MySubscribeVideoLoader mMySubscribeVideoLoader;//用户订阅视频列表加载

    /**
     * Set by onUserFocusChange while logged in and cleared in onResume, so any number of follow
     * changes while away lead to one header refresh on return.
     */
    private boolean mFocusUserChange = false;

    public static FocusFragment getInstance() {
        return new FocusFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_focus, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleBarView = getView(view, R.id.title_bar);
        mTitleBarView.setTitle("订阅");
        mTitleBarView.getLeftImg().setVisibility(View.GONE);
        mTitleBarView.setRightImage(R.mipmap.ic_home_focus_add);
        int paddingValue = DisplayUtils.dip2px(12, getContext());
        mTitleBarView.getRightImg().setPadding(paddingValue, paddingValue, paddingValue, paddingValue);

        mTitleBarView.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //自己编辑
                MyFocusActivity.StartSelf(getContext());
            }
        });

        mStateView = getView(view, R.id.state_view);

        StateEmptyCommonImage emptyItem = new StateEmptyCommonImage(getActivity());
        emptyItem.setImageRes(R.mipmap.fan_empty);
        emptyItem.setText("什么也没有");
        mStateView.configStateEmpty(emptyItem);
        mStateView.configStateError(new StateErrorCommon(getActivity()));
        mStateView.setReloadCallBack(this);
        // Tapping the empty state shows loading and then calls reload, which requests the follow
        // list again rather than recommendations.
        mStateView.setEmptyCallBack(new StateView.EmptyCallBack() {
            @Override
            public void empty() {
                mStateView.setStateLoading();
                reload();
            }
        });

        mFocusEmptyView = getView(view, R.id.focus_empty_view);
        mListView = getView(view, R.id.listview);
        mContainerView = getView(view, R.id.container_focus);

        mListView.setOnRefreshListener(this);
        // Off until the first subscribed-video page arrives (see footerRefresh).
        mListView.setFooterRefreshEnable(false);
        // The adapter shares mPlayerList with this fragment, so onPausePlayer and
        // onUpdateVideoProgress can find player rows by adapter position.
        mSubscribeVideoAdapte = new SubscribeVideoAdapter(getActivity(), mPlayerList);
        mListView.setAdapter(mSubscribeVideoAdapte);//视频订阅列表绑定

        mTopFocusView = new TopFocusView(getActivity());//推荐区
        // Because this header sits in the list, list positions are one ahead of adapter positions;
        // the player loops subtract getHeaderViewsCount for that reason.
        mListView.addHeaderView(mTopFocusView);//放置到订阅视频列表区上边

        mListView.setOnMyScrollListener(mOnScrollListener);

        mStateView.setListView(mListView);

        mStateView.setStateLoading();

        //若用户已经登录，则进入我的订阅列表。若未登陆，先进入推荐列表
        if (UserUtils.getInstance().isLogin()) {
            getFollows();
        } else {
            getRecommend();
        }

        // Registered only after the views exist, since every event handler touches mListView or
        // mStateView; unregistered in onDestroy.
        EventBusManager.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    //回到页面后，如果关注的用户有变化，则刷新列表
    @Override
    public void onResume() {
        // The flag is cleared before refreshing, so a later resume without new follow changes does
        // not refresh again.
        if (mFocusUserChange) {
            mFocusUserChange = false;
            headerRefresh();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPausePlayer();
    }

    @Override
    public void headerRefresh() {
        // Visible players are stopped before the follow list is requested again, since the video
        // rows may be replaced when new data arrives.
        onPausePlayer();
        getFollows();
    }

    @Override
    public void footerRefresh() {
        // The "next" tag comes back as userdata to OnMySubscribeVideoDataChange, which then
        // finishes the footer instead of the header; footer refresh is enabled only in that
        // callback, after the loader exists.
        mMySubscribeVideoLoader.getNextPage("next");
    }

    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        // Each onScroll call is passed to this detector, built with a value of 10, and its latest
        // result is kept in mLastChanged.
        ListviewScrollDistanceDetector mScrollState = new ListviewScrollDistanceDetector(10);
        boolean mLastChanged = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            boolean changed = mScrollState.onScroll(mListView, firstVisibleItem, visibleItemCount, totalItemCount);
            if (mLastChanged != changed) {
                mLastChanged = changed;
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onPausePlayer();
        }
    }

    @Override
    public void reload() {
        getFollows();
    }


    /**
     * Resets and shows the empty view, then fills it with a copy of the recommended users held by
     * the recommendations loader; it is called only after that loader reports success.
     */
    private void showEmptyView() {
        if (mFocusEmptyView != null) {
            mFocusEmptyView.reset();
            mFocusEmptyView.setVisibility(View.VISIBLE);
        }
        if (mGetRecommendsLoader != null) {
            List<SubscribeBeans.UserInfo> list = new ArrayList<SubscribeBeans.UserInfo>();
            mGetRecommendsLoader.copyData(list);
            mFocusEmptyView.updateInfo(list);
        }
    }

    private void hiddenEmptyView() {
        if (mFocusEmptyView != null) {
            mFocusEmptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The first call creates the loader and attaches its listener; later calls only refresh it, so
     * one listener is attached in total.
     */
    private void getFollows() {
        if (mGetFollowsLoader != null) {
            mGetFollowsLoader.refrush("refrush");
        } else {
            mGetFollowsLoader = new GetFollowsLoader("");
            mGetFollowsLoader.setOnDataChangeListener(new IDataLoaderAbs.OnDataChangeListener() {
                @Override
                public void onChanged(IDataLoaderAbs loader, String userdata, boolean success, Object expand) {
                    // Loader results can arrive after the screen has closed, so they are dropped
                    // once the activity is null or finishing.
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    OnGetFollowsDataChange(userdata, success, expand);
                }
            });
            mGetFollowsLoader.refrush("refrush");
        }
    }

    private void getRecommend() {
        if (mGetRecommendsLoader != null) {
            mGetRecommendsLoader.refrush("refrush");
        } else {
            mGetRecommendsLoader = new GetRecommendsUserLoader("");
            mGetRecommendsLoader.setOnDataChangeListener(new IDataLoaderAbs.OnDataChangeListener() {
                @Override
                public void onChanged(IDataLoaderAbs loader, String userdata, boolean success, Object expand) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    OnGetRecommendsDataChange(userdata, success, expand);
                }
            });
            mGetRecommendsLoader.refrush("refrush");
        }
    }

    /**
     * Unlike the two loaders above, this one is created only when missing and then refreshed on
     * every call through the same line.
     */
    private void getSubscribeVideoList() {
        if (mMySubscribeVideoLoader == null) {
            mMySubscribeVideoLoader = new MySubscribeVideoLoader("SubscribeVideoList");
            mMySubscribeVideoLoader.setOnDataChangeListener(new IDataLoaderAbs.OnDataChangeListener() {
                @Override
                public void onChanged(IDataLoaderAbs loader, String userdata, boolean success, Object expand) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    OnMySubscribeVideoDataChange(userdata, success, expand);
                }
            });
        }

        mMySubscribeVideoLoader.refrush("refrush");

    }

    /**
     * Example: with three followed users, the header shows three cells, the video list is
     * requested and the empty view is hidden; with zero users the header collapses and
     * recommendations are requested. On failure the header is not updated and keeps its previous
     * users.
     */
    private void OnGetFollowsDataChange(String userdata, boolean success, Object expand) {
        boolean isHasFollowsData = false;
        if (success) {
            ArrayList<SubscribeBeans.UserInfo> userList = new ArrayList<SubscribeBeans.UserInfo>();
            mGetFollowsLoader.copyData(userList);
            mTopFocusView.update(userList);
            isHasFollowsData = (userList.size() > 0);
        } else {
            isHasFollowsData = false;
        }

        if (isHasFollowsData) {//确认有关注数据
            getSubscribeVideoList();//订阅视频列表绑定
            hiddenEmptyView();//隐藏推荐关注的布局
        } else {
            getRecommend();//请求推荐关注
        }
    }

    private void OnGetRecommendsDataChange(String userdata, boolean success, Object expand) {
        // When there are no follows, a pull refresh ends here rather than in the video callback,
        // so the header refresh is finished with this result.
        mListView.setHeaderRefreshFinish(success);
        if (success) {
            showEmptyView();
            mStateView.animSetStateNormal();
        } else {
            mStateView.setStateEmpty();//推荐列表加载失败时显示空状态
        }
    }

    private void OnMySubscribeVideoDataChange(String userdata, boolean success, Object expand) {
        LiveLog.e("http:", "userdata=" + userdata + " success=" + success);
        // The adapter list is cleared and refilled from the loader after every response, first
        // page or next page alike, so it mirrors whatever the loader holds.
        mSubscribeVideoAdapte.mList.clear();
        mMySubscribeVideoLoader.copyData(mSubscribeVideoAdapte.mList);

        // Paging is offered only when at least one video row exists; with zero rows the adapter
        // shows its single empty placeholder instead.
        if (mSubscribeVideoAdapte.mList.size() == 0)
            mListView.setFooterRefreshEnable(false);
        else
            mListView.setFooterRefreshEnable(true);//有数据才可以继续请求下一页

        // "next" is passed only by footerRefresh, and getSubscribeVideoList passes "refrush", so
        // this picks which refresh indicator to finish.
        if (userdata.equalsIgnoreCase("next"))
            mListView.setFooterRefreshFinish();
        else
            mListView.setHeaderRefreshFinish(true);

        mListView.setFooterRefreshNoMore(mMySubscribeVideoLoader.isLastPage());

        mSubscribeVideoAdapte.notifyDataSetChanged();

        //订阅视频数据返回后,隐藏stateView
        if (mStateView.getVisibility() == View.VISIBLE) {
            // The state view is faded to normal only while it is still visible, for example over
            // the list after the first load.
            mStateView.animSetStateNormal();
        }
    }

    /**
     * Handles only the five message codes below; any other code, a null event or a finished
     * activity is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event == null)
            return;
        if (isCurrentActivityFinished()) {
            return;
        }
        // Progress events are acted on only when m_strArg0 equals "8", compared without regard to
        // case.
        if (event.n_message == 36870) {
            String strFrom = "8";
            if (strFrom.equalsIgnoreCase(event.m_strArg0))
                onUpdateVideoProgress(event.m_strArg1, event.m_arg0, event.m_arg1);
        } else if (event.n_message == 36883) {
            onSwitchUser(true);
        } else if (event.n_message == 36882) {
            onSwitchUser(false);
        } else if (event.n_message == 36900) {//用户关注、取消关注事件
            // m_arg0 equal to 0 is passed as the cancel flag; onUserFocusChange only uses it to
            // mark a pending refresh.
            onUserFocusChange(event.m_strArg0, event.m_arg0 == 0);
        } else if (event.n_message == 36903) {//手动刷新数据
            onManualRefrush(event.m_arg0);
        }
    }

    /**
     * Walks the visible rows in adapter positions, for example first visible 0, last 3 and one
     * header give positions -1 through 2. The first FocusPlayer whose video id matches vid gets
     * play(2), and the loop stops there.
     */
    private void onUpdateVideoProgress(String vid, int state, int progress) {
        int position = mListView.getFirstVisiblePosition();
        int last = mListView.getLastVisiblePosition();
        int headercount = mListView.getHeaderViewsCount();
        position -= headercount;
        last -= headercount;
        for (; position <= last; position++) {
            View view = mPlayerList.getViewByPostion(position);
            FocusPlayer player = null;
            if (view instanceof FocusPlayer) {
                player = (FocusPlayer) view;
            }
            if (player != null) {
                if (vid.equalsIgnoreCase(player.getVideoID())) {
                    player.play(2);
                    break;
                }
            }
        }
    }

    //用户登陆事件
    private void onSwitchUser(boolean logout) {
        // On logout, recommendations are requested and shown over the list.
        if (logout) {
            // On logout, recommendations are requested only when the empty view exists; their
            // callback then shows it.
            if (mFocusEmptyView != null) {
                getRecommend();
            }
        } else {
            // On login, the recommendation view is hidden and reset and the state view shows
            // loading until the new follow list arrives.
            hiddenEmptyView();
            if (mFocusEmptyView != null)
                mFocusEmptyView.reset();
            mStateView.setStateLoading();
            getFollows();
        }
    }

    //关注状态变化后，标记回到页面时刷新列表
    private void onUserFocusChange(String uid, boolean cancel) {
        // Follow changes made while logged out do not mark the list for a refresh.
        if (UserUtils.getInstance().isLogin()) {
            mFocusUserChange = true;
        }
    }

    /**
     * With a delay of 0, a visible state view gets a full reload behind a loading state, and
     * otherwise the list runs its own click refresh. A non-zero delay hides the empty view, shows
     * loading and reloads after delayMisc milliseconds, skipped if the activity has closed by
     * then.
     */
    public void onManualRefrush(int delayMisc) {
        if (mListView != null) {
            onPausePlayer();
            if (delayMisc == 0) {
                if (mStateView.getVisibility() == View.VISIBLE) {
                    mStateView.setStateLoading();
                    reload();
                } else
                    mListView.refreshByClick();
            } else {
                hiddenEmptyView();
                mStateView.setStateLoading();
                mStateView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null && !getActivity().isFinishing())
                            reload();
                    }
                }, delayMisc);
            }
        }
    }

    /**
     * Stops every visible FocusPlayer with stop(1), mapping list positions to adapter positions as
     * onUpdateVideoProgress does. It runs on pause, when the fragment is hidden, before a header
     * refresh and before a manual refresh.
     */
    private void onPausePlayer() {
        if (mListView != null) {
            int position = mListView.getFirstVisiblePosition();
            int last = mListView.getLastVisiblePosition();
            int headercount = mListView.getHeaderViewsCount();
            position -= headercount;
            last -= headercount;
            for (; position <= last; position++) {
                View view = mPlayerList.getViewByPostion(position);
                FocusPlayer player = null;
                if (view instanceof FocusPlayer) {
                    player = (FocusPlayer) view;
                }
                if (player != null) {
                    player.stop(1);
                }
            }
        }
    }
}
