/*
 * Shows a pull-to-refresh staggered grid of video items for one category, with a state view that
 * switches between loading, empty, error and normal. onViewCreated reads the page argument and
 * category id, wires up the list and footer, creates the data loader and the adapter over a shared
 * list, and then registers for events. Loads are requested through the loader with an action tag,
 * and their results come back as main-thread events. onDataChanged then copies the loader's data
 * into the list the adapter reads and updates the state view and footer. Visibility callbacks
 * drive stay-time reporting and start the first load while the loader is still empty.
 */
package mobi.albemex.video.main.home.paike;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.utils.DisplayUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.util.ArrayList;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.detail.PassVideoDetailNums;
import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.home.ReportHelper;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaikeFragment extends BaseFragment implements StateView.ReloadCallBack {
    public final static String TAG = PaikeFragment.class.getSimpleName();
    public static final String ACTION_NEXT = "next";
    public static final String ACTION_REFRUSH = "refrush";

    private final static String ARGUMENTS_PAGE = "page";
    private final static String ARGUMENTS_CID = "cid";

    //mark state
    private boolean mIsVisible = false;

    private PullToRefreshStaggeredGridView mListView = null;
    private PiakeAdapter mVideolistAdapter;
    private IDataLoaderAbs mDataLoader;
    private FragmentVisibleManager.PageArgment mArgment;

    private ArrayList<VideoBean> mList;
    private View m_list_footer;
    private ImageView m_list_footer_progress;
    private TextView m_list_footer_txt;

    private StateView mStateView = null;
    private FragmentVisibleManager mVisibleManager;
    private String mCategoryID = "laster";

    private ReportHelper mReportHelper = new ReportHelper();

    public PaikeFragment() {

    }

    /**
     * Returns null when argment is null, so callers must check the result; otherwise it stores the
     * page argument and category id in the fragment's arguments, and initParams reads them back.
     */
    public static PaikeFragment newInstance(FragmentVisibleManager.PageArgment argment, String cid) {
        PaikeFragment fragment = null;
        if (argment != null) {
            fragment = new PaikeFragment();
            Bundle out = new Bundle();
            out.putSerializable(ARGUMENTS_PAGE, argment);
            out.putString(ARGUMENTS_CID, cid);

            fragment.setArguments(out);
        }
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_paike, container, false);
    }

    /**
     * The order matters: initData sets the adapter on the list and the loading state on the state
     * view, and both views are created in initViews. Registering last means events only arrive
     * once the loader and list exist.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initViews(view);
        initData();

        EventBusManager.getInstance().register(this);
    }

    private void initParams() {
        //init data
        Bundle bundle = getArguments();
        if (bundle != null) {
            // mArgment must be non-null past this point, because its manager name and index are
            // used at once and again in onDestroy. That means the fragment is expected to be built
            // through newInstance.
            mArgment = (FragmentVisibleManager.PageArgment) bundle.getSerializable(ARGUMENTS_PAGE);
            // Replaces the default category; the id is passed to the loader and used to filter
            // data events in OnMainEvent.
            mCategoryID = bundle.getString(ARGUMENTS_CID);
        }

        //visible
        mVisibleManager = new FragmentVisibleManager(mArgment.mManagerName);
        // Registers this page under its index so the manager can report when it is shown or
        // hidden; onDestroy removes the same index.
        mVisibleManager.addPage(mArgment.mIndex, new FragmentVisibleManager.IPage() {
            @Override public void onVisibleChanged(boolean show) {
                PaikeFragment.this.onVisibleChanged(show);
            }
        });
    }

    private void initViews(View view) {
        StateEmptyCommonImage emptyItem = new StateEmptyCommonImage(getActivity());
        emptyItem.setImageRes(R.mipmap.home_empty_default);
        emptyItem.setText("空空如也");
        mStateView = getView(view, R.id.state_view);
        mStateView.configStateEmpty(emptyItem);
        mStateView.configStateError(new StateErrorCommon(getActivity()));
        mStateView.setReloadCallBack(this);
        // Empty-state taps retry through the same reload path as the error view.
        mStateView.setEmptyCallBack(new StateView.EmptyCallBack() {
            @Override public void empty() {
                reload();
            }
        });

        initListView(view);
        mStateView.setListView(mListView);
    }

    private void initListView(View parent) {
        mListView = getView(parent, R.id.ptrstgv);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer shows a spinning progress animation while more pages can load, and switches
        // to an end-of-data message once the loader reports the last page (see
        // setFooterRefreshNoMore).
        m_list_footer = inflater.inflate(R.layout.layout_loading_footer, null);
        m_list_footer_progress = getView(m_list_footer, R.id.progress);
        m_list_footer_txt = getView(m_list_footer, R.id.tv_txt);
        ((AnimationDrawable) m_list_footer_progress.getDrawable()).start();
        mListView.getRefreshableView().setFooterView(m_list_footer);

        // Only pull-from-start refresh is enabled; further pages come from the grid's load-more
        // callback instead of pull-from-end.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
            @Override public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
                if (mDataLoader != null) {
                    mDataLoader.refrush(ACTION_REFRUSH);
                }
            }
        });

        mListView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                // On the last page no request is made and the footer just shows the end message.
                if (mDataLoader.isLastPage()) {
                    setFooterRefreshNoMore(true);
                } else {
                    mDataLoader.getNextPage(ACTION_NEXT);
                }
            }
        });

        // A white bitmap as wide as the screen and 3 dp high is used as the grid header, which
        // leaves a thin white strip above the first row.
        ImageView topDiver = new ImageView(getContext());
        Bitmap bmp = Bitmap.createBitmap(DisplayUtils.getWidth(getContext()), DisplayUtils.dip2px(3.0f, getContext()), Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        topDiver.setImageBitmap(bmp);
        mListView.getRefreshableView().setHeaderView(topDiver);

    }

    private void initData() {
        mDataLoader = new PaikeDataLoader(mCategoryID);
        mList = new ArrayList<>();

        // The adapter keeps this same mList instance. onDataChanged therefore changes the list in
        // place with clear and addAll rather than assigning a new one, so the grid sees the new
        // items.
        mVideolistAdapter = new PiakeAdapter(getContext(),mList);
        mListView.setAdapter(mVideolistAdapter);

        mStateView.setStateLoading();
    }

    @Override public void onDestroy() {
        // Undoes the page registration from initParams and the event-bus registration from
        // onViewCreated.
        mVisibleManager.removePage(mArgment.mIndex);
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override public void onResume() {
        LiveLog.e(TAG, "onResume mIsVisible= " + mIsVisible + " " + this.hashCode());
        super.onResume();
        // Stay-time timing runs only while the page is visible; hidden pages are started and
        // stopped by onVisibleChanged instead.
        if (mIsVisible) {
            mReportHelper.init();
        }
    }

    @Override public void onPause() {
        LiveLog.e(TAG, "onPause  " + this.hashCode());
        super.onPause();
        // Reports the stay time only for a visible page, but always stops the helper so a paused
        // fragment holds no running timer.
        if (mIsVisible) {
            mReportHelper.reportStaytime("paike");
        }
        mReportHelper.uninit();
    }

    /**
     * Used by the error view's reload and by the empty view; the result arrives later as a data
     * event tagged with ACTION_REFRUSH.
     */
    @Override public void reload() {
        mStateView.setStateLoading();
        mDataLoader.refrush(ACTION_REFRUSH);
    }

    public boolean isDataEmpty() {
        return mList.size() == 0;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        // Runs on the main thread and ignores events once the hosting activity is finishing. The
        // numeric message code selects the handling, and the first two codes are accepted and
        // ignored.
        if (event == null || isCurrentActivityFinished()) {
            return;
        }

        switch (event.n_message) {
            case 32821:
            case 32822:
                break;
            case 32808: {
                onNetChanged(event.m_arg0);
                break;
            }
            case 36873:
            case 36868: {
                // A data event applies only when its first string argument matches this category
                // id, ignoring case. A non-zero m_arg0 copies the loader's data in, while zero
                // only updates the refresh indicator, state view and footer.
                if (mCategoryID.equalsIgnoreCase(event.m_strArg0)) {
                    if (event.m_arg0 != 0) {
                        onDataChanged(event.m_strArg1, true);
                    } else {
                        onDataChanged(event.m_strArg1, false);
                    }
                }
                break;
            }

            case 36881:
                // Manual refresh requests act only on the page currently shown.
                if (mIsVisible) {
                    onManualRefrush();
                }
                break;

            case 36904: {
                if (event.m_object0 instanceof PassVideoDetailNums) {
                    PassVideoDetailNums info = (PassVideoDetailNums) event.m_object0;
                    onUpdateVideoInfo(info);
                }
                break;
            }
        }
    }

    protected void onNetChanged(int state) {
    }

    private void onDataChanged(String userdata, boolean state) {
        LiveLog.e("paike", "onDataChanged");
        // When state is false the current items stay as they are. Otherwise the data is copied
        // into a fresh list first and then replaces the contents of mList, so the adapter's
        // reference stays valid.
        if (state) {
            ArrayList<VideoBean> tempList = new ArrayList<>();
            mDataLoader.copyData(tempList);

            if (tempList.size() == mList.size()) {
                for (int i = 0; i < mList.size(); i++) {
                }
            }
            mList.clear();
            mList.addAll(tempList);
        }
        // All three branches complete the refresh the same way, so any tag, including null, ends
        // the pull indicator.
        if (ACTION_NEXT.equals(userdata)) {
            mListView.onRefreshComplete();
        } else if (ACTION_REFRUSH.equals(userdata)) {
            mListView.onRefreshComplete();
        } else {
            mListView.onRefreshComplete();
        }
        // The state view follows the list size after the update; for example, a refresh that
        // returns zero items shows the empty image and text.
        int itemCount = mList.size();
        if (itemCount == 0) {
            mStateView.setStateEmpty();
        } else {
            mStateView.setStateNormal();
        }

        if (mDataLoader != null) {
            boolean lastPage = mDataLoader.isLastPage();
            setFooterRefreshNoMore(lastPage);
        }

        mVideolistAdapter.notifyDataSetChanged();

    }

    //设置刷新条 各种状态
    private void setFooterRefreshNoMore(boolean enable) {
        // true hides the spinner and shows the end-of-data text; false brings the spinner back and
        // makes the text invisible, so the footer reads as loading.
        if (enable) {
            m_list_footer_progress.setVisibility(View.GONE);
            m_list_footer_txt.setVisibility(View.VISIBLE);
            m_list_footer_txt.setText("已经加载全部数据");
        } else {
            m_list_footer_progress.setVisibility(View.VISIBLE);
            m_list_footer_txt.setVisibility(View.INVISIBLE);
            m_list_footer_txt.setText("加载中...");
        }
    }

    private void onVisibleChanged(boolean show) {
        // Stores visibility, then starts or ends the stay-time report. For example, showing this
        // tab for the first time with a loader count of 0 calls reload, which shows the loading
        // state and requests a refresh.
        mIsVisible = show;
        LiveLog.e(TAG, "onVisibleChanged mIsVisible= " + mIsVisible + " " + this.hashCode());

        if (show) {
            mReportHelper.init();
        } else {
            mReportHelper.reportStaytime("paike");
            mReportHelper.uninit();
        }

        if (show && mDataLoader.getCount() == 0) {
            reload();
        }
    }

    protected void onManualRefrush() {
        if (mListView != null) {
            // With no items the full-page loading state is shown and a reload is requested;
            // otherwise the current items stay in place and the pull-to-refresh indicator is
            // shown.
            if (mList.size() == 0) {
                mStateView.setStateLoading();
                reload();
            } else {
                mListView.setRefreshing(true);
            }
        }
    }

    /**
     * For each item whose id matches, ignoring case, this updates the like count, reply count and
     * liked flag, narrowing the counts to int. The adapter is not notified here, so the grid shows
     * the new values the next time those items are bound.
     */
    private void onUpdateVideoInfo(PassVideoDetailNums data) {
        if (mList != null) {
            for (VideoBean videoBean : mList) {
                if (videoBean.getVideoId().equalsIgnoreCase(data.video_id)) {
                    videoBean.heart_num = (int) data.praise_num;
                    videoBean.reply_num = (int) data.reply_num;
                    videoBean.is_heart = data.is_like ? 1 : 0;
                }
            }
        }
    }
}
