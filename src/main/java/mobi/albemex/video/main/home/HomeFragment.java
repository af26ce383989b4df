/*
 * Hosts the home screen: a ViewPager of pages fed by HomePagerAdapter, a TabBarView tied to that
 * pager, and search and record buttons. A FragmentVisibleManager named after TAG is created here
 * and told about page changes and about this fragment being shown or hidden. The adapter gets the
 * same name, so each page can be matched to that manager. While the view exists it keeps
 * PollNewVideoHotCount running and listens on the event bus, turning event 32888 into a corner
 * count on the main tab and a dot on the first home tab.
 */
package mobi.albemex.video.main.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.utils.DisplayUtils;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.helper.FragmentVisibleManager;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.recommend.PollNewVideoHotCount;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.search.SearchActivity;
import mobi.albemex.video.record.VideoRecorderActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.TabBarButton;
import mobi.albemex.video.views.TabBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = HomeFragment.class.getSimpleName();

    public static HomeFragment getInstance() {
        return new HomeFragment();
    }


    private TabBarView mTabBarView;
    private ViewPager mViewPagerContent;
    private HomePagerAdapter mHomePagerAdapter;
    private View mRecordImageView;
    private View mSerachImageView;
    private FragmentVisibleManager mFragmentVisibleManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // initViews must run first, because updateFragmentVisibleState and showPage use the
        // manager, tab bar and pager it creates.
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateFragmentVisibleState(true);
        showPage(0);
        // Polling is started here, and its stop is queued with GlobalvalueDeleter rather than tied
        // to onDestroy.
        PollNewVideoHotCount.getInstance().start();
        GlobalvalueDeleter.getInstance().add(new GlobalvalueDeleter.Deleter() {
            @Override
            public void delete() {
                PollNewVideoHotCount.getInstance().stop();
            }
        });
        // Registered only after the views exist, so OnMainEvent can reach mTabBarView; the
        // matching unregister is in onDestroy.
        EventBusManager.getInstance().register(this);
    }

    private void initViews(View view) {
        mSerachImageView = getView(view, R.id.image_search);
        mRecordImageView = getView(view, R.id.image_record);

        mRecordImageView.setOnClickListener(this);
        mSerachImageView.setOnClickListener(this);


        // The same name goes to the manager and to the adapter, whose PageArgment carries it to
        // each page fragment.
        String managerName = TAG;
        mFragmentVisibleManager = new FragmentVisibleManager(managerName);
        mFragmentVisibleManager.create();
        mHomePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), managerName);
        mViewPagerContent = (ViewPager) getView(view, R.id.viewpager_content);
        mViewPagerContent.setAdapter(mHomePagerAdapter);
        mViewPagerContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only selection is forwarded; the scroll callbacks are left empty.
                mFragmentVisibleManager.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mTabBarView = (TabBarView) getView(view, R.id.tabbar_navigation);
        mTabBarView.setupWithViewPager(mViewPagerContent, new TabBarButton.TabButtonFactory() {
            @Override
            public TabBarButton createTabButton(Context context, int posttion) {
                return new HomeTabBarButton(context, posttion);
            }
        });
        mTabBarView.setIndicatorColor(Color.WHITE);
        mTabBarView.setIndicatorWidth(DisplayUtils.dip2px(30, getContext()));
    }

    @Override
    public void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        mFragmentVisibleManager.destroy();
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateFragmentVisibleState(!hidden);
    }

    private void updateFragmentVisibleState(boolean visibility) {
        // onHiddenChanged can arrive before onViewCreated has built the manager, so a null manager
        // is skipped.
        if (mFragmentVisibleManager != null) {
            mFragmentVisibleManager.onVisibleChanged(visibility);
        }
    }

    private void showPage(int position) {
        mTabBarView.initCurrentPosition(position);
        // Setting the item already shown, such as 0 on a fresh pager, does not make ViewPager call
        // onPageSelected, so the manager is told directly on the next line.
        mViewPagerContent.setCurrentItem(position);
        mFragmentVisibleManager.onPageSelected(position);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(mRecordImageView)) {
            recordVideos();
        } else if (view.equals(mSerachImageView)) {
            searchVideos();
        }
    }

    private void searchVideos() {
        SearchActivity.startSelf(getActivity(), "home");
    }

    private void recordVideos() {
        // A logged-out user gets the login dialog instead of the recorder.
        if (!UserUtils.getInstance().isLogin()) {
            LoginDialogManager dialog = new LoginDialogManager(getContext());
            dialog.show();
        } else {
            VideoRecorderActivity.startSelf(getActivity(), "#wo#", "recommend");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        // Events arriving once the host activity is finishing are dropped before any view is
        // touched.
        if (event == null || isCurrentActivityFinished()) {
            return;
        }
        switch (event.n_message) {
            case 32888:
                onUpdateUnreadCount(event.m_arg0);
                break;
        }
    }

    /**
     * count goes to corner mark 0 of MainActivity's tab view when hosted there, and the first home
     * tab shows its dot for any nonzero count: 3 shows it, 0 hides it.
     */
    private void onUpdateUnreadCount(int count) {
        Activity activity = getActivity();
        if (activity != null && activity instanceof MainActivity) {
            ((MainActivity) activity).mMainTabView.changeButtonCornerMark(0, count);
        }
        TabBarButton tabbarButton = mTabBarView.getTabButton(0);
        if (tabbarButton != null && tabbarButton instanceof HomeTabBarButton) {
            ((HomeTabBarButton) tabbarButton).showHot(count != 0);
        }
    }

}
