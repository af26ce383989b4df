/*
 * Shows videos from three fixed channels in a SwitchPlayerView, with a backdrop and title image
 * for each channel. onViewCreated binds the views, builds the channels (each VideoListLoader
 * starts loading at once, with this fragment as listener) and selects the first channel.
 * selectChannel either fills the player from data a loader already holds or shows a loading state,
 * and onDataLoaded fills it once the current channel's loader reports. Playback follows
 * visibility, and event bus messages, registered in onViewCreated and unregistered in onDestroy,
 * patch like and favourite data on the loaded videos.
 */
package mobi.albemex.video.main.discovery;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.NetworkError;
import com.zendavo.basemodule.network.ResponseBean;
import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;

import mobi.albemex.video.base.BaseFragment;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.callback.VideoActionCallback;
import mobi.albemex.video.detail.VideoAPI;
import mobi.albemex.video.detail.VideoStatsEvent;
import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.loader.DataLoader;
import mobi.albemex.video.main.discovery.loader.VideoListLoader;
import mobi.albemex.video.main.discovery.view.SwitchPlayerView;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.utils.SharedPreferencesUtil;
import mobi.albemex.video.module.share.ShareDlg;
import mobi.albemex.video.module.share.ShareInfo;
import mobi.albemex.video.module.share.ShareInfoFactory;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.state.usages.StateErrorCommon;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener, DataLoader.DataLoadListener {
    public static final String TAG = DiscoveryFragment.class.getSimpleName();
    /**
     * Indices into channels, matching the order initChannels adds them; they differ from the
     * channel ids, e.g. TAB_QQ is index 1 but its channel id is "3".
     */
    private static final int TAB_PYQ = 0;
    private static final int TAB_QQ = 1;
    private static final int TAB_WB = 2;
    private ImageView bgImage;
    private ImageView titleImage;
    private ImageView changeZoneImage;
    private ImageView nextPageImage;
    private ImageView prePageImage;
    private ImageView volumeImage;

    private TextView changeZoneText;

    private ImageView collectImage;
    private ImageView sharedImage;
    private TextView collectText;
    private TextView sharedText;
    private SwitchPlayerView switchPlayer;
    private StateView stateView;

    /**
     * Set only by onHiddenChanged, so it stays false until the fragment has been shown through a
     * hide/show change, and onResume will not start playback before that.
     */
    private boolean isVisibleToUser = false;

    private ArrayList<Channel> channels = new ArrayList<>();
    /**
     * -1 means no channel is selected yet; getCurrentChannel returns null for it.
     */
    private int currentChannelIndex = -1;

    public static DiscoveryFragment newInstance() {
        return new DiscoveryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_discovery, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        initViews(view);
        initChannels();
        EventBusManager.getInstance().register(this);
        showGuideIfNeeded();
    }


    @Override
    public void onDestroy() {
        // Unregisters the subscription made in onViewCreated, so OnMainEvent stops receiving
        // events once the fragment is destroyed.
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hidden/shown switching keeps the fragment resumed, so playback is paused and restarted
        // here rather than in onPause/onResume.
        isVisibleToUser = !hidden;
        if (switchPlayer != null) {
            if (isVisibleToUser) {
                switchPlayer.playCurrent();
            } else {
                switchPlayer.pauseCurrent();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        switchPlayer.pauseCurrent();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the fragment is also shown, so a hidden fragment coming back to the
        // foreground stays paused.
        if (switchPlayer != null && isVisibleToUser) {
            switchPlayer.playCurrent();
        }
    }


    /**
     * Shows the guide once: the preference flag is written right after the first show, so later
     * views return early until the flag is cleared.
     */
    private void showGuideIfNeeded() {
        if (SharedPreferencesUtil.getBoolean(getContext(), "discovery_guide_is_show")) {
            return;
        }
        new GuideDialog(getContext()).show();
        SharedPreferencesUtil.setBoolean(getContext(), "discovery_guide_is_show", true);
    }

    private void initData() {
    }

    private void initViews(View rootView) {
        bgImage = (ImageView) findView(rootView, R.id.image_background);
        titleImage = (ImageView) findView(rootView, R.id.image_title);

        changeZoneImage = (ImageView) findView(rootView, R.id.image_change_zone);
        changeZoneImage.setOnClickListener(this);
        changeZoneText = (TextView) findView(rootView, R.id.text_change_zone);
        changeZoneText.setOnClickListener(this);
        changeZoneText.setTextColor(0xFFFF9943);

        sharedImage = (ImageView) findView(rootView, R.id.image_shared);
        sharedImage.setOnClickListener(this);
        sharedText = (TextView) findView(rootView, R.id.text_shared);
        sharedText.setOnClickListener(this);

        collectImage = (ImageView) findView(rootView, R.id.image_collect);
        collectImage.setOnClickListener(this);
        collectText = (TextView) findView(rootView, R.id.text_collect);
        collectText.setOnClickListener(this);

        nextPageImage = (ImageView) findView(rootView, R.id.image_next_page);
        nextPageImage.setOnClickListener(this);
        prePageImage = (ImageView) findView(rootView, R.id.image_pre_page);
        prePageImage.setOnClickListener(this);

        volumeImage = (ImageView) findView(rootView, R.id.image_volume);
        volumeImage.setOnClickListener(this);
        // The volume button starts invisible but keeps its click listener, so the mute toggle in
        // onClick only works after something makes it visible.
        volumeImage.setVisibility(View.INVISIBLE);

        switchPlayer = (SwitchPlayerView) findView(rootView, R.id.switchimageview);
        // When the player asks for more, the request goes to whichever channel is current at that
        // moment; nothing happens while no channel is selected.
        switchPlayer.setOnLoadmoreListener(new SwitchPlayerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Channel ch = getCurrentChannel();
                if (ch != null) {
                    ch.loadMore();
                }
            }
        });
        switchPlayer.setOnSelectChange(new SwitchPlayerView.OnSelectChangeListener() {
            // Hides the arrow that would scroll past either end. For example, with count 5 and cur
            // 4 only the previous arrow shows, with cur 0 only the next arrow, and with count 1
            // neither.
            @Override
            public void onSelectChange(int cur, int count) {
                if (count <= 1) {
                    nextPageImage.setVisibility(View.INVISIBLE);
                    prePageImage.setVisibility(View.INVISIBLE);
                } else if (cur >= (count - 1)) {
                    nextPageImage.setVisibility(View.INVISIBLE);
                    prePageImage.setVisibility(View.VISIBLE);
                } else if (cur == 0) {
                    prePageImage.setVisibility(View.INVISIBLE);
                    nextPageImage.setVisibility(View.VISIBLE);
                } else {
                    prePageImage.setVisibility(View.VISIBLE);
                    nextPageImage.setVisibility(View.VISIBLE);
                }

                // The selected video changed, so the collect icon is redrawn to match its
                // favourite flag.
                refreshCollectState();

            }
        });

        stateView = (StateView) findView(rootView, R.id.state_view);
        StateEmptyCommonImage emptyView = new StateEmptyCommonImage(getActivity());
        emptyView.setImageRes(R.mipmap.search_empty);
        emptyView.setText("空空如也");
        emptyView.setBackgroundColor(0xFFFFFF);
        stateView.configStateEmpty(emptyView);
        stateView.configStateError(new StateErrorCommon(getActivity()));

        // Called from the empty state; it forces a reselect of the current channel, which reloads
        // it even though the index is unchanged.
        stateView.setEmptyCallBack(new StateView.EmptyCallBack() {

            @Override
            public void empty() {
                selectChannel(currentChannelIndex, true);

            }
        });

    }

    /**
     * All three loaders start loading here, before any channel is shown, so a channel selected
     * later may already hold data and skip the loading state.
     */
    private void initChannels() {
        Channel pyqChannel = new Channel();
        pyqChannel.name = "pyq";
        pyqChannel.id = "1";
        pyqChannel.loader = new VideoListLoader(pyqChannel.id);
        pyqChannel.loader.load(this);
        pyqChannel.bgRes = R.mipmap.discovery_pyq_bg;
        pyqChannel.titleRes = R.mipmap.discovery_title_pyq;
        channels.add(pyqChannel);

        Channel qqChannel = new Channel();
        qqChannel.name = "qq";
        qqChannel.id = "3";
        qqChannel.loader = new VideoListLoader(qqChannel.id);
        qqChannel.loader.load(this);
        qqChannel.bgRes = R.mipmap.discovery_qq_bg;
        qqChannel.titleRes = R.mipmap.discovery_title_qq;
        channels.add(qqChannel);

        Channel wbChannel = new Channel();
        wbChannel.name = "wb";
        wbChannel.id = "2";
        wbChannel.loader = new VideoListLoader(wbChannel.id);
        wbChannel.loader.load(this);
        wbChannel.bgRes = R.mipmap.discovery_wb_bg;
        wbChannel.titleRes = R.mipmap.discovery_title_wb;
        channels.add(wbChannel);

        selectChannel(TAB_PYQ);
    }

    private void selectChannel(int channelIndex) {
        selectChannel(channelIndex, false);
    }

    /**
     * force lets the same index be applied again, as the empty-state callback does. With data
     * present the player is filled straight away; otherwise it shows loading and waits for
     * onDataLoaded. For example, switching from index 0 to 1 with an empty loader sets
     * currentChannelIndex to 1, hides the player and shows the loading state.
     */
    private void selectChannel(int newIndex, boolean force) {
        if (newIndex >= 0 && newIndex < channels.size()) {
            if (force || currentChannelIndex != newIndex) {
                if (currentChannelIndex != newIndex) {
                    currentChannelIndex = newIndex;
                }
                Channel channel = channels.get(newIndex);
                bgImage.setBackgroundResource(channel.bgRes);
                titleImage.setBackgroundResource(channel.titleRes);
                // Reset before new videos are pushed so the new channel starts at its first item.
                switchPlayer.resetToFirst();
                if (channel.loader == null || channel.loader.getCount() <= 0) {
                    channel.load(this);
                    stateView.setStateLoading();
                    switchPlayer.pauseCurrent();
                    switchPlayer.setVisibility(View.INVISIBLE);
                } else {
                    int count = loadVideos(channel.loader);
                    if (count == 0) {
                        // The state view is left as it was when the filled list is empty.
                        switchPlayer.pauseCurrent();
                    } else {
                        stateView.setStateNormal();
                        switchPlayer.setVisibility(View.VISIBLE);
                        showCollectButtons();
                    }
                }
            }
        }
    }

    private Channel getCurrentChannel() {
        return (currentChannelIndex >= 0 && currentChannelIndex < channels.size()) ? channels.get(currentChannelIndex) : null;
    }

    /**
     * Copies the loader's videos into a fresh list, hands it to the player with the loader's
     * more-data flag, ends any pending load-more, and returns how many videos were given.
     */
    private int loadVideos(VideoListLoader loader) {
        ArrayList<VideoBean> videos = new ArrayList<>();
        loader.fillVideos(videos);
        switchPlayer.updateVideos(videos);
        switchPlayer.setHaveMore(loader.hasMore());
        switchPlayer.setFinishLoadMore(true);
        return videos.size();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_pre_page:
                switchPlayer.scrollPrevious();
                break;
            case R.id.image_next_page:
                switchPlayer.scrollNext();
                break;
            case R.id.image_volume:
                // The button's selected state mirrors mute, so its drawable can show muted versus
                // sound on.
                if (switchPlayer.getMute()) {
                    switchPlayer.setMute(false);
                    volumeImage.setSelected(false);
                } else {
                    switchPlayer.setMute(true);
                    volumeImage.setSelected(true);
                }
                break;
            case R.id.image_change_zone:
            case R.id.text_change_zone:
                showChangeZoneDialog();
                break;
            case R.id.image_shared:
            case R.id.text_shared:
                shareVideo(switchPlayer.getCurrentVideo());
                break;
            case R.id.image_collect:
            case R.id.text_collect:
                toggleCollect(switchPlayer.getCurrentVideo());
                break;
            default:
                break;
        }
    }

    @Override
    public void onDataLoaded(DataLoader loader, String errorMsg, boolean succ, Object param) {
        // All three loaders report here, but only the loader whose channel id matches the current
        // channel updates the player; results for other channels stay in their loaders until
        // selectChannel reads them.
        if (!isInvalid()) {
            Channel ch = getCurrentChannel();
            VideoListLoader vll = (VideoListLoader) loader;
            if (ch.id.equalsIgnoreCase(vll.getChannelId())) {
                int videoCount = loadVideos(vll);
                if (videoCount == 0) {
                    stateView.setStateEmpty();
                    switchPlayer.pauseCurrent();
                    switchPlayer.setVisibility(View.INVISIBLE);
                    hideCollectButtons();
                } else {
                    stateView.setStateNormal();
                    showCollectButtons();
                    switchPlayer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void showChangeZoneDialog() {
        ChangeZoneDialog dialog = new ChangeZoneDialog(getContext());
        // Maps the current tab index to the dialog's zone constant so it can mark the active zone;
        // stays 0 when the index matches no tab.
        int curZone = 0;
        if (currentChannelIndex == TAB_QQ) {
            curZone = ChangeZoneDialog.ZoneSelectListener.QQ;
        } else if (currentChannelIndex == TAB_PYQ) {
            curZone = ChangeZoneDialog.ZoneSelectListener.PYQ;
        } else if (currentChannelIndex == TAB_WB) {
            curZone = ChangeZoneDialog.ZoneSelectListener.WB;
        }
        dialog.setZoneListener(new ChangeZoneDialog.ZoneSelectListener() {
            @Override
            public boolean onZoneSelected(int selectedId, Object param) {
                // NONE only restores the label colour; the other choices switch channel through
                // selectChannel, which does nothing if that channel is already current.
                if (selectedId == NONE) {
                    changeZoneText.setTextColor(0xFFFF9943);
                } else if (selectedId == QQ) {
                    selectChannel(TAB_QQ);
                } else if (selectedId == PYQ) {
                    selectChannel(TAB_PYQ);
                } else if (selectedId == WB) {
                    selectChannel(TAB_WB);
                }
                return false;
            }
        });
        int[] pos = new int[2];
        changeZoneImage.getLocationInWindow(pos);
        // Window coordinates are shifted up by the status bar height before showAt uses them to
        // place the dialog.
        pos[1] -= DisplayUtils.getStatusBarHeight(getContext());
        dialog.showAt(curZone, pos);
    }

    private void showCollectButtons() {
        collectImage.setVisibility(View.VISIBLE);
        sharedImage.setVisibility(View.VISIBLE);
        collectText.setVisibility(View.VISIBLE);
        sharedText.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden buttons take no layout space while the empty state
     * is shown.
     */
    private void hideCollectButtons() {
        collectImage.setVisibility(View.GONE);
        sharedImage.setVisibility(View.GONE);
        collectText.setVisibility(View.GONE);
        sharedText.setVisibility(View.GONE);
    }

    /**
     * Leaves the icon as it was when the player has no current video.
     */
    private void refreshCollectState() {
        VideoBean video = switchPlayer.getCurrentVideo();
        if (video != null) {
            if (video.isCollect()) {
                collectImage.setImageResource(R.mipmap.discover_collect_selected);
            } else {
                collectImage.setImageResource(R.mipmap.discover_collect);
            }
        }
    }


    /**
     * Asks for login first; a logged-in user gets an add or remove request chosen by the video's
     * current flag.
     */
    private void toggleCollect(final VideoBean v) {
        if (!UserUtils.getInstance().isLogin()) {
            new LoginDialogManager(getContext()).show();
        } else {
            // Captured before the request, so the callbacks know which direction was asked for:
            // the flag is flipped only on success, and both toasts pick their wording from it.
            final boolean oldCollect = v.isCollect();
            final String vid = "" + v.id;
            VideoActionCallback callback = new VideoActionCallback() {
                @Override
                public void onError(NetworkError error, int errorNo, String strMsg, Object respData) {
                    onFailure(error, errorNo, strMsg, (ResponseBean) respData);
                }

                @Override
                public void onResponse(Object data) {
                    onSuccess((ResponseBean) data);
                }

                public void onSuccess(ResponseBean data) {
                    v.setCollect(!oldCollect);
                    // The flag is updated even if the fragment is no longer valid; only the toast
                    // needs a live fragment.
                    if (!isInvalid()) {
                        if (oldCollect) {
                            ToastUtils.showToast(getContext(), "已取消收藏");
                        } else {
                            ToastUtils.showToast(getContext(), "已收藏");
                        }
                    }
                }

                public void onFailure(NetworkError error, int errorNo, String strMsg, ResponseBean respData) {
                    if (!isInvalid()) {
                        if (oldCollect) {
                            ToastUtils.showToast(getContext(), "取消收藏失败");
                        } else {
                            ToastUtils.showToast(getContext(), "收藏失败");
                        }
                    }
                }
            };
            if (!v.isCollect()) {
                VideoAPI.addFavor(callback, UserUtils.getInstance().getUserId(), vid);
            } else {
                VideoAPI.removeFavor(callback, UserUtils.getInstance().getUserId(), vid);
            }
        }
    }

    private void shareVideo(VideoBean video) {
        ShareInfo shareInfo = ShareInfoFactory.create(video);
        ShareDlg shareDlg = new ShareDlg(getActivity());
        shareDlg.share(shareInfo, getActivity());
    }

    protected void onLoadMore() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {

        if (event == null || isInvalid()) {
            return;
        }

        // Dispatches on the message number; the first case calls onLoadMore only while the
        // fragment is shown.
        if (36881 == event.n_message) {
            if (isVisibleToUser) {
                onLoadMore();
            }
        } else if (36913 == event.n_message) {
            if (event.m_object0 != null && event.m_object0 instanceof VideoStatsEvent) {
                updateVideoStats((VideoStatsEvent) event.m_object0);
            }
        } else if (36865 == event.n_message) {
            // Only sub-type 1 is handled: m_strArg0 carries the video id and m_arg1 == 1 means
            // favourited.
            switch (event.m_arg0) {
                case 1:
                    updateCollectState(event.m_strArg0, event.m_arg1 == 1);
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Finds every loaded video of the current channel whose id matches, ignoring case, and copies
     * in the heart and reply counts (cast to int) and the heart and favour flags, then redraws the
     * collect icon.
     */
    private void updateVideoStats(VideoStatsEvent vse) {
        Channel ch = getCurrentChannel();
        if (ch.loader != null) {
            ArrayList<VideoBean> videos = new ArrayList<>();
            ch.loader.fillVideos(videos);
            for (VideoBean video: videos) {
                if (video.getVideoId().equalsIgnoreCase(vse.videoId)) {
                    video.heart_num = (int)vse.heartNum;
                    video.reply_num = (int)vse.replyNum;
                    video.is_heart = vse.isHeart ? 1 : 0;
                    video.is_favor = vse.isFavor;
                }
            }
            refreshCollectState();
        }
    }

    /**
     * Applies a favourite change to each matching video of the current channel; an empty id
     * returns before any change.
     */
    private void updateCollectState(String vid, boolean isFavor) {
        Channel ch = getCurrentChannel();
        if (ch.loader != null) {
            ArrayList<VideoBean> videos = new ArrayList<>();
            ch.loader.fillVideos(videos);
            if (TextUtils.isEmpty(vid) || videos == null) {
                return;
            }
            for (VideoBean video: videos) {
                if (video.getVideoId().equalsIgnoreCase(vid)) {
                    video.setCollect(isFavor);
                }
            }
            refreshCollectState();
        }
    }

}
