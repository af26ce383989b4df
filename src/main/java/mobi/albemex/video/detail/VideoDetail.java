/*
 * Runs one video's detail page: a player in a resizable head area above a list that holds a
 * header, recommended videos and paged comments, with a bottom bar for liking and replying. The
 * page opens with either a full VideoBean or just a video id. GetData reads the intent, and
 * RefreshAllData clears the lists and requests details, comments and recommendations; onNewIntent
 * repeats both steps to switch video without a new activity. Most callbacks tied to a video
 * capture the id they were issued for and compare it with m_vid, so a late answer for an earlier
 * video is ignored. The comment and recommendation lists are shared by reference with the adapter,
 * so they are changed in place and followed by notifyDataSetChanged. Login prompts and count
 * updates go over the event bus, registered in onCreate and unregistered in onDestroy.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.bean.CommentListBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoInfoBean;
import mobi.albemex.video.bean.VideoiRecommendListResponseData;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.player.VideoFrom;
import mobi.albemex.video.player.detail.DetailPlayer;
import mobi.albemex.video.utils.InputMethodUtils;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.KeyBoardRelativeLayout;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDetail extends BaseFragmentActivity implements RefreshAbsListView.OnRefreshListener, View.OnClickListener {

    Button m_btn_back;
    Button m_btn_more;
    RefreshListView m_list;

    VideoDetailListHeader m_header_layout;
    VideoDetailListAdapter m_adapter;
    RelativeLayout m_rl_head;
    DetailPlayer m_player;
    DisplayMetrics m_dm;

    /**
     * Head heights in pixels for a 16:9 landscape frame and for a portrait video, filled by
     * CalRlHeadHeight. Touch dragging keeps the head between these two values.
     */
    int m_n_head_height_land = 0;
    int m_n_head_height_portrait = 0;
    /**
     * Set by GetData only when the bean has nonzero width and height. Otherwise it keeps its
     * previous value, which is false on first creation, so a video loaded by id alone gets the
     * landscape head.
     */
    boolean m_b_video_portrait = false;
    private KeyBoardRelativeLayout mKeyBoardRelativeLayout = null;
    private EditText mContentEdit = null;
    /**
     * Source code read from the intent. VideoFrom.isSupportSmoothSwitchActivity uses it to decide
     * whether the player is handed over or stopped on start and finish.
     */
    int m_n_from = 0;

    /**
     * Built as the activity is constructed, so it is tied to the main looper. It only posts and
     * delays UI runnables and adds no message handling of its own.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Covers the page while the keyboard is up. Touching it hides the keyboard; see InitViews.
     */
    private View mKeyBoardOutSideView = null;
    /**
     * Swaps the fake bottom bar for the real edit bar when the keyboard shows, and back when it
     * hides. Posting defers the view changes to a later main-loop pass, and the destroyed check
     * skips them if the page has gone by then.
     */
    private KeyBoardRelativeLayout.OnKeyBoardListener mOnKeyBoardListener = new KeyBoardRelativeLayout.OnKeyBoardListener() {
        @Override
        public void show() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!GetIsDestroyed()) {
                        mKeyBoardOutSideView.setVisibility(View.VISIBLE);
                        m_rl_bottom_edit.setVisibility(View.VISIBLE);
                        m_rl_bottom_fackedit.setVisibility(View.GONE);
                    }
                }
            });

        }

        @Override
        public void hidden() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(!GetIsDestroyed()) {
                        mKeyBoardOutSideView.setVisibility(View.GONE);
                        m_rl_bottom_edit.setVisibility(View.GONE);
                        m_rl_bottom_fackedit.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    };

    /**
     * Actions chosen in the comment dialog. Each one that needs an account checks the login first
     * and otherwise posts the login event. Praise and dismiss take no action here.
     */
    private VideoCommentManagerDialog.CommentManagerCallback mCommentManagerCallback = new VideoCommentManagerDialog.CommentManagerCallback() {
        @Override
        public void reportVideo(VideoBean videoBean) {
            if (UserUtils.getInstance().isLogin()) {
                ToastUtils.showToast(VideoDetail.this,"举报成功");
            } else {
                PostLoginEvent();
            }
        }

        @Override
        public void praise(CommentBean commentBean) {
        }

        @Override
        public void dismiss() {
        }

        // Shows the keyboard after a 600 ms delay. Replying to one's own comment clears the tag
        // and text, so doComment sends without a target user. Otherwise the "reply" prefix with
        // the nickname is prefilled, the cursor is put at its end, and the bean is stored as the
        // tag so doComment can later recognise and strip the prefix.
        @Override
        public void reply(final CommentBean commentBean) {
            if (UserUtils.getInstance().isLogin()) {
                Runnable run = new Runnable() {
                    @Override
                    public void run() {
                        if(!GetIsDestroyed()) {
                            InputMethodUtils.showInputMethod(mContentEdit);
                            if (TextUtils.equals("" + commentBean.uid, UserUtils.getInstance().getUserId())) {
                                mContentEdit.setTag(null);
                                mContentEdit.setText("");
                            } else {
                                mContentEdit.setText(String.format(FORMAT, commentBean.UserSimple.nickname));
                                mContentEdit.setSelection(mContentEdit.length());
                                mContentEdit.setTag(commentBean);
                            }
                        }
                    }
                };
                mHandler.postDelayed(run, 600);
            } else {
                PostLoginEvent();
            }
        }

        // Passes the comment id, its video id and the comment author's uid; the author's uid goes
        // in as the reported id.
        @Override
        public void report(CommentBean commentBean) {
            if (UserUtils.getInstance().isLogin()) {
                reportComment(commentBean.id,commentBean.vid,commentBean.uid);
            } else {
                PostLoginEvent();
            }
        }

        @Override
        public void delete(CommentBean commentBean) {
            if (UserUtils.getInstance().isLogin()) {
                deleteComment(commentBean);
            } else {
                PostLoginEvent();
            }
        }
    };
    /**
     * Created lazily on first use and shared by comment-row clicks and the more button, so the
     * callback is attached only once.
     */
    private VideoCommentManagerDialog mVideoCommentManagerDialog = null;
    TextView m_tv_fake_edit;
    TextView m_tv_show_comment;
    TextView m_tv_praise_video;
    RelativeLayout m_rl_bottom_fackedit;
    RelativeLayout m_rl_bottom_edit;
    ImageView m_img_send;

    /**
     * The recommendations the adapter shows, possibly cut short and always ending in a "more"
     * marker bean. The backup list keeps the full server answer so the more row can expand without
     * another request.
     */
    List<VideoBean> m_recommand_bean_list = new ArrayList<>();
    List<VideoBean> m_recommand_bean_list_all_bak = new ArrayList<>();
    /**
     * Comment paging state. mOffset is the id of the last comment received and is sent as the
     * offset for the next page; a refresh sends "0" instead.
     */
    private boolean mHasMore = true;
    private String mOffset = "";

    List<CommentBean> m_comment_bean_list = new ArrayList<>();
    /**
     * Remembers the "all" comments seen since the last refresh, so overlapping pages don't add
     * duplicates.
     */
    private VideoCommentUniqueSet mCommentUniqueSet = new VideoCommentUniqueSet();

    String m_vid;
    VideoBean m_videobean;

    /**
     * Prefix put before a reply by the reply callback and stripped again by doComment. For
     * example, nickname "Ann" gives "回复Ann：".
     */
    private static final String FORMAT = "回复%s：";


    /**
     * Opens the page with a full bean under "videobean"; the id is then taken from the bean. A
     * null context does nothing.
     */
    public static void StartSelf(Context ctx, VideoBean videobean, int from) {
        if (ctx != null) {
            Intent intent = new Intent(ctx, VideoDetail.class);
            intent.putExtra("videobean", videobean);
            intent.putExtra("from", from);
            ctx.startActivity(intent);
        }
    }

    /**
     * Id-only variant. An empty id is refused with a toast instead of opening a page whose details
     * would have to be fetched for nothing.
     */
    public static void StartSelf(Context ctx, String vid, int from) {
        if (ctx != null) {
            if (TextUtils.isEmpty(vid)) {
                ToastUtils.showToast(ctx, "视频不存在");
            } else {
                Intent intent = new Intent(ctx, VideoDetail.class);
                intent.putExtra("vid", vid);
                intent.putExtra("from", from);
                ctx.startActivity(intent);
            }
        }

    }

    /**
     * Fills m_videobean, m_vid and m_n_from from the intent. When the intent carries no id, the
     * bean's id is used. If neither gives an id, the page shows a toast and finishes; returning
     * ends only this method, and the caller still runs its remaining steps.
     */
    private void GetData(Intent intent) {
        if (intent != null) {
            m_videobean = (VideoBean) intent.getSerializableExtra("videobean");
            m_vid = intent.getStringExtra("vid");
            m_n_from = intent.getIntExtra("from", 0);
            if ((m_videobean == null) && TextUtils.isEmpty(m_vid)) {
                m_vid = "";
            }
            if (TextUtils.isEmpty(m_vid) && (m_videobean != null)) {
                m_vid = m_videobean.getVideoId();
            }

            // Orientation comes only from the bean's size. For example, 720 wide by 1280 high
            // marks the video portrait, and 1280 by 720 marks it landscape.
            if ((m_videobean != null) && (m_videobean.video_width != 0) && (m_videobean.video_height != 0)) {
                if (m_videobean.video_height > m_videobean.video_width) {
                    m_b_video_portrait = true;
                } else {
                    m_b_video_portrait = false;
                }
            }
            if (TextUtils.isEmpty(m_vid)) {
                ToastUtils.showToast(this, "视频不存在");
                finish();
                return;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Order matters here. The bus is registered before any event can arrive, the intent is
        // read before layout, the head heights are computed before the views exist, and InitViews
        // must create the adapter and header before RefreshAllData uses them.
        super.onCreate(savedInstanceState);
        EventBusManager.getInstance().register(this);
        GetData(getIntent());
        setContentView(R.layout.activity_video_detail);
        CalRlHeadHeight();
        InitViews();
        RefreshAllData();
    }

    private void InitViews() {
        View view_back = getView(R.id.view_back);
        view_back.setOnClickListener(this);
        m_btn_back = (Button) getView(R.id.btn_back);
        m_btn_more = (Button) getView(R.id.btn_more);
        m_btn_more.setOnClickListener(this);
        m_btn_back.setOnClickListener(this);
        m_player = (DetailPlayer) getView(R.id.detail_player);
        mKeyBoardOutSideView = getView(R.id.key_board_outside);
        // Returns true so touches on the outside view are consumed and only close the keyboard,
        // never reaching the list below.
        mKeyBoardOutSideView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodUtils.hiddenInputMethod(mContentEdit);
                return true;
            }
        });
        mKeyBoardRelativeLayout = (KeyBoardRelativeLayout) getView(R.id.key_board_layout);
        mKeyBoardRelativeLayout.setOnKeyBoardListener(mOnKeyBoardListener);
        m_rl_bottom_fackedit = (RelativeLayout) getView(R.id.rl_fake_edit);
        m_rl_bottom_edit = (RelativeLayout) getView(R.id.rl_edit_btn);
        m_tv_fake_edit = (TextView) getView(R.id.tv_fack_edit);
        m_tv_show_comment = (TextView) getView(R.id.tv_comment_show);
        m_tv_praise_video = (TextView) getView(R.id.tv_praise_video);
        m_tv_fake_edit.setOnClickListener(this);
        m_tv_show_comment.setOnClickListener(this);
        m_tv_praise_video.setOnClickListener(this);
        m_img_send = (ImageView) getView(R.id.img_send);
        m_img_send.setOnClickListener(this);
        mContentEdit = (EditText) getView(R.id.edit);
        m_list = (RefreshListView) getView(R.id.listview);
        m_rl_head = (RelativeLayout) getView(R.id.rl_head);
        // Pull-down refresh is turned off; the footer is used only to page in more comments
        // through footerRefresh.
        m_list.setHeaderRefreshEnable(false);
        m_list.setOnRefreshListener(this);
        m_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the row id as the adapter position and checks it against the adapter count
                // before asking the row type.
                if ((id < m_adapter.getCount() && (id >= 0))) {
                    // item view types: 3 comment, 0 recommended video, 1 "more" item
                    if ((m_adapter.getItemViewType((int) id) == VideoDetailListAdapter.ITEM_VIEW_TYPE_COMMENT)) {
                        if (m_videobean == null) {
                            ToastUtils.showToast(VideoDetail.this, "无法评论");
                            return;
                        }
                        // A comment row opens the shared dialog for this video. The comment is
                        // handed over only when data_pos passes the range check; otherwise the
                        // dialog keeps whatever item it last had.
                        if (mVideoCommentManagerDialog == null) {
                            mVideoCommentManagerDialog = new VideoCommentManagerDialog(VideoDetail.this);
                            mVideoCommentManagerDialog.setCommentManagerCallback(mCommentManagerCallback);
                        }
                        mVideoCommentManagerDialog.setVideoCategoryBean(m_videobean);
                        int data_pos = m_adapter.ListPositionToDataPosition((int) id, VideoDetailListAdapter.ITEM_VIEW_TYPE_COMMENT);
                        if (m_comment_bean_list != null && data_pos > 0 && data_pos < m_comment_bean_list.size()) {
                            mVideoCommentManagerDialog.setCommentItem(m_comment_bean_list.get(data_pos));
                        }
                        mVideoCommentManagerDialog.show();
                    } else if ((m_adapter.getItemViewType((int) id) == VideoDetailListAdapter.ITEM_VIEW_TYPE_RECOMMAND)) {
                        // A recommended row reopens this activity with that video. Through
                        // onNewIntent this may reuse the current page.
                        int n_pos = m_adapter.ListPositionToDataPosition((int) id, VideoDetailListAdapter.ITEM_VIEW_TYPE_RECOMMAND);
                        if (n_pos >= 0 && n_pos < m_recommand_bean_list.size()) {
                            VideoDetail.StartSelf(VideoDetail.this, m_recommand_bean_list.get(n_pos), VideoFrom.SRC_NONE);
                        }
                    } else if ((m_adapter.getItemViewType((int) id) == VideoDetailListAdapter.ITEM_VIEW_TYPE_MORE_RECOMMAND)) {
                        // The more row rebuilds the visible list from the backup, taking at most
                        // MAX_RECOMMEND_THRESHOLD videos.
                        m_recommand_bean_list.clear();
                        if (m_recommand_bean_list_all_bak.size() <= VideoDetailListAdapter.MAX_RECOMMEND_THRESHOLD) {
                            m_recommand_bean_list.addAll(m_recommand_bean_list_all_bak);
                        } else {
                            for (int i = 0; i < VideoDetailListAdapter.MAX_RECOMMEND_THRESHOLD; i++) {
                                m_recommand_bean_list.add(m_recommand_bean_list_all_bak.get(i));
                            }
                        }
                        // Marker that ends the list. Its uid of
                        // NOT_SHOW_CONTENT_FOR_RECOMMEND_MORE tells the adapter to render the more
                        // row without content, so once expanded the list cannot expand again.
                        VideoBean vb = new VideoBean();
                        vb.id = VideoDetailListAdapter.TYPE_RECOMMEND_MORE;
                        vb.uid = VideoDetailListAdapter.NOT_SHOW_CONTENT_FOR_RECOMMEND_MORE;
                        m_recommand_bean_list.add(vb);
                        m_adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The adapter receives the same list objects this class mutates. That is why the lists are
        // cleared and filled in place and never reassigned.
        if (m_adapter == null) {
            m_adapter = new VideoDetailListAdapter(this, m_comment_bean_list, m_recommand_bean_list);
        }
        m_list.setAdapter(m_adapter);
        m_header_layout = new VideoDetailListHeader(this);
        m_list.addHeaderView(m_header_layout);
    }

    private void CalRlHeadHeight() {

        // Landscape height is width times 9/16, rounded up; 1080 px wide gives 607.5, so 608.
        // Portrait height is half the screen below the status bar; 1920 px high with a 72 px bar
        // gives (1920-72)/2 = 924.
        m_dm = getResources().getDisplayMetrics();
        float tmp = m_dm.widthPixels * 9 / 16.0f;
        m_n_head_height_land = (int) Math.ceil(tmp);
        m_n_head_height_portrait = (m_dm.heightPixels - DisplayUtils.getStatusBarHeight(this)) / 2;
    }

    /**
     * Changes only the head's layout height; the new height takes effect on the next layout pass.
     */
    private void ResizeRlHead(int height) {
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) (m_rl_head.getLayoutParams());
        rlp.height = height;
        m_rl_head.setLayoutParams(rlp);
    }

    /**
     * Clears both lists and notifies the adapter first, so stale rows from a previous video vanish
     * before the new requests return. The header and bottom bar are drawn from whatever bean is
     * known, which may be null.
     */
    private void RefreshAllData() {
        m_comment_bean_list.clear();
        m_recommand_bean_list.clear();
        m_adapter.notifyDataSetChanged();
        m_header_layout.RefreshData(m_videobean);
        RefreshBottom();
        LoadCommentData(true);
        LoadRecommendData();
        // The head height is chosen now from m_b_video_portrait as GetData left it. Details
        // fetched later by id don't change it.
        if (m_b_video_portrait) {
            ResizeRlHead(m_n_head_height_portrait);
        } else {
            ResizeRlHead(m_n_head_height_land);
        }
        if (m_videobean == null) {
            // The id is captured for the callbacks, which drop the answer if onNewIntent has since
            // switched to another video.
            final String vid = m_vid;
            VideoAPI.getVideoDetail(m_vid, new HfModelRequestListenerABS<VideoInfoBean>() {
                        @Override
                        public void onResponse(VideoInfoBean bean) {
                            LiveLog.e("vd_trace","getVideoDetail--onResponse");
                            if (!isFinishing() && TextUtils.equals(vid, m_vid)) {
                                m_videobean = bean.video;
                                m_header_layout.RefreshData(m_videobean);
                                RefreshBottom();
                                // If the source doesn't support a smooth hand-over, the player is
                                // stopped before the fetched video is loaded and played.
                                if (!VideoFrom.isSupportSmoothSwitchActivity(m_n_from)) {
                                    m_player.stop(1);
                                }
                                m_player.updateView(m_videobean, null, 0);
                                m_player.play(1);
                            }
                        }

                        @Override
                        public void onFailure(HttpError e, int errno, String errmsg, VideoInfoBean bean) {
                            LiveLog.e("vd_trace","getVideoDetail--onFailure");
                            if (TextUtils.equals(vid, m_vid)) {
                                // On failure the player shows the "deleted" cover image, but only
                                // if the page is still on the same video.
                                m_player.showErrorImage(true,R.mipmap.player_cover_deleted);
                            }
                        }
                    }
            );
            // The player is stopped right after the detail request is issued.
            m_player.stop(1);
        } else {
            // With a bean already at hand, the player is loaded and started at once. The
            // smooth-switch check decides whether to stop it first.
            if(!isFinishing()) {
                if (!VideoFrom.isSupportSmoothSwitchActivity(m_n_from)) {
                    m_player.stop(1);
                }
                m_player.updateView(m_videobean, null, 0);
                m_player.play(1);
            }
        }
    }

    /**
     * With no bean, the like state is cleared and both counts are blanked. Otherwise the like
     * state and counts come from the bean, formatted by NumberUtils.getShowCount_w.
     */
    private void RefreshBottom() {
        if (m_videobean == null) {
            m_tv_praise_video.setSelected(false);
            m_tv_praise_video.setText("");
            m_tv_show_comment.setText("");
        } else {
            m_tv_praise_video.setSelected(m_videobean.isPraise());
            m_tv_praise_video.setText(NumberUtils.getShowCount_w(m_videobean.heart_num));
            m_tv_show_comment.setText(NumberUtils.getShowCount_w(m_videobean.reply_num));
        }
    }

    /**
     * Requests recommendations for the current id and rebuilds the visible list and its backup
     * from the answer. Failures are ignored.
     */
    private void LoadRecommendData() {
        final String vid = m_vid;
        VideoAPI.getVideoDetailRecommendList(m_vid, new HfModelRequestListenerABS<VideoiRecommendListResponseData>() {
                    @Override
                    public void onResponse(VideoiRecommendListResponseData bean) {
                        if (!isFinishing() && TextUtils.equals(m_vid, vid)) {
                            m_recommand_bean_list_all_bak.clear();
                            m_recommand_bean_list.clear();
                            // Any Throwable, such as a null video list, is swallowed after both
                            // lists have been cleared. That leaves them empty until the adapter
                            // next redraws.
                            try {
                                m_recommand_bean_list_all_bak.addAll(bean.videos);
                                // For example, were the threshold 3 and the answer held 7 videos,
                                // the list would show the first 3 plus a plain marker, which the
                                // adapter turns into the expandable more row. With 3 or fewer, all
                                // are shown and the marker is flagged to show no content.
                                if (m_recommand_bean_list_all_bak.size() > VideoDetailListAdapter.MORE_RECOMMEND_THRESHOLD) {
                                    for (int i = 0; i < VideoDetailListAdapter.MORE_RECOMMEND_THRESHOLD; i++) {
                                        m_recommand_bean_list.add(m_recommand_bean_list_all_bak.get(i));
                                    }
                                    VideoBean vb = new VideoBean();
                                    vb.id = VideoDetailListAdapter.TYPE_RECOMMEND_MORE;
                                    m_recommand_bean_list.add(vb);
                                } else {
                                    m_recommand_bean_list.addAll(bean.videos);
                                    VideoBean vb = new VideoBean();
                                    vb.id = VideoDetailListAdapter.TYPE_RECOMMEND_MORE;
                                    vb.uid = VideoDetailListAdapter.NOT_SHOW_CONTENT_FOR_RECOMMEND_MORE;
                                    m_recommand_bean_list.add(vb);
                                }
                                m_adapter.notifyDataSetChanged();
                            } catch (Throwable e) {
                                ;
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String errmsg, VideoiRecommendListResponseData bean) {
                        if (!isFinishing()) {

                        }
                    }
                }
        );
    }

    /**
     * Loads the first page when the flag is true and the next page after mOffset when it is false.
     * Refresh replaces the list; load-more appends only unseen "all" comments. Footer paging is
     * re-enabled on every call and may be turned off again if the first page is empty.
     */
    private void LoadCommentData(boolean b_refresh_or_loadmore) {
        m_list.setFooterRefreshEnable(true);
        String offset = b_refresh_or_loadmore ? "0" : mOffset;
        final String vid = m_vid;
        VideoAPI.getVideoCommentList(m_vid, offset, new HfModelRequestListenerABS<CommentListBean>() {
            @Override
            public void onResponse(CommentListBean commentListBean) {
                if (!GetIsDestroyed() && TextUtils.equals(m_vid, vid)) {
                    List<CommentBean> hotList = commentListBean.hot;
                    List<CommentBean> allList = commentListBean.all;
                    // The answer holds neither hot nor all comments.
                    if (((hotList == null) || (hotList.size() == 0)) && ((allList == null) || (allList.size() == 0))) {
                        // On load-more, the footer is marked as having no more pages. On refresh,
                        // the list is emptied and footer paging is disabled.
                        if (!b_refresh_or_loadmore) {//空白时已经没有了
                            mHasMore = false;
                            m_list.setFooterRefreshNoMore(!mHasMore);
                            m_list.setFooterRefreshFinish();
                        } else {
                            m_comment_bean_list.clear();
                            m_list.setFooterRefreshEnable(false);
                            LiveLog.e("vd_trace", "no comments");
                        }
                        // An empty list gets a single placeholder bean with the no-comment id, so
                        // the adapter can show an empty-state row.
                        if (m_comment_bean_list.size() == 0) {
                            CommentBean type_bean = new CommentBean();
                            type_bean.id = VideoDetailListAdapter.TYPE_COMMENT_NO_COMMENT;
                            m_comment_bean_list.add(type_bean);
                        }
                        m_adapter.notifyDataSetChanged();
                    } else {
                        // Refresh builds a fresh list: a "hot" title bean and the hot comments,
                        // then an "all" title bean and the all comments. The unique set restarts
                        // from the all comments only, so hot comments never block later pages.
                        if (b_refresh_or_loadmore) {
                            mCommentUniqueSet.clear();
                            List<CommentBean> tmplist = new ArrayList<>();
                            if ((hotList != null) && (hotList.size() > 0)) {
                                CommentBean type_bean = new CommentBean();
                                type_bean.id = VideoDetailListAdapter.TYPE_COMMENT_HOT;
                                type_bean.content = "热门评论";
                                tmplist.add(type_bean);
                                tmplist.addAll(hotList);
                            }
                            if ((allList != null) && (allList.size() > 0)) {
                                mCommentUniqueSet.addAll(allList);
                                CommentBean type_bean = new CommentBean();
                                type_bean.id = VideoDetailListAdapter.TYPE_COMMENT_ALL;
                                type_bean.content = "全部评论";
                                tmplist.add(type_bean);
                                tmplist.addAll(allList);
                                // The next page starts after the last "all" comment. If the first
                                // page has only hot comments, mOffset keeps its earlier value.
                                mOffset = allList.get(allList.size() - 1).id;
                            }
                            // A non-empty first page always resets paging, re-enabling load-more
                            // after an earlier end.
                            mHasMore = true;
                            m_list.setFooterRefreshNoMore(!mHasMore);
                            m_comment_bean_list.clear();
                            m_comment_bean_list.addAll(tmplist);
                            m_adapter.notifyDataSetChanged();
                        } else {
                            // No all list (hot comments only) adds nothing, as an empty one does.
                            if (allList == null) {
                                allList = new ArrayList<>();
                            }
                            // Only beans for which addAndContains returns false are appended. For
                            // example, if the first page held comments 1 to 20 and the next
                            // returns 19 to 30, only 21 to 30 are added when the set has seen 19
                            // and 20.
                            List<CommentBean> tempList = new ArrayList<>(allList.size());
                            for (CommentBean bean : allList) {
                                if (!mCommentUniqueSet.addAndContains(bean)) {
                                    //不包含就加上去
                                    tempList.add(bean);
                                }
                            }
                            m_comment_bean_list.addAll(tempList);
                            // The offset comes from the last row of the whole list. If every bean
                            // was a duplicate, the offset stays on the last comment already shown.
                            mOffset = m_comment_bean_list.get(m_comment_bean_list.size() - 1).id;
                            m_adapter.notifyDataSetChanged();
                            m_list.setFooterRefreshFinish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String errmsg, CommentListBean bean) {
                if (!GetIsDestroyed() && TextUtils.equals(m_vid, vid)) {
                    // A failed page only stops the footer spinner; mHasMore is unchanged, so the
                    // user can try again.
                    m_list.setFooterRefreshFinish();
                }
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!m_b_focus_once) {
            m_b_focus_once = true;
        }
    }

    boolean m_b_focus_once = false;

    @Override
    protected void onDestroy() {
        EventBusManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        // finish() may run from GetData before the views are set up
        if (m_player != null) {
            // A source that supports smooth switching hands the playing player back through
            // smoothSwitchPlayer instead of stopping it.
            if (VideoFrom.isSupportSmoothSwitchActivity(m_n_from)) {
                m_player.smoothSwitchPlayer(m_n_from);
            } else {
                m_player.stop(1);
            }
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards lifecycle to the player so playback pauses and resumes with the page.
        m_player.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_player.onPause();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GetData(intent);
        RefreshAllData();
    }

    /**
     * Gesture state. The down coordinates and time detect a swipe-back, and the x/y pair is
     * updated on every move so each move handles only its own delta.
     */
    boolean m_b_touch_down = false;
    boolean m_b_slide = false;
    float m_f_touch_x = 0;
    float m_f_touch_y = 0;
    float m_f_touch_x_down = 0;
    float m_f_touch_y_down = 0;
    long m_down_time = 0;

    /**
     * Treats a point as in the player when it is at or right of the head's left edge and at or
     * above its bottom edge, in screen coordinates.
     */
    private boolean IsTouchInPlayer(float x, float y) {
        boolean b_ret = false;
        int height = m_rl_head.getHeight();
        int[] points = new int[2];
        m_rl_head.getLocationOnScreen(points);
        if ((x >= points[0]) && (y <= (points[1] + height))) {
            b_ret = true;
        }
        return b_ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every down event resets the swipe state and records the start position and time.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            m_b_slide = false;
            m_down_time = System.currentTimeMillis();
            m_b_touch_down = true;
            m_f_touch_x = ev.getRawX();
            m_f_touch_y = ev.getRawY();
            m_f_touch_x_down = m_f_touch_x;
            m_f_touch_y_down = m_f_touch_y;
        } else if ((ev.getAction() == MotionEvent.ACTION_CANCEL)
                || (ev.getAction() == MotionEvent.ACTION_UP)) {
            m_b_touch_down = false;
            float f_dis_x = ev.getRawX() - m_f_touch_x_down;
            float f_dis_y = ev.getRawY() - m_f_touch_y_down;
            // A swipe is more than 40 dp to the right with less than 30 dp vertical drift; at
            // density 2 that is over 80 px across and under 60 px of drift.
            if ((f_dis_x > DisplayUtils.dip2px(40, this)) && (Math.abs(f_dis_y) < DisplayUtils.dip2px(30, this))) {
                m_b_slide = true;
            }
            // a quick swipe to the right outside the player closes the page
            if (m_b_slide && ((System.currentTimeMillis() - m_down_time) < 800) && !IsTouchInPlayer(ev.getRawX(), ev.getRawY())) {
                LiveLog.e("vd_trace", "touchx:" + ev.getX() + " touchY:" + ev.getY() + " rawx:" + ev.getRawX() + " rawy:" + ev.getRawY());
                finish();
                return true;
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_MOVE) && m_b_touch_down) {
            // Moves resize the head instead of scrolling the list. Downward drags grow it and
            // upward drags shrink it, and the event is consumed only when a resize happens.
            float f_dis_x = ev.getRawX() - m_f_touch_x;
            float f_dis_y = ev.getRawY() - m_f_touch_y;
            m_f_touch_x = ev.getRawX();
            m_f_touch_y = ev.getRawY();
            if (f_dis_y > 0) {
                // The head grows only for a portrait video, with the list at its top and the head
                // from landscape height up to just below portrait height. For example, with
                // heights 608 and 924, a 30 px drag from 700 gives 730 and is capped at 924.
                if (m_b_video_portrait) {
                    if ((m_list.getFirstVisiblePosition() == 0)) {
                        if ((m_rl_head.getHeight() >= m_n_head_height_land) && (m_rl_head.getHeight() < m_n_head_height_portrait)) {
                            int n_height = (int) (m_rl_head.getHeight() + Math.abs(f_dis_y));
                            if (n_height > m_n_head_height_portrait) {
                                n_height = m_n_head_height_portrait;
                            }
                            ResizeRlHead(n_height);
                            return true;
                        }
                    }
                }
            } else {
                // Shrinking needs the head above landscape height, which happens only after a
                // portrait layout. A drag of zero vertical distance also lands here: it keeps the
                // height but still consumes the event.
                if ((m_rl_head.getHeight() > m_n_head_height_land) && (m_rl_head.getHeight() <= m_n_head_height_portrait)) {
                    int n_height = (int) (m_rl_head.getHeight() - Math.abs(f_dis_y));
                    if (n_height < m_n_head_height_land) {
                        n_height = m_n_head_height_land;
                    }
                    ResizeRlHead(n_height);
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void headerRefresh() {

    }

    @Override
    public void footerRefresh() {
        // After an empty load-more page, the footer only stops instead of sending another request.
        if (mHasMore) {
            LoadCommentData(false);
        } else {
            m_list.setFooterRefreshFinish();
        }
    }


    /**
     * Sends a comment for the current video. When the tag holds a comment and the text starts with
     * its prefix, the prefix is removed and that comment's author becomes the reply target. For
     * example, "回复Ann：hi" is sent as "hi" to Ann's uid. Edited text without the prefix is sent as
     * a plain comment. replace removes every copy of the prefix, not just the leading one.
     */
    private void doComment(String content) {
        String toUid = "";
        if (mContentEdit.getTag() != null) {
            CommentBean bean = (CommentBean) mContentEdit.getTag();
            if (content.indexOf(String.format(FORMAT, bean.UserSimple.nickname)) == 0) {
                content = content.replace(String.format(FORMAT, bean.UserSimple.nickname), "");
                toUid = "" + bean.uid;
            }
            // Rejects a reply that held only the prefix. Plain empty text is already rejected in
            // onClick.
            if (TextUtils.isEmpty(content)) {
                Toast.makeText(getApplicationContext(), "请输入评论内容", Toast.LENGTH_LONG).show();
                return;
            }
        }
        final String vid = m_vid;
        VideoAPI.addVideoReply(m_vid, UserUtils.getInstance().getUserId(), toUid, content, new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean videoCommentBean) {
                // On success, the input is cleared, comments reload from the first page, the local
                // reply count goes up by one and is shown, and the new counts are broadcast. A
                // null bean skips all of this, even though the comment was sent.
                if(!GetIsDestroyed() && TextUtils.equals(m_vid, vid) && m_videobean != null) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
                    mContentEdit.setTag(null);
                    mContentEdit.setText("");
                    InputMethodUtils.hiddenInputMethod(mContentEdit);
                    LoadCommentData(true);
                    m_videobean.reply_num++;
                    m_tv_show_comment.setText(NumberUtils.getShowCount_w(m_videobean.reply_num));
                    // broadcast the updated counts of this video
                    EventObj obj = new EventObj(36904);
                    PassVideoDetailNums pass = new PassVideoDetailNums();
                    pass.praise_num = m_videobean.heart_num;
                    pass.reply_num = m_videobean.reply_num;
                    pass.video_id = m_videobean.getVideoId();
                    pass.is_like = m_videobean.isPraise();
                    obj.m_object0 = pass;
                    EventBusManager.getInstance().post(obj);
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String errmsg, HfBaseBean bean) {
                if(!GetIsDestroyed()) {
                    Toast.makeText(getApplicationContext(), "评论失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    //删除评论
    private void deleteComment(CommentBean commentBean) {
        // Deletes by the current user's id and the comment id, then reloads comments from the
        // first page. The shown reply count is left as it is.
        VideoAPI.deleteVideoReply(UserUtils.getInstance().getUserId(), commentBean.id, new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                if((m_videobean != null) && !GetIsDestroyed()) {
                    ToastUtils.showToast(VideoApplication.instance(), "删除成功");
                    LoadCommentData(true);
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String errmsg, HfBaseBean bean) {
                if(!GetIsDestroyed()) {
                    ToastUtils.showToast(VideoApplication.instance(), "删除失败，请稍后重试");
                }
            }
        });
    }

    //举报评论
    private void reportComment(String commentId,String videoId,String reportId) {
        VideoAPI.reportVideoReply(UserUtils.getInstance().getUserId(), reportId, commentId, videoId, new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                if(!GetIsDestroyed()) {
                    ToastUtils.showToast(VideoApplication.instance(), "举报成功");
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String errmsg, HfBaseBean bean) {
                if(!GetIsDestroyed()) {
                    ToastUtils.showToast(VideoApplication.instance(), "举报成功");
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Back taps and the more button close the page or open the shared dialog in its video
        // mode, using the same lazy dialog as comment rows.
        switch (v.getId()) {
            case R.id.view_back:
            case R.id.btn_back: {
                finish();
                break;
            }
            case R.id.btn_more: {
                if (mVideoCommentManagerDialog == null) {
                    mVideoCommentManagerDialog = new VideoCommentManagerDialog(this);
                    mVideoCommentManagerDialog.setCommentManagerCallback(mCommentManagerCallback);
                }
                mVideoCommentManagerDialog.setVideoCategoryBean(m_videobean);
                mVideoCommentManagerDialog.showForVideo();
                break;
            }
            case R.id.img_send: {
                // Text is trimmed before the empty check, so spaces alone count as empty. The
                // keyboard is hidden right after the send is started.
                String content = mContentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(VideoApplication.instance(), "请输入评论内容");
                } else {
                    doComment(content);
                    InputMethodUtils.hiddenInputMethod(mContentEdit);
                }
                break;
            }
            case R.id.tv_fack_edit: {
                // Tapping the fake edit bar opens the keyboard only when the video is known and
                // the user is logged in. The keyboard listener then swaps in the real edit bar.
                if (m_videobean == null) {
                    ToastUtils.showToast(this, "无法评论");
                    return;
                }
                if (UserUtils.getInstance().isLogin()) {
                    InputMethodUtils.showInputMethod(mContentEdit);
                } else {
                    PostLoginEvent();
                }
                break;
            }
            case R.id.tv_comment_show:
                try {
                    if (m_comment_bean_list.size() > 0) {
                        // Toggles between top and comments. The comment section is taken to start
                        // at the number of recommendation rows plus 2. If the list is already at
                        // or past that position, it jumps back to the top. Any Throwable from the
                        // jump is ignored.
                        if ((m_list.getFirstVisiblePosition() >= (m_recommand_bean_list.size() + 2))) {
                            m_list.setSelection(0);
                        } else {
                            m_list.setSelection(m_recommand_bean_list.size() + 2);
                        }
                    }
                } catch (Throwable e1) {
                    ;
                }
                break;
            case R.id.tv_praise_video:{
                if (UserUtils.getInstance().isLogin()) {
                    // Likes only when the video is not yet liked or not yet known. The icon is
                    // selected before the request returns, and a failure unselects it again.
                    if((m_videobean == null) || !m_videobean.isPraise()) {
                        m_tv_praise_video.setSelected(true);
                        final String vid = m_vid;
                        VideoAPI.addVideoLike(m_vid, UserUtils.getInstance().getUserId(),true, new HfModelRequestListenerABS<HfBaseBean>() {
                                    @Override
                                    public void onResponse(HfBaseBean bean) {
                                        // The count is raised only once, while is_heart is still
                                        // 0, so a repeated success cannot count twice. The new
                                        // counts are then broadcast like after a comment.
                                        if((m_videobean != null) && (m_videobean.is_heart == 0)) {
                                            if (!isFinishing() && TextUtils.equals(m_vid, vid)) {
                                                m_videobean.heart_num++;
                                                m_videobean.is_heart = 1;
                                                m_tv_praise_video.setText(NumberUtils.getShowCount_w(m_videobean.heart_num));
                                                EventObj obj = new EventObj(36904);
                                                PassVideoDetailNums pass = new PassVideoDetailNums();
                                                pass.praise_num = m_videobean.heart_num;
                                                pass.reply_num = m_videobean.reply_num;
                                                pass.video_id = m_videobean.getVideoId();
                                                pass.is_like = m_videobean.isPraise();
                                                obj.m_object0 = pass;
                                                EventBusManager.getInstance().post(obj);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpError e, int errno, String errmsg, HfBaseBean bean) {
                                        if (!isFinishing() && TextUtils.equals(m_vid,vid)) {
                                            m_tv_praise_video.setSelected(false);
                                            // Errno 104 clears the selection without a toast;
                                            // every other failure shows one.
                                            if(errno != 104) {
                                                ToastUtils.showToast(VideoDetail.this, "点赞失败");
                                            }
                                        }
                                    }
                                }
                        );
                    }
                } else {
                    PostLoginEvent();
                }
                break;
            }

            case R.id.key_board_outside: {
                InputMethodUtils.hiddenInputMethod(mContentEdit);
                break;
            }
            default:
                break;
        }
    }

    // asks for the login dialog to be shown
    public static void PostLoginEvent() {
        // Static, so code outside this page can ask for the login prompt too. OnMainEvent receives
        // the event and shows the dialog.
        EventBusManager.getInstance().post(new EventObj(36885));
    }

    /**
     * Runs on the main thread because it opens a dialog and touches the player.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event != null) {
            if (event.n_message == 36885) {
                new LoginDialogManager(this).show();
            }else if(event.n_message == 36870){
                // Acts only when the event's first string matches the player's type as text. It
                // then reattaches the player and turns on saving of the player state.
                if(!TextUtils.isEmpty(event.m_strArg0) && event.m_strArg0.equalsIgnoreCase(""+m_player.getType())) {
                    onContinuePlayVideo(event.m_strArg1, event.m_arg0, event.m_arg1);
                    if(m_player!=null){
                        m_player.enableSavePlayerState(true);
                    }
                }
            }
        }
    }

    private void onContinuePlayVideo(String vid, int state, int progress) {
        // Reattaches the detail player to its player view with mode 2.
        m_player.getPlayerview().attachPlayer(2);
    }
}
