/*
 * Shows a paged list of a user's fans, using the uid and nickname extras that StartSelf puts into
 * the intent. onCreate shows a loading state and fetches the first page. Pull-down refresh, the
 * reload button and footer load-more all go through NetRequestFans, whose listener changes the
 * list shared with FansAdapter, keeps the server's offset and switches the StateView between
 * hidden, empty and error. The activity also listens on the event bus so rows can ask it to show
 * the login dialog.
 */
package mobi.albemex.video.main.fans;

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

public class FansActivity extends BaseFragmentActivity implements RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack{
	
	private FansAdapter mAdapter ;
	private TitleBarView mTitleBarView;
	private RefreshListView mListView;
	private StateView m_state_view;
	/**
	 * initView replaces this with the instance handed to FansAdapter, so clearing or appending
	 * here changes what the list view shows once notifyDataSetChanged runs.
	 */
	private List<SubscribeBeans.UserInfo> mList = new ArrayList<>();
	/**
	 * Paging cursor sent as a POST parameter. It is reset to "0" on refresh and replaced by the
	 * offset each successful response returns.
	 */
	private String m_offset = "0";
	private String m_uid;
	private String m_nickname;
	/**
	 * Set once a load-more reports no more pages or fails; footerRefresh then just closes the
	 * footer instead of sending a request.
	 */
	private boolean m_b_refresh_nomore = false;
	private StateEmptyCommonImage m_state_empty;
	
	public static void StartSelf(Context context, String uid, String str_nickname){
		Intent intent = new Intent(context, FansActivity.class);
		intent.putExtra("uid", uid);
		intent.putExtra("nickname", str_nickname);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_uid = getIntent().getStringExtra("uid");
		m_nickname = getIntent().getStringExtra("nickname");
		setContentView(R.layout.activity_fans);
		setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
		initView();
		m_state_view.setVisibility(View.VISIBLE);
		m_state_view.setStateLoading();
		mListView.setFooterRefreshEnable(true);
		NetRequestFans(true);
		// Registered here and unregistered in onDestroy; login requests from rows arrive in
		// OnMainEvent.
		EventBusManager.getInstance().register(this);
	}
	
	private void initView(){
		mTitleBarView = (TitleBarView) getView(R.id.title_bar);
		// The title tells the logged-in user's own fans apart from another user's, using the
		// nickname extra for the latter.
		if(TextUtils.equals(m_uid, UserUtils.getInstance().getUserId())){
			mTitleBarView.setTitle("我的粉丝");
		}else{
			mTitleBarView.setTitle(m_nickname + "的粉丝");
		}
		mListView = (RefreshListView) getView(R.id.listview);
		m_state_view = (StateView)findViewById(R.id.stat_view);
		m_state_empty = new StateEmptyCommonImage(this);
		m_state_view.configStateEmpty(m_state_empty);
		m_state_view.setReloadCallBack(this);
		mList = new ArrayList<>();
		mAdapter = new FansAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusManager.getInstance().unregister(this);
	}

	@Override
	public void headerRefresh() {
		NetRequestFans(true);
	}

	@Override
	public void footerRefresh() {
		if(m_b_refresh_nomore){
			mListView.setFooterRefreshFinish();
		}else{
			NetRequestFans(false);
		}
	}

	@Override
	public void reload() {
		NetRequestFans(true);
	}
	
	private void NetRequestFans(final boolean b_refresh_or_more) {

		// true means a fresh first page, so the end flag is cleared and the cursor restarts; false
		// continues from the last offset.
		if (b_refresh_or_more) {
			m_b_refresh_nomore = false;
			m_offset = "0";
		}
		
		HfModelRequestListenerABS< SubscribeBeans.FansList> listenerABS = new HfModelRequestListenerABS< SubscribeBeans.FansList>()
		{
			@Override
			public void onResponse(SubscribeBeans.FansList bean)
			{
				// A response can arrive after the screen is closing; the views are left untouched
				// in that case.
				if(FansActivity.this.isFinishing())
				{
					return;
				}
				// A refresh replaces the list and reopens the footer; a load-more appends to the
				// list.
				if (b_refresh_or_more)
				{
					mListView.setHeaderRefreshFinish(true);
					mListView.setFooterRefreshNoMore(false);
					mList.clear();
				}else{
					mListView.setFooterRefreshFinish();
				}
				
				// Only a load-more response reads bean.more. After a refresh the footer stays
				// open, and the next footer pull ends paging if that page reports no more.
				if(!b_refresh_or_more && !bean.more){
					mListView.setFooterRefreshNoMore(true);
					m_b_refresh_nomore = true;
				}
				
				m_offset = bean.offset;
				mList.addAll(bean.fans);
				mAdapter.notifyDataSetChanged();
				// An empty list here means the user has no fans, so the empty image and text are
				// shown; otherwise the state view is hidden so the list shows.
				if( mList.size() > 0){
					m_state_view.setVisibility(View.GONE);
				}else{
					m_state_view.setVisibility(View.VISIBLE);
					m_state_empty.setImageRes(R.mipmap.fans_empty);
					m_state_empty.setText("说好的彼此的粉丝呢");
					m_state_empty.setImageMarginTop(85);
					m_state_view.setStateEmpty();
				}

			}

			@Override
			public void onFailure(HttpError e, int errno, String msg, SubscribeBeans.FansList bean) {
				if(FansActivity.this.isFinishing())
				{
					return;
				}
				// A failed load-more stops further paging until the next refresh. The error state
				// appears only when nothing is listed, so a failure keeps existing rows visible.
				if(b_refresh_or_more){
					mListView.setHeaderRefreshFinish(true);
				}else{
					mListView.setFooterRefreshFinish();
					mListView.setFooterRefreshNoMore(true);
					m_b_refresh_nomore = true;
				}
				
				if( mList.size() == 0)
				{
					m_state_view.setVisibility(View.VISIBLE);
					m_state_view.setStateError();
				}
			}
		};

		String url = NetUtils.getUrl(AppKeyUrl.USER_URL, "follow/GetFans");
		HfModelRequest< SubscribeBeans.FansList> request = new HfModelRequest< SubscribeBeans.FansList>(HttpRequest.POST, url, listenerABS);
		request.addPostParameter("uid", m_uid);
		request.addPostParameter("offset", m_offset);
		HttpClient.addRequest(request);
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnMainEvent(EventObj event) {
		// 36885: request to show the login dialog
		if (event != null
				&& event.n_message == 36885) {
			LoginDialogManager dialog = new LoginDialogManager(this);
			dialog.show();
		}

	}

}
