/*
 * Hosts the main screen, where a bottom tab bar switches between the home, channel, focus and me
 * fragments inside one container. Each fragment is kept and toggled with hide and show rather than
 * recreated. On creation it restores the last tab, registers for event bus messages, sets the push
 * alias for a logged-in user, starts statistics and requests an upgrade check. Each resume
 * initializes push and refreshes the unread badge on the me tab. Destroy stops the home player,
 * unregisters and runs the global deleters.
 */
package mobi.albemex.video.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.zendavo.basemodule.EventBusManager;
import com.igexin.sdk.PushManager;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.database.MessageManageUtils;
import mobi.albemex.video.main.home.channel.ChannelFragment;
import mobi.albemex.video.main.common.MainExitTipView;
import mobi.albemex.video.main.common.MainTabView;
import mobi.albemex.video.main.focus.FocusFragment;
import mobi.albemex.video.main.home.HomeFragment;
import mobi.albemex.video.main.home.HomeGlobalFunction;
import mobi.albemex.video.main.mine.MeFragment;
import mobi.albemex.video.main.upgrade.UpgradeApp;
import mobi.albemex.video.module.stat.StatApp;
import mobi.albemex.video.player.mediaplayer.HifPlayer;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.push.PushService;
import mobi.albemex.video.push.PushUtils;
import mobi.albemex.video.push.VappIntentService;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseFragmentActivity {

	private HomeFragment mHomeFragment = null;
    private ChannelFragment mChannelFragment = null;
	private FocusFragment mFocusFragment = null;
	private MeFragment mMeFragment = null;
	
	public MainTabView mMainTabView = null;
	/**
	 * Stays TAB_NONE until a tab is chosen; saved under the key "tab" so a recreated activity
	 * knows which fragment was showing.
	 */
	private int mCurrentTab = MainTabView.TAB_NONE;
	private MainExitTipView mMainExitTipView=null;
	/**
	 * Time of the last back press that showed the exit tip; it starts at zero, so the first press
	 * always shows the tip.
	 */
	private long mExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setStatusBarColor(getResources() .getColor (R.color.tap_bar_color));
		setContentView(R.layout.activity_main);

		// The key is absent on a first start, and the -2 default then leaves mCurrentTab at
		// TAB_NONE.
		if (savedInstanceState != null) {
			int lastTab = savedInstanceState.getInt("tab", -2);
			if (lastTab != -2) { 
				mCurrentTab = lastTab;
			}
		}
		
		initView();
		initData();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("tab", mCurrentTab);
		super.onSaveInstanceState(outState);
	}
    
    private void initData() {
    	
		// Undone in onDestroy; OnMainEvent receives the posted EventObj messages on the main
		// thread.
		EventBusManager.getInstance().register(this);
		if(!TextUtils.isEmpty(UserUtils.getInstance().getUserId()))
		{
			PushUtils.setAlias(UserUtils.getInstance().getUserId());
		}
    	
		StatApp.setCurrentLoginUid();
		StatApp.start(System.currentTimeMillis());
        GlobalvalueDeleter.getInstance().add(new GlobalvalueDeleter.Deleter() {		
			@Override
			public void delete() {
				StatApp.exit();
			}
		});

        UpgradeApp.NetRequestUpgradApp(this);
    }

	@Override
	protected void onResume() {
		super.onResume();
		PushManager.getInstance().initialize(this.getApplicationContext(), PushService.class);
		PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), VappIntentService.class);

		checkIsExitMessageState();
	}

	@Override
	protected void onDestroy() {
		// 停止主页播放器
		HifPlayer plater=HifPlayerManager.getInstance().getPlayer(HifPlayerManager.IJK_SOFTDECODE);
		// Only the player registered under IJK_SOFTDECODE is stopped, and only if the manager
		// returns one.
		if(plater!=null)
			plater.stop();
		EventBusManager.getInstance().unregister(this);
		// 回收需要monitor退出后的回收
    	GlobalvalueDeleter.getInstance().shutdown();

		super.onDestroy();
	}
	
	private void initView() {

        mMainTabView = (MainTabView) findViewById(R.id.main_tab_bar);
        mMainTabView.setTabCallBack(mTabCallBack);
        mMainTabView.performSelectHomePage();

		mMainExitTipView=(MainExitTipView)getView(R.id.main_exit_tip_view);
	}

    /**
     * Reselecting home refreshes the home page, and reselecting focus posts event 36903 with
     * argument 0. Channel and me ignore a repeated tap, and a different tab switches fragments.
     */
    private MainTabView.TabCallBack mTabCallBack = new MainTabView.TabCallBack() {

        @Override
        public void selectHome() {
            if (mCurrentTab == MainTabView.TAB_HOME) {
                HomeGlobalFunction.refrushPage(1, "maintab", 0);
            } else {
                setCurrentTab(MainTabView.TAB_HOME);
            }
        }

        @Override
        public void selectChannel() {
            if (mCurrentTab != MainTabView.TAB_CHANNEL) {
                setCurrentTab(MainTabView.TAB_CHANNEL);
            }
        }

        @Override
        public void selectFocus() {
            if (mCurrentTab == MainTabView.TAB_FOCUS) {
                EventObj obj = new EventObj(36903);
                obj.m_arg0 = 0;
                EventBusManager.getInstance().post(obj);
            } else {
                setCurrentTab(MainTabView.TAB_FOCUS);
            }
        }

        @Override
        public void selectMe() {
            if (mCurrentTab != MainTabView.TAB_ME) {
                setCurrentTab(MainTabView.TAB_ME);
            }
        }
    };

    /**
     * Each case hides the previous fragment first, then reuses the fragment found by its tag (it
     * survives recreation in the FragmentManager) or adds a new one. hideLastFragment reads
     * mCurrentTab to find the old fragment, so mCurrentTab must still hold the old tab when it
     * runs.
     */
    private void setCurrentTab(int currentTab) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (currentTab) {
            case MainTabView.TAB_HOME:
                hideLastFragment();
                mHomeFragment = (HomeFragment) fragmentManager.findFragmentByTag(HomeFragment.TAG);
                if (mHomeFragment == null) {
                    mHomeFragment = HomeFragment.getInstance();
                    fragmentTransaction.add(R.id.frame_main, mHomeFragment, HomeFragment.TAG);
                } else {
                    fragmentTransaction.show(mHomeFragment);
                }
                mCurrentTab = MainTabView.TAB_HOME;
                break;
            case MainTabView.TAB_CHANNEL:
                hideLastFragment();
                mCurrentTab = MainTabView.TAB_CHANNEL;
                mChannelFragment = (ChannelFragment) fragmentManager.findFragmentByTag(ChannelFragment.TAG);
                if (mChannelFragment == null) {
                    mChannelFragment = ChannelFragment.getInstance();
                    fragmentTransaction.add(R.id.frame_main, mChannelFragment, ChannelFragment.TAG);
                } else {
                    fragmentTransaction.show(mChannelFragment);
                }
                break;
            case MainTabView.TAB_FOCUS:
                hideLastFragment();
                mFocusFragment = (FocusFragment) fragmentManager.findFragmentByTag(FocusFragment.TAG);
                if (mFocusFragment == null) {
                    mFocusFragment = FocusFragment.getInstance();
                    fragmentTransaction.add(R.id.frame_main, mFocusFragment, FocusFragment.TAG);
                } else {
                    fragmentTransaction.show(mFocusFragment);
                }
                mCurrentTab = MainTabView.TAB_FOCUS;
                break;
            case MainTabView.TAB_ME:
                hideLastFragment();
                mMeFragment = (MeFragment) fragmentManager.findFragmentByTag(MeFragment.TAG);
                if (mMeFragment == null) {
                    mMeFragment = MeFragment.getInstance();
                    fragmentTransaction.add(R.id.frame_main, mMeFragment, MeFragment.TAG);
                } else {
                    fragmentTransaction.show(mMeFragment);
                    // Showing a hidden fragment does not resume it, so onResume is invoked
                    // directly to let the me page refresh.
                    if (mMeFragment != null) {
                        mMeFragment.onResume();
                    }
                }
                mCurrentTab = MainTabView.TAB_ME;
                break;
        }
        // commitAllowingStateLoss lets the switch go ahead even after state was saved; the change
        // may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
	 *	隐藏上一个fragment 
	 */
    private void hideLastFragment() {
    	// Uses its own transaction, committed before the caller's, so hiding happens as a separate
    	// step. With TAB_NONE no fragment is found and an empty transaction is committed.
    	FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		Fragment lastFragment = null;
    	switch (mCurrentTab) {
    	case MainTabView.TAB_HOME:
    		lastFragment = fragmentManager.findFragmentByTag(HomeFragment.TAG);
    		break;
        case MainTabView.TAB_CHANNEL:
            lastFragment = fragmentManager.findFragmentByTag(ChannelFragment.TAG);
            break;
    	case MainTabView.TAB_FOCUS:
    		lastFragment = fragmentManager.findFragmentByTag(FocusFragment.TAG);
    		break;
    	case MainTabView.TAB_ME:
    		lastFragment = fragmentManager.findFragmentByTag(MeFragment.TAG);
    		break;
    	}
    	if(lastFragment != null)
    	{
    		fragmentTransaction.hide(lastFragment);
    	}
    	fragmentTransaction.commitAllowingStateLoss();
    }

    /*
     * 返回键有 退出aapp
     */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回事件
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& System.currentTimeMillis() - mExitTime > 2000) {// 判断这次按下返回键距离上一次按下返回键是否超过了2秒，超过两秒就提醒，不退出
			mMainExitTipView.showTips();
			mExitTime = System.currentTimeMillis();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnMainEvent(EventObj object){
		if(object==null||isFinishing()){
			return;
		}
		// Each of these message ids triggers a recheck of unread messages; any other id is
		// ignored.
		switch (object.n_message){
			case 36888:
			case 36887:
			case 36886:
			case 36889:
			case 36896:
			case 36897:
			case 36898:
				checkIsExitMessageState();
				break;
		}
	}

	//检测消息未读，未读角标
	private void checkIsExitMessageState(){
        MessageManageUtils.isExistUnReadMessage(new MessageManageUtils.OnGetMessageUnReadCountListener() {
            @Override
            public void response(long count) {
                // The count arrives through a callback, so the activity may be finishing by then;
                // the badge is only updated while it is not.
                if(isFinishing()){
                    return;
                }
                mMainTabView.changeButtonCornerMark(MainTabView.TAB_ME,(int)count);

            }
        });
	}
}
