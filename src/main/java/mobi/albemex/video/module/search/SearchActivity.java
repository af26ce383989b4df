/*
 * Runs the search screen, which has an input field, a hot-word panel, a paged result list and a
 * state view for loading or empty results. onCreate reads the optional "searchkey" extra: if it is
 * empty the screen opens the keyboard and waits, otherwise it fills the field and searches at
 * once. Every search goes through doSearch, then search, then SearchLoader.refrush. The loader's
 * callback copies results into mList, which the adapter shares, and showSearchResult then picks
 * which panel is visible. A separate HotWordLoader fills the chips and supplies the default hint,
 * which is searched when the field is empty.
 */
package mobi.albemex.video.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.basemodule.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.SearchHotWordBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.module.search.data.HotWordLoader;
import mobi.albemex.video.module.search.data.SearchLoader;
import mobi.albemex.video.module.stat.StatSearch;
import mobi.albemex.video.utils.InputMethodUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;

public class SearchActivity extends BaseFragmentActivity implements
		RefreshAbsListView.OnRefreshListener, View.OnClickListener {
	private SearchLoader mSearchLoader;
	private SearchAdapter mSearchAdapter;
	private RefreshListView mListView;
	private List<VideoBean> mList;
	private ImageView mImageClearEditView;
	private EditText mInputEdit;
	private HotWordLoader mHotwordLoader;
	private HotSearchView mHotSearchView;
	private StateView mStateView;
	private TextView mTextBackView;
	/**
	 * Makes sure the keyboard is shown only once, on the first global layout pass.
	 */
	private boolean mFirstCreate = true;
	/**
	 * getStringExtra returns null when the extra is absent, and the TextUtils.isEmpty check in
	 * onCreate handles that.
	 */
	private String mParmaSearchWord = "";
	/**
	 * Stays empty until the hot-word load succeeds while the field is empty; doSearch falls back
	 * to it.
	 */
	private String mDefaultHint = "";

	public static void startSelf(Context context, String from) {
		Intent intent = new Intent(context, SearchActivity.class);
		// An empty key makes onCreate open in input mode instead of searching.
		intent.putExtra("searchkey", "");
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	public static void startSelf(Context context, String searchKey, String from) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra("searchkey", searchKey);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		setStatusBarColor(false, getResources().getColor(R.color.white));
		// initView must run before initData and the branch below, since both use mInputEdit and
		// the hot-search view.
		initParams();
		initView();
		initData();

		if (TextUtils.isEmpty(mParmaSearchWord)) {
			showSoftInput();
		} else {
			// setText fires afterTextChanged, which shows the clear icon and changes the back
			// label to "搜索".
			mInputEdit.setText(mParmaSearchWord);
			StatSearch.statSearchKey(mParmaSearchWord);
			doSearch();
		}
	}

	private void initParams() {
		mParmaSearchWord = getIntent().getStringExtra("searchkey");
	}

	private void initView() {
		mImageClearEditView = (ImageView) findViewById(R.id.image_clear_edit);
		mImageClearEditView.setOnClickListener(this);
		mImageClearEditView.setVisibility(View.INVISIBLE);
		mInputEdit = (EditText) findViewById(R.id.edit_input);
		mInputEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
				String currentSearchKey = mInputEdit.getText().toString();
				// The back label works as a mode flag for onClick: "搜索" means search, "取消" means
				// leave.
				if (currentSearchKey.length() > 0) {
					mImageClearEditView.setVisibility(View.VISIBLE);
					mTextBackView.setText("搜索");
				} else {
					mImageClearEditView.setVisibility(View.INVISIBLE);
					mTextBackView.setText("取消");
				}
			}
		});
		mInputEdit
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is consumed; any other action returns false
						// and keeps its default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							InputMethodUtils.hiddenInputMethod(mInputEdit);
							mInputEdit.clearFocus();

							LiveLog.e("dev", "onEditorAction");
							doSearch();
							return true;
						}
						return false;
					}
				});
		mListView = (RefreshListView) getView(R.id.listview);
		// The adapter holds this same list; later code clears and refills it in place, then calls
		// notifyDataSetChanged.
		mList = new ArrayList<VideoBean>();
		mSearchAdapter = new SearchAdapter(this, mList);
		mListView.setAdapter(mSearchAdapter);
		mListView.setOnRefreshListener(this);
		mListView.setVisibility(View.GONE);

		mHotSearchView = (HotSearchView) findViewById(R.id.view_hot_search);
		mHotSearchView.setVisibility(View.INVISIBLE);
		mHotSearchView.setOnSelectListener(new HotSearchView.onSelectListener() {
			@Override
			public void onSelectText(String text) {
				// A chip's text, trailing space included, is put into the field and searched.
				if (!TextUtils.isEmpty(text)) {
					mInputEdit.setText(text);
					mInputEdit.setSelection(text.length());
					StatSearch.statClickhotword(text);
					doSearch();
				}
			}
		});
		// Tapping the hot-word panel outside a chip hides the keyboard.
		mHotSearchView.setOnClickListener(this);

		mTextBackView = (TextView) getView(R.id.tv_back);
		mTextBackView.setOnClickListener(this);

		mStateView = (StateView) getView(R.id.state_view);

		StateEmptyCommonImage emptyItem = new StateEmptyCommonImage(this);
		emptyItem.setImageRes(R.mipmap.search_empty);
		emptyItem.setText("什么都没搜到,换个关键词试试");
		mStateView.configStateEmpty(emptyItem);
		mStateView.configStateError(new StateErrorCommon(this));
		mStateView.setStateNormal();
		// The state view stays hidden until search switches it to loading and makes it visible.
		mStateView.setVisibility(View.INVISIBLE);
		mStateView.setEmptyCallBack(new StateView.EmptyCallBack() {
			@Override
			public void empty() {
				hideKeyboardByIMM();
			}
		});
	}

	private void initData() {
		mSearchLoader = new SearchLoader("search");
		mSearchLoader.setOnDataChangeListener(new IDataLoaderAbs.OnDataChangeListener() {
			@Override
			public void onChanged(IDataLoaderAbs loader, String userdata,
					boolean success, Object expand) {
				// Callbacks that arrive after finish() are dropped, so a closing activity's views
				// are not updated.
				if (!SearchActivity.this.isFinishing()) {
					onSearchDataChanged(userdata, success);
				}
			}
		});

		updateHotWord();
	}

	void showSoftInput() {
		mInputEdit.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// A global layout listener fires on every layout pass and is not removed
						// here, so the flag limits it to one run. post delays showing the keyboard
						// until the current layout is done.
						if (mFirstCreate) {
							mInputEdit.post(new Runnable() {
								@Override
								public void run() {
									Utils.showSoftInput(SearchActivity.this,
											mInputEdit);
								}
							});
							mFirstCreate = false;
						}
					}
				});
	}

	@Override
	public void headerRefresh() {
		// A pull refresh uses the field's current text and not the default hint.
		String searchKey = mInputEdit.getText().toString();
		mSearchLoader.refrush(searchKey);
	}

	@Override
	public void footerRefresh() {
		// The loader keeps the current query; "next" asks it for the following page.
		mSearchLoader.getNextPage("next");
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.tv_back) {
			String back = mTextBackView.getText().toString();
			if ("取消".equalsIgnoreCase(back)) {
				finish();
			} else {
				// A "搜索" label with an empty field just closes the screen.
				String searchKey = mInputEdit.getText().toString();
				if (searchKey.length() > 0) {
					StatSearch.statSearchKey(searchKey);
					doSearch();
				} else {
					finish();
				}
			}
		} else if (view.getId() == R.id.image_clear_edit) {
			// Clearing the text also fires afterTextChanged, which resets the label to "取消".
			mInputEdit.setText("");
			view.setVisibility(View.INVISIBLE);
		} else if (view.getId() == R.id.view_hot_search) {
			hideKeyboardByIMM();
		}

	}

	/**
	 * Hides the keyboard, then searches the field text or, if that is empty, mDefaultHint. For
	 * example, an empty field with hint "X" searches "X"; an empty field with no hint shows the
	 * "请输入关键字" toast.
	 */
	private void doSearch() {
		mInputEdit.clearFocus();
		InputMethodUtils.hiddenInputMethod(mInputEdit);
		String searchKey = mInputEdit.getText().toString();
		if (searchKey.length() > 0) {
			search(searchKey);
		} else {
			search(mDefaultHint);
		}
	}

	private void search(String searchKey) {
		if (TextUtils.isEmpty(searchKey)) {
			ToastUtils.showToast(this, "请输入关键字");
		} else {
			// The request is sent first, then the screen switches to loading. Old rows are cleared
			// only when there are any, so an empty list does not trigger a redraw.
			mSearchLoader.refrush(searchKey);
			mStateView.setStateLoading();
			mStateView.setVisibility(View.VISIBLE);

			mHotSearchView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.INVISIBLE);
			if (mList.size() > 0) {
				mList.clear();
				mSearchAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * An empty result shows the hot words with the empty state; otherwise only the list shows. The
	 * label is reset to "取消" even though the field has text, so the next back tap closes the
	 * screen.
	 */
	private void showSearchResult() {
		if (mList.size() == 0) {
			mHotSearchView.setVisibility(View.VISIBLE);
			mStateView.setStateEmpty();
			mListView.setVisibility(View.INVISIBLE);
		} else {
			mHotSearchView.setVisibility(View.GONE);
			mStateView.setStateNormal();
			mStateView.setVisibility(View.INVISIBLE);
			mListView.setVisibility(View.VISIBLE);
		}

		if (null != mTextBackView) {
			mTextBackView.setText("取消");
		}
	}

	private void showSearchInputPage() {
		mHotSearchView.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mList.clear();
	}

	private void onSearchDataChanged(String userdata, boolean success) {
		// On failure mList is left as it is; after search() it is already empty, so the empty
		// state shows.
		if (success) {
			mList.clear();
			mSearchLoader.copyData(mList);
			mSearchAdapter.notifyDataSetChanged();
		}

		showSearchResult();
		// Both refresh indicators are stopped whichever one started the load, and the footer's
		// no-more flag follows the loader's last-page state.
		mListView.setFooterRefreshFinish();
		mListView.setHeaderRefreshFinish(true);
		mListView.setFooterRefreshNoMore(mSearchLoader.isLastPage());
	}

	private void updateHotWord() {
		mHotwordLoader = new HotWordLoader("hotword");
		mHotwordLoader.setOnDataChangeListener(new IDataLoaderAbs.OnDataChangeListener() {
			@Override
			public void onChanged(IDataLoaderAbs loader, String userdata,
					boolean success, Object expand) {
				if (!SearchActivity.this.isFinishing()) {
					onHotwordDataChanged(userdata, success);
				}
			}
		});
		// The hot-word loader is sent the literal "refrush" as its key.
		mHotwordLoader.refrush("refrush");
	}

	private void onHotwordDataChanged(String userdata, boolean success) {
		if (success) {
			List<SearchHotWordBean> hotWords = new ArrayList<SearchHotWordBean>();
			mHotwordLoader.copyData(hotWords);

			// The word flagged as first becomes the default hint, the rest are shown as tags
			String defaultSearKey = "";
			List<String> tagList = new ArrayList<>();
			// Every word flagged first is left out of the tags, and the last flagged word becomes
			// the hint. For example, [A(first), B, C] gives hint A and tags [B, C].
			for (SearchHotWordBean word : hotWords) {
				if (word.isfirst) {
					defaultSearKey = word.word;
					continue;
				}
				tagList.add(word.word);
			}

			// When no other words arrive, two fixed words keep the panel from being empty.
			if (tagList.size() == 0) {
				tagList.add("美女");
				tagList.add("美眉");
			}
			mHotSearchView.update(tagList);
			mHotSearchView.setVisibility(View.VISIBLE);

			// The hint is set only when the field is empty. Otherwise mDefaultHint is cleared, so
			// clearing the field later and searching shows the toast.
			if (mInputEdit.getText().toString().length() == 0) {
				mDefaultHint = defaultSearKey;
				mInputEdit.setHint(defaultSearKey);
			} else {
				mDefaultHint = "";
			}
		}
	}
}
