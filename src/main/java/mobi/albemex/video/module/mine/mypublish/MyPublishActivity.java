/*
 * Shows the user's published videos in a pull-to-refresh list that loads in pages, with a header
 * above it that tracks local video uploads. Upload tasks arrive from the cached task list, from
 * the launch or new intent, and from an event-bus message. addVideoUploadBean hands each task to
 * both the header and VideoUploadManager, with a listener that updates the header, reloads the
 * list and deletes the local files after success. Pages are fetched with a cursor kept in
 * mLastIdOffset, and the empty or error state appears only when the header has no task and the
 * list is empty. Every cache, network, upload and event callback does nothing once the activity is
 * finishing.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.utils.DisplayUtils;
import com.zendavo.basemodule.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.base.BaseFragmentActivity;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.database.VideoManager;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.detail.VideoAPI;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.record.VideoRecorderActivity;
import mobi.albemex.video.record.VideoUploadBean;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshAbsListView;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import mobi.albemex.video.views.state.StateView;
import mobi.albemex.video.views.state.usages.StateEmptyCommonImage;
import mobi.albemex.video.views.title.TitleBarView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPublishActivity extends BaseFragmentActivity implements TitleBarView.OnTitleRightClickListener
        , RefreshAbsListView.OnRefreshListener, StateView.ReloadCallBack {

    private TitleBarView mTitleBarView = null;
    private RefreshListView mListView = null;
    private MyPublishAdapter mAdapter = null;
    private List<VideoBean> mList = null;
    private UploadVideoHeaderView mUploadVideoHeaderView = null;
    private StateView mStateView = null;
    /**
     * Cursor from the last page response, sent when loading more; a refresh sends an empty string
     * instead.
     */
    private String mLastIdOffset = "";
    /**
     * Set from hasnextpage; false makes footerRefresh stop without sending a request.
     */
    private boolean mHasNextPage = true;

    /**
     * Does nothing for a null context. The bean travels as the "upload" extra that handlerIntent
     * reads.
     */
    public static void startSelf(Context mContext, TableVideoUploadBean videoUploadBean) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, MyPublishActivity.class);
            intent.putExtra("upload", videoUploadBean);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_publish);
        setStatusBarColor(getResources().getColor(R.color.tap_bar_color));
        // initView must run first, because the state view, list and header used below are created
        // there.
        initView();
        // Registered here so OnMainEvent receives messages; onDestroy unregisters it.
        EventBusManager.getInstance().register(this);
        mStateView.setStateLoading();
        getCacheUploadList();
        getMyPublishList(true);
        // A recreated screen gets its task back from the cache above, so the launch intent is
        // handled only on the first creation.
        if (savedInstanceState == null) {
            handlerIntent(getIntent());
        }
    }

    private void handlerIntent(Intent intent) {
        TableVideoUploadBean mTableVideoUploadBean = null;
        if (intent != null && intent.hasExtra("upload")) {
            mTableVideoUploadBean = (TableVideoUploadBean) intent.getSerializableExtra("upload");
        }
        if (mTableVideoUploadBean != null) {
            // A fresh task id from the current time; the header and the upload callbacks match
            // items by this id.
            mTableVideoUploadBean.mTaskId = "" + System.currentTimeMillis();
            addVideoUploadBean(mTableVideoUploadBean);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch that reaches this existing screen delivers its upload task here instead of
        // through onCreate.
        handlerIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusManager.getInstance().unregister(this);
    }

    private void initView() {
        mTitleBarView = (TitleBarView) findViewById(R.id.title_bar);
        mTitleBarView.setTitle("我的发布");
        mTitleBarView.setRightImage(R.mipmap.home_button_record);
        int dp10 = DisplayUtils.dip2px(10, this);
        mTitleBarView.getRightImg().setPadding(dp10, dp10, dp10, dp10);
        mTitleBarView.setOnTitleRightClickListener(this);
        mListView = (RefreshListView) getView(R.id.listview);
        mListView.setOnRefreshListener(this);
        mUploadVideoHeaderView = new UploadVideoHeaderView(this);
        mStateView = (StateView) getView(R.id.state_view);
        StateEmptyCommonImage mStateEmptyCommonImage = new StateEmptyCommonImage(this);
        mStateEmptyCommonImage.setImageRes(R.mipmap.ic_empty_message_dynamic);
        mStateEmptyCommonImage.setText("空荡荡的留下点什么吧~");
        mStateView.configStateEmpty(mStateEmptyCommonImage);
        mStateView.setReloadCallBack(this);
        mList = new ArrayList<VideoBean>();
        mAdapter = new MyPublishAdapter(this, mList);
        mListView.addHeaderView(mUploadVideoHeaderView);
        mListView.setAdapter(mAdapter);
    }

    private void getCacheUploadList() {
        VideoManager.getVideoTaskList(new VideoManager.OnGetVideoTaskListListener() {
            @Override
            public void onResponse(List<TableVideoUploadBean> list) {
                // The cache may answer after the screen has closed, and then nothing is added. A
                // null or empty list also adds nothing.
                if (!isFinishing()) {
                    if (list != null && list.size() > 0) {
                        LiveLog.d("ywl", "getCacheUploadList=" + list.toString());
                        for (int i = 0; i < list.size(); i++) {
                            addVideoUploadBean(list.get(i));
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onTitleRightViewClickLeft() {
        // 录制视频
        VideoRecorderActivity.startSelf(this, "#wo#", "recommend");
    }

    @Override
    public void headerRefresh() {
        getMyPublishList(true);
    }

    @Override
    public void footerRefresh() {
        // Without a next page no request is made; only the footer spinner is stopped.
        if (mHasNextPage) {
            getMyPublishList(false);
        } else {
            mListView.setFooterRefreshFinish();
        }
    }

    private void getMyPublishList(final boolean isRefresh) {
        // A refresh asks for the first page with an empty offset; load-more continues from the
        // saved cursor.
        String offset = isRefresh ? "" : mLastIdOffset;
        VideoAPI.getVideoPublishList(new HfModelRequestListenerABS<UserVideoListBean>() {
            @Override
            public void onResponse(UserVideoListBean bean) {
                if (!isFinishing()) {
                    // The cursor and page flag are updated on every successful response, even one
                    // with no videos.
                    mLastIdOffset = bean.pagelastobj;
                    // Only 1 means more pages; any other value ends paging.
                    mHasNextPage = bean.hasnextpage == 1;
                    if (bean.videos != null && bean.videos.size() > 0) {
                        // A refresh replaces the rows and load-more appends to them: 10 shown rows
                        // plus a 10-row next page give 20, while a refresh returning 10 gives 10.
                        if (isRefresh) {
                            mList.clear();
                            mList.addAll(bean.videos);
                            mAdapter.notifyDataSetChanged();
                            mListView.setHeaderRefreshFinish(true);
                        } else {
                            mList.addAll(bean.videos);
                            mAdapter.notifyDataSetChanged();
                            mListView.setFooterRefreshFinish();
                        }
                        // The no-more footer is set only in this branch, when the page had videos.
                        mListView.setFooterRefreshNoMore(!mHasNextPage);
                    } else {
                        // An empty refresh clears any old rows; an empty load-more leaves the rows
                        // as they are.
                        if (isRefresh) {
                            mList.clear();
                            mAdapter.notifyDataSetChanged();
                            mListView.setHeaderRefreshFinish(true);
                        } else {
                            mListView.setFooterRefreshFinish();
                        }
                    }
                    updateContentState();
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, UserVideoListBean bean) {
                // Both spinners are stopped because this handler does not know which refresh
                // started the request.
                if (!isFinishing()) {
                    mListView.setHeaderRefreshFinish(true);
                    mListView.setFooterRefreshFinish();
                    // The error view is used only when nothing else is on screen; otherwise the
                    // existing rows and upload items stay visible.
                    if (!mUploadVideoHeaderView.isExistTask() && mList.size() == 0) {
                        mStateView.setStateError();
                    } else {
                        mStateView.setStateNormal();
                    }
                }
            }
        }, offset, "");
    }

    private void updateContentState() {
        // Empty needs both no upload item and no row; zero videos with one upload in progress
        // stays normal.
        if (!mUploadVideoHeaderView.isExistTask() && mList.size() == 0) {
            mStateView.setStateEmpty();
        } else {
            mStateView.setStateNormal();
        }
    }

    private void addVideoUploadBean(final TableVideoUploadBean tableVideoUploadBean) {
        // The listener keeps the table bean so its cover and video paths can be checked or deleted
        // later.
        VideoUploadManager.OnVideoPublishListener onVideoPublishListener = new VideoUploadManager.OnVideoPublishListener() {
            @Override
            public void uploadFailed(String taskid, String reason) {
                if (!isFinishing()) {
                    // The item is first marked failed. If a file is gone it is then set to
                    // VIDEO_NORMAL, which removes it from the header, and the screen state is
                    // checked again.
                    mUploadVideoHeaderView.updateUploadState(taskid, VideoConstant.VIDEO_UPLOAD_FAILED);
                    //本地文件已不存在时，提示用户并移除该上传任务
                    if (new File(tableVideoUploadBean.mCoverPath).exists() && new File(tableVideoUploadBean.mVideoPath).exists()) {
                        ToastUtils.showToast(VideoApplication.gInstance, "视频上传失败，请稍后重试");
                    } else {
                        ToastUtils.showToast(VideoApplication.gInstance, "本地文件已被删除");
                        mUploadVideoHeaderView.updateUploadState(taskid, VideoConstant.VIDEO_NORMAL);
                        updateContentState();
                    }
                }
            }

            @Override
            public void uploadProgress(String taskid, int progress) {
                if (!isFinishing()) {
                    mUploadVideoHeaderView.updateUploadProgress(taskid, progress);
                }
            }

            @Override
            public void uploadSuccess(String taskid, String topicId) {
                if (!isFinishing()) {
                    // VIDEO_NORMAL removes the finished item from the header before the list is
                    // reloaded.
                    mUploadVideoHeaderView.updateUploadState(taskid, VideoConstant.VIDEO_NORMAL);
                    //刷新列表
                    mListView.refreshByClick();
                    ToastUtils.showToast(VideoApplication.gInstance, "视频上传成功");
                    updateContentState();
                    // Local files are deleted only on success; after a failure they are kept, and
                    // whether they exist decides the message.
                    deleteFile(tableVideoUploadBean);
                }
            }
        };
        VideoUploadBean mVideoUploadBean = new VideoUploadBean();
        mVideoUploadBean.mVideoBean = tableVideoUploadBean;
        mVideoUploadBean.mOnVideoPublishListener = onVideoPublishListener;
        // The header item is created here, so the updateContentState call that follows sees a task
        // and drops any empty view.
        mUploadVideoHeaderView.addUploadTask(mVideoUploadBean);
        VideoUploadManager.getInstance().addTask(mVideoUploadBean);
        updateContentState();
    }

    private void deleteFile(final TableVideoUploadBean tableVideoUploadBean) {
        // Deletion runs on a background pool thread, off the main thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String mPhotoPath = tableVideoUploadBean.mCoverPath;
                    //删除文件夹
                    FileUtils.deleteFile(new File(mPhotoPath).getParentFile().getPath());
                    String mVideoPath = tableVideoUploadBean.mVideoPath;
                    // The video file is deleted only when its path contains one of these two
                    // strings; other paths are left in place.
                    if (mVideoPath.contains("xiakan") || mVideoPath.contains("albemex")) {
                        FileUtils.deleteFile(new File(mVideoPath));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnMainEvent(EventObj event) {
        if (event != null && !isFinishing()) {
            // Message 36901 carries a VideoUploadBean in m_object0. Only its table bean is reused,
            // with a new listener built by addVideoUploadBean.
            if (event.n_message == 36901) {
                VideoUploadBean videoUploadBean = (VideoUploadBean) event.m_object0;
                addVideoUploadBean(videoUploadBean.mVideoBean);
            } else if (event.n_message == 36902) {
                // Message 36902 carries the id of a video to delete in m_strArg0.
                deleteVideo(event.m_strArg0);
            }

        }
    }

    private void deleteVideo(String vid) {
        VideoAPI.deleteVideo(vid, new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                if (!isFinishing()) {
                    ToastUtils.showToast(VideoApplication.gInstance, "删除成功");
                    // After a delete the list is reloaded rather than edited locally.
                    mListView.refreshByClick();
                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean bean) {
                if (!isFinishing()) {
                    ToastUtils.showToast(VideoApplication.gInstance, "删除失败，请稍后重试");
                }
            }
        });

    }

    @Override
    public void reload() {
        // Called from the state view's reload; shows loading and asks for the first page again.
        mStateView.setStateLoading();
        getMyPublishList(true);
    }

}
