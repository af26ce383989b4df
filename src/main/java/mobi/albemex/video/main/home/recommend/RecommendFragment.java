/*
 * Fragment that shows a pull-to-refresh list of recommended videos, fetches pages through a
 * RecommendDataLoader and plays inline video through a play strategy bound to that list.
 * headerRefresh, footerRefresh and reload only ask the loader for data; the fragment learns of
 * results in OnMainEvent, where message 36880 carrying its loader name leads to onDataChanged,
 * which rebuilds mList via updateData and notifies the adapter. mList is the same list instance
 * the adapter holds, and after a refresh it can contain one read-marker row separating fresh items
 * from older ones. Setup depends on order: onViewCreated builds the loader, list, views and play
 * strategy, onActivityCreated wires the list view and registers on the event bus, and onDestroy
 * unregisters. Visibility changes from FragmentVisibleManager start or stop playback and stay-time
 * reporting.
 */
package mobi.albemex.video.main.home.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.zendavo.basemodule.EventBusManager;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.PassVideoDetailNums;
import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.home.ReportHelper;
import mobi.albemex.video.main.home.data.ADBean;
import mobi.albemex.video.main.home.recommend.bean.HotMixedBean;
import mobi.albemex.video.player.HomePlayer;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the list's refresh listener (headerRefresh, footerRefresh) and the state view's
 * reload callback.
 */
