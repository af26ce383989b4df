/*
 * Stacks one VideoItemView per upload task in a vertical layout, keyed by each task's mTaskId.
 * mList mirrors the child views, so lookups by id and isExistTask work from it. Adding a task that
 * is already present only refreshes its progress, and every progress update forces the uploading
 * state. Setting VIDEO_NORMAL removes the item from both the list and the layout.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.record.VideoUploadBean;

/**
 * 视频上传头部布局，显示视频上传进度
 */

public class UploadVideoHeaderView extends LinearLayout {

    /**
     * Each item here is also a child view; the two are added and removed together.
     */
    private List<VideoItemView> mList = new ArrayList<>();

    public UploadVideoHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public UploadVideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UploadVideoHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        removeAllViews();
        setOrientation(LinearLayout.VERTICAL);
        mList = new ArrayList<VideoItemView>();
    }

    public void addUploadTask(VideoUploadBean uploadBean) {
        // A repeated task id reuses the existing item, so re-adding a cached task makes no
        // duplicate.
        VideoItemView itemView = getVideoItemView(uploadBean.mVideoBean.mTaskId);
        if (itemView == null) {
            itemView = new VideoItemView(getContext());
            itemView.update(uploadBean);
            itemView.setState(VideoConstant.VIDEO_UPLOADING);
            addView(itemView);
            mList.add(itemView);
            // Progress comes from VideoUploadManager, so an item added mid-upload shows the
            // current value rather than zero.
            updateUploadProgress(uploadBean.mVideoBean.mTaskId, VideoUploadManager.getInstance().getTaskUploadProgress(uploadBean.mVideoBean.mTaskId));
        } else {
            updateUploadProgress(uploadBean.mVideoBean.mTaskId, VideoUploadManager.getInstance().getTaskUploadProgress(uploadBean.mVideoBean.mTaskId));
        }
    }

    public void updateUploadProgress(String taskId, int progress) {
        VideoItemView itemView = getVideoItemView(taskId);
        if (itemView != null) {
            VideoStateView videoStateView = itemView.getVideoStateView();
            // Every progress call resets the state to uploading, so a progress report after a
            // failure shows the item as uploading again.
            videoStateView.setState(VideoConstant.VIDEO_UPLOADING);
            videoStateView.setProgress(progress);
        }
    }

    public void updateUploadState(String taskId, int state) {
        VideoItemView itemView = getVideoItemView(taskId);
        if (itemView != null) {
            VideoStateView videoStateView = itemView.getVideoStateView();
            videoStateView.setState(state);
            // Only VIDEO_NORMAL removes the item; a failed item stays visible.
            if (state == VideoConstant.VIDEO_NORMAL) {
                mList.remove(itemView);
                removeView(itemView);
            }
        }
    }

    private VideoItemView getVideoItemView(String taskId) {
        for (int i = 0; i < mList.size(); i++) {
            VideoItemView itemView = mList.get(i);
            VideoUploadBean videoUploadBean = itemView.getVideoUploadBean();
            if (videoUploadBean != null) {
                // TextUtils.equals is null-safe, and items with no bean are skipped; an unknown id
                // makes this return null, which callers ignore.
                if (TextUtils.equals(taskId, videoUploadBean.mVideoBean.mTaskId)) {
                    return itemView;
                }
            }
        }
        return null;
    }

    public boolean isExistTask() {
        return mList.size() > 0;
    }
}
