/*
 * Shows a paged list of topics under a header of category labels, loaded by two POST requests and
 * refreshed by header refresh, footer load-more, or reload from the empty or error state.
 * loadTopics drives both paths. A refresh resets the offset, clears the list, inserts a
 * placeholder entry and fetches labels. A load-more appends, using the offset the server returned
 * last time. A FragmentVisibleManager page records whether the fragment is visible, and a
 * main-thread EventBus subscriber uses that flag to refresh only while visible.
 */
package mobi.albemex.video.main.home.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.Requester;

import java.util.ArrayList;

import mobi.albemex.video.app.ApiConfig;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.LabelBean;
import mobi.albemex.video.bean.TopicBean;
import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.home.channel.view.CategoryGridView;
import mobi.albemex.video.network.VideoActionCallback;
import mobi.albemex.video.network.VideoRequest;
import mobi.albemex.video.network.queue.RequestQueueManager;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.UrlUtil;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 频道列表页
 */
public class ChannelFragment extends BaseFragment
        implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {

    private static final String ARG_PAGE = "page";
    public final static String TAG = ChannelFragment.class.getSimpleName();

    private FragmentVisibleManager.PageArgment channelPage;
    private FragmentVisibleManager channelManager;
    /**
     * Set only by the visibility-manager callback; read by the event handler and the onResume log.
     */
    private boolean isVisibleToUser = false;
    private RefreshListView listView = null;
    private StateView stateView = null;

    StateEmptyCommonImage emptyView;

    private ArrayList<TopicBean.topic> topics = new ArrayList<>();
    private TopicAdapter topicAdapter;
    /**
     * Becomes true once a load-more reports no further pages or fails. footerRefresh then closes
     * the footer without a request until a refresh clears the flag.
     */
    private boolean noMore = false;
    /**
     * Paging cursor taken from each response and kept as a string; "0" starts from the first page.
     */
    private String offset = "0";

    /*分类*/
    private CategoryGridView categoryView;


    public static ChannelFragment newInstance(FragmentVisibleManager.PageArgment page){
        // A null page argument gives no fragment, so callers must handle a null return.
        if (page == null) {
            return null;
        } else {
            ChannelFragment fragment = new ChannelFragment();
            Bundle args = new Bundle();
            args.putSerializable(ARG_PAGE, page);
            fragment.setArguments(args);
            return fragment;
        }
    }

    /**
     * The channel tab of MainActivity: a page of its own, under a manager name no pager registers.
     */
    public static ChannelFragment getInstance() {
        FragmentVisibleManager.PageArgment page = new FragmentVisibleManager.PageArgment();
        page.mManagerName = TAG;
        return newInstance(page);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_channel, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. The manager reads the arguments, initViews creates listView and
        // stateView, and only then can showInitialState start a load that writes to them. The
        // EventBus registration made here is undone in onDestroy.
        initChannelManager();
        initViews(view);
        showInitialState();

        EventBusManager.getInstance().register(this);
    }

    private void initChannelManager() {
        Bundle args = getArguments();
        if(args != null){
            channelPage = (FragmentVisibleManager.PageArgment) args.getSerializable(ARG_PAGE);
        }
        channelManager = new FragmentVisibleManager(channelPage.mManagerName);
        // Visibility arrives through this callback under the page index; onDestroy removes the
        // same index.
        channelManager.addPage(channelPage.mIndex, new FragmentVisibleManager.IPage() {
            @Override
            public void onVisibleChanged(boolean visible) {
                setVisible(visible);
            }
        });
    }

    private void initViews(View view) {
        listView = (RefreshListView)findView(view, R.id.listview_content);
        listView.setOnRefreshListener(this);
        // The adapter wraps the topics list itself, so loadTopics changes that list in place and
        // then notifies the adapter.
        topicAdapter = new TopicAdapter(getActivity(), topics);
        listView.setAdapter(topicAdapter);

        emptyView = new StateEmptyCommonImage(getActivity());
        emptyView.setImageRes(R.mipmap.home_empty_default);
        emptyView.setText("空空如也");
        stateView = (StateView) findView(view, R.id.state_view);
        stateView.configStateEmpty(emptyView);
        final StateErrorCommon errorCommon = new StateErrorCommon(getActivity());
        stateView.configStateError(errorCommon);
        stateView.setReloadCallBack(this);
        stateView.setListView(listView);
        // An empty state can also be reloaded, through the same path as a header refresh.
        stateView.setEmptyCallBack(new StateView.EmptyCallBack() {
            @Override
            public void empty() {
                reload();
            }
        });
    }

    private void showInitialState(){
        stateView.setVisibility(View.VISIBLE);
        stateView.setStateLoading();
        reload();
    }

    @Override
    public void onDestroy() {
        // Undoes both registrations made in onViewCreated.
        channelManager.removePage(channelPage.mIndex);
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LiveLog.d(TAG, "onResume mIsVisible= "+ isVisibleToUser +" " + hashCode());
        super.onResume();
    }

    @Override
    public void onPause() {
        LiveLog.d(TAG, "onPause  " + hashCode());
        super.onPause();
    }

    @Override
    public void headerRefresh() {
        reload();
    }

    @Override
    public void footerRefresh() {
        // Once noMore is set, no request is made and the footer is just closed.
        if(noMore){
            listView.setFooterRefreshFinish();
            return ;
        }
        loadTopics(false);
    }

    @Override
    public void reload() {
        loadTopics(true);
    }

    /**
     * 请求话题列表
     */
    private void loadTopics(final boolean isReflesh){
        // A refresh restarts paging from offset "0" and forgets any earlier end of list.
        if(isReflesh) {
            noMore = false;
            offset = "0";
        }
        VideoActionCallback<TopicBean> actionCallback = new VideoActionCallback<TopicBean>() {
            @Override
            public void onFailure(Requester requester, int errorCode, String errorTip, TopicBean userData) {
                onTopicsFailed(requester, errorCode, errorTip, userData);
            }

            @Override
            public void onSuccess(TopicBean topics) {
                onTopicsLoaded(topics);
            }

            public void onTopicsLoaded(TopicBean topicBean){
                // When destroyed is set, the response is dropped before any view is touched.
                if (destroyed)
                    return;
                if(isReflesh){
                    //分类菜单
                    loadLabels();
                    listView.setHeaderRefreshFinish(true);
                    topics.clear();
                    if(topicBean.topic_list != null && topicBean.topic_list.size() > 0){
                        // A placeholder topic with id hot_cat leads the list whenever the server
                        // returns topics, so 10 returned topics give a list of 11 entries.
                        TopicBean.topic hottop = new TopicBean.topic();
                        hottop.id = "hot_cat";
                        topics.add(hottop);
                    }
                    listView.setFooterRefreshNoMore(false);
                } else {
                    listView.setFooterRefreshFinish();
                }
                // Only a load-more can mark the end; after a refresh the footer is always reset to
                // allow more.
                if(!isReflesh && !topicBean.more){
                    listView.setFooterRefreshNoMore(true);
                    noMore = true;
                }
                // The returned offset is stored for the next load-more, even when no topics came
                // back.
                offset = topicBean.offset;
                if(topicBean.topic_list != null){
                    topics.addAll(topicBean.topic_list);
                }
                topicAdapter.notifyDataSetChanged();
                // An empty result shows the empty state, with a different image from the one used
                // on failure.
                if(topics.size() > 0){
                    stateView.setStateNormal();
                    stateView.setVisibility(View.GONE);
                }else{
                    stateView.setVisibility(View.VISIBLE);
                    emptyView.setImageRes(R.mipmap.ic_empty_message_dynamic);
                    stateView.setStateEmpty();
                }
            }

            public void onTopicsFailed(Requester requester, int errorCode, String errorTip, TopicBean userData) {
                if (destroyed)
                    return;
                // A failure blanks the page only if nothing is shown yet; topics already loaded
                // stay visible.
                if(topics.size() == 0){
                    stateView.setVisibility(View.VISIBLE);
                    emptyView.setImageRes(R.mipmap.home_empty_default);
                    stateView.setStateEmpty();
                }
                if(isReflesh){
                    listView.setHeaderRefreshFinish(true);
                } else {
                    listView.setFooterRefreshFinish();
                    listView.setFooterRefreshNoMore(true);
                    noMore = true;
                }
            }
        };

        VideoRequest<TopicBean> request = new VideoRequest<>(HttpRequest.POST, UrlUtil.buildUrl(ApiConfig.HOST, "channel/getTopicList"), actionCallback);
        request.addParam("offset", offset);
        RequestQueueManager.add(request);
    }

    /**
     * 请求分类列表
     */
    private void loadLabels(){
        VideoActionCallback<LabelBean> actionCallback = new VideoActionCallback<LabelBean>() {
            @Override
            public void onFailure(Requester requester, int errorCode, String errorTip, LabelBean userData) {
                onLabelsFailed(requester, errorCode, errorTip, userData);
            }

            @Override
            public void onSuccess(LabelBean labelaBeans) {
                onLabelsLoaded(labelaBeans);
            }

            public void onLabelsLoaded(LabelBean beans) {
                if (destroyed)
                    return;
                if(beans != null && beans.channel_list != null && beans.channel_list.size() > 0) {
                    // The grid and a divider are added as list headers once, on the first
                    // non-empty label list; later refreshes only replace the labels.
                    if(categoryView == null) {
                        categoryView = new CategoryGridView(getActivity());
                        listView.addHeaderView(categoryView.getGridView());
                        LayoutInflater inflater = getActivity().getLayoutInflater();
                        View view = inflater.inflate(R.layout.cat_divid_view, null, false);
                        listView.addHeaderView(view);
                    }
                    categoryView.setLabels(beans.channel_list);
                }
            }

            // Label failures are ignored, so an existing header keeps its previous labels.
            public void onLabelsFailed(Requester requester, int errorCode, String errorTip, LabelBean userData) {
            }
        };
        VideoRequest<LabelBean> request = new VideoRequest<>(HttpRequest.POST, UrlUtil.buildUrl(ApiConfig.HOST, "channel/getLabelList"), actionCallback);
        RequestQueueManager.add(request);
    }

    /**
     * Delivered on the main thread, so it can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj messageEvent){
        if(messageEvent != null && !isPageDestroyed()) {
            // Only message code 36881 triggers a refresh, and only while the page is visible.
            if(messageEvent.n_message != 32808 &&
                    36881 == messageEvent.n_message){
                if(isVisibleToUser) {
                    refreshData();
                }
            }
        }
    }

    private void setVisible(boolean v) {
        isVisibleToUser = v;
    }

    protected void refreshData() {
        if (listView != null) {
            // An empty list reloads behind the loading state; otherwise the list view runs its own
            // refresh.
            if(topics.size() == 0){
                stateView.setStateLoading();
                reload();
            }else {
                listView.refreshByClick();
            }
        }
    }
}