public class RecommendFragment extends BaseFragment implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {
    /**
     * Action strings handed to the loader and compared against the action carried in data events;
     * updateData and onDataChanged branch on them.
     */
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_REFRUSH = "refrush";
    /**
     * Also used as the loader name, the page name in reports and the filter for start-play events
     * (36871).
     */
    private static final String TAG = "recommend";
    /**
     * Id of the pending browse-report task, so a later scroll or pause can cancel it by the same
     * key.
     */
    private static final int REPORT_TASK_BROWER = 1;
    private static final String ARGUMENTS_PAGE = "page";
    private boolean mIsVisible = false;
    private RefreshListView mListView = null;
    private StateView mStateView = null;
    /**
     * Package-private so MaintipHideListener can hide it.
     */
    View m_rl_maintip = null;
    private RecommendListAdapter mVideolistAdapter;
    private HotGuide mGuideHelper;
    private RecommendDataLoader mDataLoader;
    private String mDataLoaderName = TAG;
    /**
     * One shared marker row; the same instance is removed and re-inserted by updateData on each
     * refresh.
     */
    private HotMixedBean mMarkReadView = new HotMixedBean();
    /**
     * Index of the marker in mList, or -1 when it is not placed; full rebuilds reuse it to put the
     * marker back.
     */
    private int mMarkReadViewPosition = -1;
    private ArrayList<HotMixedBean> mList;
    private ArrayList<ADBean> mAdList = new ArrayList<ADBean>();
    private FragmentVisibleManager.PageArgment mArgment;
    private VideoViewManager mVideoViewManager = new VideoViewManager();
    private ReportHelper mReportHelper = new ReportHelper();
    private RecommendRefreshTipView mRecommendRefreshTipView = null;
    private FragmentVisibleManager mVisibleManager;
    /**
     * Keeps the refresh tip sized to the pull header, and hides the tip once the header has
     * collapsed to 0.
     */
    private RefreshAbsListView.OnRefreshHeaderHeightChangeListener mOnRefreshHeaderHeightChangeListener = new RefreshAbsListView.OnRefreshHeaderHeightChangeListener() {
        @Override
        public void outCurrentHeight(int height) {
            mRecommendRefreshTipView.setTipHeight(height);
            if (height == 0)
                mRecommendRefreshTipView.setHidden();
        }
    };
    private MyPlayStrategy mPlayStategy;
    public AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        PlayStrategy.ListviewScrollState mScrollState = new PlayStrategy.ListviewScrollState(10);
        // Last value returned by mScrollState.onScroll; reporting runs only when this flips, not
        // on every scroll callback.
        boolean mLastChanged = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Force the video visibility refresh, when scroll.
            boolean changed = mScrollState.onScroll(mListView, firstVisibleItem, visibleItemCount, totalItemCount);
            // Playback of the visible rows is scheduled 200 ms later, only on a changed scroll
            // state and once the adapter exists.
            if (changed && mVideolistAdapter != null) {
                getPlayStrategy().playDelayed(firstVisibleItem, visibleItemCount, 200);
            }
            // A transition to true cancels the pending browse report; a transition to false
            // schedules a new one.
            if (mLastChanged != changed) {
                mLastChanged = changed;
                reportBrowerVideo(changed, firstVisibleItem, visibleItemCount);
            }
            // Once index 11 (the 12th row) or later is first visible, the refresh guide is
            // requested, creating the helper if it is missing.
            if (firstVisibleItem >= 11) {
                if (mGuideHelper == null) {
                    mGuideHelper = new HotGuide(getActivity());
                }
                mGuideHelper.showNewUserGuide_clickrefrush();
            }
        }
    };

    /**
     * Returns null for a null argument, so callers must check; the argument is stored as a
     * Serializable and read back in initParams.
     */
    public static RecommendFragment newInstance(FragmentVisibleManager.PageArgment argment) {
        if (argment != null) {
            RecommendFragment fragment = new RecommendFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARGUMENTS_PAGE, argment);
            fragment.setArguments(args);
            return fragment;
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_recommend, container, false);
    }

    /**
     * Order matters: initViews creates mListView, which MyPlayStrategy needs, so the strategy is
     * built after it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initViews(view);
        initData();
        // Until this runs getPlayStrategy returns null, which is why onResume and onVisibleChanged
        // check mPlayStategy first.
        mPlayStategy = new MyPlayStrategy(mListView, mVideoViewManager);
        LiveLog.e(TAG, "onCreate recommend mIsVisible= " + mIsVisible + " " + hashCode());
        mGuideHelper = new HotGuide(getActivity());
        mGuideHelper.showPullrefrshGuide();
    }

    /**
     * Without arguments mArgment stays null, yet onActivityCreated reads mArgment.mIndex, so the
     * fragment has to be created through newInstance.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mArgment = (FragmentVisibleManager.PageArgment) bundle.getSerializable(ARGUMENTS_PAGE);
        }
    }

    /**
     * The loader and mList are created before the adapter so the adapter receives the same list
     * that updateData later changes.
     */
    private void initViews(View view) {
        // Type 2 sets the marker apart from the type 0 video rows built in updateData.
        mMarkReadView.type = 2;
        mDataLoader = new RecommendDataLoader(mDataLoaderName);
        mList = new ArrayList<HotMixedBean>();
        // ACTION_NEXT takes the full-rebuild branch, so mList is filled from whatever the new
        // loader already holds; with mMarkReadViewPosition still -1, no marker is added.
        updateData(ACTION_NEXT, -1);
        mVideolistAdapter = new RecommendListAdapter(getActivity(), mList, mVideoViewManager);
        mListView = (RefreshListView) getView(view, R.id.listview_content);
        mStateView = (StateView) getView(view, R.id.state_view);
        m_rl_maintip = getView(view, R.id.rl_maintip);
        mRecommendRefreshTipView = (RecommendRefreshTipView) getView(view, R.id.recommend_tip_view);
    }

    private void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setScrollBackTime(150);
        mListView.setFinishStayTime(1000);
        mListView.setRefreshMinTime(1500);
        mListView.setAdapter(mVideolistAdapter);
        mListView.setOnRefreshListener(this);
        mListView.setOnMyScrollListener(mOnScrollListener);
        mListView.setOnRefreshHeaderHeightChangeListener(mOnRefreshHeaderHeightChangeListener);
        mStateView.setReloadCallBack(this);
        //set empty type
        StateEmptyCommonImage emptyItem = new StateEmptyCommonImage(getActivity());
        emptyItem.setImageRes(R.mipmap.home_empty_default);
        emptyItem.setText("\u7a7a\u7a7a\u5982\u4e5f");
        mStateView.configStateEmpty(emptyItem);
        //set error type
        mStateView.configStateError(new StateErrorCommon(getActivity()));
        // Tapping the empty state goes through onManualRefrush, which with an empty list shows
        // loading and reloads.
        mStateView.setEmptyCallBack(new StateView.EmptyCallBack() {
            @Override
            public void empty() {
                onManualRefrush();
            }
        });
        // With nothing from initViews, a header refresh starts and the loading state shows; with
        // cached items the list is scrolled to the top and shown.
        if (mDataLoader != null) {
            int count = mList.size();
            if (count <= 0) {
                headerRefresh();
                mStateView.setStateLoading();
            } else {
                mListView.setSelection(0);
                mStateView.setStateNormal();
            }
        } else {
            mStateView.setStateEmpty();
        }
        // Paired with the unregister in onDestroy; OnMainEvent only receives events between the
        // two.
        EventBusManager.getInstance().register(this);

        // Registering under the page index routes visibility callbacks to onVisibleChanged;
        // removePage in onDestroy uses the same index.
        mVisibleManager = new FragmentVisibleManager(mArgment);
        mVisibleManager.addPage(mArgment.mIndex, new FragmentVisibleManager.IPage() {
            @Override
            public void onVisibleChanged(boolean show) {
                RecommendFragment.this.onVisibleChanged(show);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mVisibleManager != null) {
            mVisibleManager.removePage(mArgment.mIndex);
        }
        if (mGuideHelper != null) {
            mGuideHelper.destroy();
            mGuideHelper = null;
        }
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Reporting restarts only for a visible page; playback is re-enabled and scheduled 500 ms
     * later without explicit positions (-1, -1).
     */
    @Override
    public void onResume() {
        LiveLog.e(TAG, "onResume recommend mIsVisible= " + mIsVisible + " " + hashCode());
        super.onResume();
        if (mIsVisible) {
            mReportHelper.init();
        }

        if (mPlayStategy != null) {
            getPlayStrategy().enablePlay(true);
            getPlayStrategy().playDelayed(-1, -1, 500);
        }
    }

    /**
     * Stay time is reported only when visible, but the browse task is cancelled and the helper
     * uninitialised in every case, as in onVisibleChanged(false).
     */
    @Override
    public void onPause() {
        if (mIsVisible) {
            mReportHelper.reportStaytime(TAG);
        }
        mReportHelper.removeReportTask(REPORT_TASK_BROWER);
        mReportHelper.uninit();
        LiveLog.e(TAG, "onPause recommend  " + hashCode());
        getPlayStrategy().enablePlay(false);
        getPlayStrategy().pause();
        super.onPause();
    }


    /**
     * Delivered on the main thread, so the handlers below may touch views directly; nothing runs
     * for a null event or a finishing activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event == null || isCurrentActivityFinished()) {
            return;
        }
        if (event.n_message == 32808) {
            onNetChanged(event.m_arg0);
        } else if (event.n_message == 36880) {
            // Only data events for this fragment's loader name are handled; a nonzero m_arg0 means
            // success with m_arg1 as the added count, otherwise failure with count -1.
            if (mDataLoaderName.equalsIgnoreCase(event.m_strArg0)) {
                if (event.m_arg0 != 0) {
                    onDataChanged(event.m_strArg1, true, event.m_arg1);
                } else {
                    onDataChanged(event.m_strArg1, false, -1);
                }
            }
        } else if (event.n_message == 36870) {
            String strFrom = "1";
            // Progress events are handled only when m_strArg0 equals "1".
            if (strFrom.equalsIgnoreCase(event.m_strArg0)) {
                onUpdateVideoProgress(event.m_strArg1, event.m_arg0, event.m_arg1);
            }
        } else if (event.n_message == 36871) {
            if (TAG.equalsIgnoreCase(event.m_strArg0)) {
                onStartPlayVideo(event.m_strArg1, event.m_arg0, event.m_arg1);
            }
        } else if (event.n_message == 36872) {
            // ignored
        } else if (36881 == event.n_message) {
            // Manual refresh requests act only while this page is visible.
            if (mIsVisible) {
                onManualRefrush();
            }
        } else if (36904 == event.n_message) {
            if (event.m_object0 != null && event.m_object0 instanceof PassVideoDetailNums) {
                PassVideoDetailNums info = (PassVideoDetailNums) event.m_object0;
                onUpdateVideoInfo(info);
            }
        }
    }

    /**
     * With an empty list it shows loading and asks the loader directly; otherwise it triggers the
     * list view's own click refresh.
     */
    protected void onManualRefrush() {
        if (mListView != null) {
            if (mList.size() == 0) {
                mStateView.setStateLoading();
                reload();
            } else {
                mListView.refreshByClick();
            }
        }
    }

    protected void onNetChanged(int state) {

    }

    void fillListView(String action, int addcount) {
        updateData(action, addcount);
    }

    void mergeAdData() {
        if (mAdList != null && mAdList.size() == 0) {
        }
    }

    /**
     * Rebuilds mList from the loader. A refresh of a non-empty list inserts the new items at the
     * top and places the marker after them; any other call clears mList, copies all loader data
     * and re-inserts the marker at its remembered index. Example: 20 rows, refresh with addcount
     * 5: the marker is removed, 5 beans go to indices 0 to 4 and the marker to index 5, giving 26
     * rows with mMarkReadViewPosition 5.
     */
    void updateData(String reason, int addcount) {
        if (mDataLoader != null) {
            if (ACTION_REFRUSH.equalsIgnoreCase(reason) && mList.size() != 0) {
                mMarkReadViewPosition = -1;

                // Removed before the checks below so the marker is never duplicated and
                // mList.size() counts only video rows.
                mList.remove(mMarkReadView);

                // A refresh that brought nothing returns with the list unchanged apart from the
                // marker, which is already gone and its position reset.
                if (addcount == 0) {
                    return;
                }
                List<VideoBean> outlist = new ArrayList<VideoBean>();

                // A negative addcount copies everything the loader holds; otherwise only its first
                // addcount items.
                if (addcount < 0) {
                    mDataLoader.copyData(outlist);
                } else {
                    mDataLoader.copyData(outlist, 0, addcount);
                }
                boolean needShowReadlabel = false;
                // False only when mList held nothing but the marker, in which case the new items
                // get no marker after them.
                if (mList.size() > 0) {
                    needShowReadlabel = true;
                }
                int offset = 0;
                // Inserting at rising indices from 0 keeps the loader's order at the top, ahead of
                // the older rows.
                for (; offset < outlist.size(); offset++) {
                    HotMixedBean bean = new HotMixedBean();
                    bean.type = 0;
                    bean.data = outlist.get(offset);
                    mList.add(offset, bean);
                }
                if (needShowReadlabel) {
                    mList.add(offset, mMarkReadView);
                    mMarkReadViewPosition = offset;
                }
                if (needShowReadlabel) {
                    return;
                }
            } else {
                // Full rebuild, reached for ACTION_NEXT, any other action, and a refresh of an
                // empty list.
                mList.clear();
                List<VideoBean> outlist = new ArrayList<VideoBean>();
                mDataLoader.copyData(outlist);
                for (int i = 0; i < outlist.size(); i++) {
                    HotMixedBean bean = new HotMixedBean();
                    bean.type = 0;
                    bean.data = outlist.get(i);
                    mList.add(i, bean);
                }
                // keep the read marker at its last position
                if (mMarkReadViewPosition != -1 && mList.size() > mMarkReadViewPosition) {
                    // Added back only when the rebuilt list is longer than the index; with the
                    // marker at 5, 30 rows give 31 with the marker at 5, while 5 or fewer rows
                    // leave it out.
                    mList.add(mMarkReadViewPosition, mMarkReadView);
                }
            }
            mergeAdData();
        }
    }

    /**
     * A positive count shows a message with the count embedded; zero or negative shows a fixed
     * message.
     */
    private void popUpdateTip(int count) {
        String str_txt;
        if (count > 0) {
            str_txt = "\u867e\u770b\u63a8\u8350\u5f15\u64ce\u6709" + count + "\u6761\u66f4\u65b0";
        } else {
            str_txt = "\u7247\u7247\u90fd\u88ab\u4f60\u770b\u5b8c\u5566~\u6211\u4eec\u7acb\u523b\u53bb\u8865\u8d27";
        }
        mRecommendRefreshTipView.setTitle(str_txt);
        mRecommendRefreshTipView.showTips();
    }

    /**
     * Updates the list only on success, but always ends the matching refresh indicator, sets the
     * empty or normal state and the no-more footer, so a failed load still stops the spinner.
     */
    public void onDataChanged(String action, boolean success, int addcount) {
        if (success) {
            PollNewVideoHotCount.getInstance().clear();
            // Checked before fillListView, so the size is the list before the new items; the tip
            // shows only for a visible page refreshing a non-empty list.
            if (mIsVisible
                    && ACTION_REFRUSH.equals(action)
                    && mList.size() != 0) {
                popUpdateTip(addcount);
            }
            fillListView(action, addcount);
            LiveLog.d("ywl", "begin_show_tips");
        }
        // Any action other than next or refresh finishes both header and footer.
        if (ACTION_NEXT.equals(action)) {
            mListView.setFooterRefreshFinish();
        } else if (ACTION_REFRUSH.equals(action)) {
            mListView.setHeaderRefreshFinish(true);
        } else {
            mListView.setHeaderRefreshFinish(true);
            mListView.setFooterRefreshFinish();
        }
        int itemCount = mList.size();
        // A failed first load leaves mList empty, which shows the empty state.
        if (itemCount == 0) {
            mStateView.setStateEmpty();
        } else {
            mStateView.setStateNormal();
        }
        if (mDataLoader != null) {
            boolean lastPage = mDataLoader.isLastPage();
            mListView.setFooterRefreshNoMore(lastPage);
        }
        notifyVideoDataSetChanged();
    }

    /**
     * Playback pauses before the adapter rebinds rows and is scheduled again 1000 ms later.
     */
    void notifyVideoDataSetChanged() {
        if (mVideolistAdapter != null) {
            getPlayStrategy().pause();
            mVideolistAdapter.notifyDataSetChanged();
            getPlayStrategy().playDelayed(-1, -1, 1000);

        }
    }

    /**
     * Both reload and headerRefresh only request a refresh; the result comes back later through
     * OnMainEvent.
     */
    @Override
    public void reload() {
        mDataLoader.refrush(ACTION_REFRUSH);
    }

    @Override
    public void headerRefresh() {
        mDataLoader.refrush(ACTION_REFRUSH);
    }

    /**
     * On the last page the footer ends at once and is marked no-more instead of asking the loader.
     */
    @Override
    public void footerRefresh() {
        if (mDataLoader.isLastPage()) {
            mListView.setFooterRefreshFinish();
            mListView.setFooterRefreshNoMore(true);
        } else {
            mDataLoader.getNextPage(RecommendFragment.ACTION_NEXT);
        }
    }

    /**
     * The positions are captured when the task is scheduled, so the report 1500 ms later covers
     * the rows visible when scrolling settled, and only players still held by mVideoViewManager at
     * that moment.
     */
    private void reportBrowerVideo(boolean isScrollState, final int firstVisibleItem, final int visibleItemCount) {
        if (isScrollState) {
            LiveLog.e(TAG, "reportBrowerVideo isScrollState=" + isScrollState);
            mReportHelper.removeReportTask(REPORT_TASK_BROWER);
        } else {
            LiveLog.e(TAG, "reportBrowerVideo isScrollState=" + isScrollState);
            ReportHelper.IReportTask task = new ReportHelper.IReportTask() {
                @Override
                public void report() {
                    ArrayList<VideoViewManager.Player> viewViewArray = mVideoViewManager.getAllPlayer();
                    for (VideoViewManager.Player player : viewViewArray) {
                        if (player.mVideoView != null) {
                            // Ids are row positions below the header. With 1 header,
                            // firstVisibleItem 5 and visibleItemCount 4, ids 4 through 7 are reported.
                            int first = firstVisibleItem - mListView.getHeaderViewsCount();
                            if (player.mID >= first && player.mID < (first + visibleItemCount)) {
                                String vid = player.mVideoView.getVideoID();
                                mReportHelper.reportBrowervideo(TAG, vid);
                            }
                        }
                    }
                }
            };
            mReportHelper.addReportTask(REPORT_TASK_BROWER, task, 1500);
        }
    }

    /**
     * Null until onViewCreated has built the strategy.
     */
    MyPlayStrategy getPlayStrategy() {
        return mPlayStategy;
    }

    /**
     * Extends the base strategy by dropping players whose rows left the visible range and by
     * syncing players with start and progress events.
     */
    class MyPlayStrategy extends PlayStrategy {
        /**
         * Row id of the player last started by a start or progress event; a start event for a
         * player already playing resets it to -1.
         */
        int mManualPlayPosition = -1;
        /**
         * Visible range seen by the previous play call; pruning runs only when it changes.
         */
        int mLastRangeLeft = -1;
        int mLastRangeRight = -1;

        public MyPlayStrategy(ListView listview, VideoViewManager control) {
            super(listview, control);
        }

        @Override
        public void play() {

            PlayStrategy.Range range = getVisibleRange();

            // Example: a range moving from 3..6 to 4..7 stops and removes the player with id 3 and
            // keeps ids 4 to 6.
            if (mLastRangeLeft != range.left || mLastRangeRight != range.right) {
                mLastRangeLeft = range.left;
                mLastRangeRight = range.right;
                ArrayList<VideoViewManager.Player> allPlayeer = mVideoViewManager.getAllPlayer();
                if (allPlayeer != null) {
                    //Delete not visible player
                    for (int i = allPlayeer.size() - 1; i >= 0; i--) {
                        VideoViewManager.Player player = allPlayeer.get(i);
                        if (mLastRangeLeft > player.mID || mLastRangeRight < player.mID) {
                            player.stop();
                            allPlayeer.remove(i);
                        }
                    }
                }
            }
            // The base play runs after pruning, so it only sees players still inside the range.
            super.play();
        }

        /**
         * Starts the player whose video id matches (ignoring case) unless it is already playing,
         * and stops every other playing player, resetting the inherited mLastPlayerPosition to -1.
         */
        void onStartPlayVideo(String vid, int state, int progress) {
            if (!TextUtils.isEmpty(vid)) {
                ArrayList<VideoViewManager.Player> allPlayeer = mVideoViewManager.getAllPlayer();
                if (allPlayeer != null) {
                    for (VideoViewManager.Player player : allPlayeer) {
                        if (vid.equalsIgnoreCase(player.mVideoView.getVideoID())) {
                            if (player.isPlaying()) {
                                mManualPlayPosition = -1;
                            } else {
                                mManualPlayPosition = player.mID;
                                player.play(mManualPlayPosition);
                            }
                        } else {
                            if (player.isPlaying()) {
                                mLastPlayerPosition = -1;
                                player.stop();
                            }
                        }
                    }
                }
            }
        }

        /**
         * Calls play(2) on each player whose video id matches and stops other playing players,
         * resetting a HomePlayer's view before stopping it.
         */
        void onUpdateVideoProgress(String vid, int state, int progress) {
            if (!TextUtils.isEmpty(vid)) {
                ArrayList<VideoViewManager.Player> allPlayeer = mVideoViewManager.getAllPlayer();
                if (allPlayeer != null) {
                    boolean find = false;
                    for (VideoViewManager.Player player : allPlayeer) {
                        if (vid.equalsIgnoreCase(player.mVideoView.getVideoID())) {
                            mManualPlayPosition = player.mID;
                            player.mVideoView.play(2);
                            find = true;
                        } else {
                            if (player.isPlaying()) {
                                mLastPlayerPosition = -1;
                                if (player.mVideoView instanceof HomePlayer) {
                                    ((HomePlayer) player.mVideoView).getPlayerview().reset();
                                }
                                player.stop();
                            }
                        }
                    }
                    // When no listed player shows this video, the soft-decode player from
                    // HifPlayerManager is stopped instead.
                    if (!find) {
                        HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE).stop();
                    }
                }
            }
        }

    }

    /**
     * Showing starts reporting and enables and starts playback; hiding reports stay time, cancels
     * the browse report and disables and stops playback.
     */
    private void onVisibleChanged(boolean show) {
        mIsVisible = show;
        if (show) {
            mReportHelper.init();
        } else {
            mReportHelper.reportStaytime(TAG);
            mReportHelper.removeReportTask(REPORT_TASK_BROWER);
            mReportHelper.uninit();
        }
        LiveLog.e(TAG, "onVisibleChanged recommend mIsVisible= " + mIsVisible + " " + hashCode() + ((mVideolistAdapter == null) ? "created" : "not created"));
        // Each part is guarded because visibility can change before onViewCreated has built the
        // strategy and adapter.
        if (mPlayStategy != null)
            getPlayStrategy().setPlayerVisible(mIsVisible);
        if (mVideolistAdapter != null) {
            if (show) {
                getPlayStrategy().enablePlay(true);
                getPlayStrategy().play();
            } else {
                getPlayStrategy().enablePlay(false);
                getPlayStrategy().stop();
            }
        }
    }

    private void onUpdateVideoProgress(String vid, int state, int progress) {
        getPlayStrategy().onUpdateVideoProgress(vid, state, progress);
    }

    private void onStartPlayVideo(String vid, int state, int progress) {
        getPlayStrategy().onStartPlayVideo(vid, state, progress);
    }

    /**
     * Writes like count, reply count and liked state from a detail event onto the VideoBean that
     * toVideoBean returns for each item with the same video id, and rebinds the list only if at
     * least one matched.
     */
    private void onUpdateVideoInfo(PassVideoDetailNums data) {
        if (mList != null) {
            boolean refush = false;
            for (HotMixedBean bean : mList) {
                VideoBean videoBean = bean.toVideoBean();
                if (videoBean != null) {
                    if (videoBean.getVideoId().equalsIgnoreCase(data.video_id)) {
                        videoBean.heart_num = (int) data.praise_num;
                        videoBean.reply_num = (int) data.reply_num;
                        // is_like is stored as 1 or 0.
                        videoBean.is_heart = data.is_like ? 1 : 0;
                        refush = true;
                    }
                }
            }
            if (refush) {
                notifyVideoDataSetChanged();
            }
        }
    }
}
