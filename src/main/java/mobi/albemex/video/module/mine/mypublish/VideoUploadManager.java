/*
 * Runs the publish pipeline for a locally recorded short video through one process-wide instance;
 * addTask records the task, saves it through VideoManager and starts the chain. The chain uploads
 * the cover through QiNiuManager unless a remote cover path is already stored, then uploads the
 * video file, then calls VideoAPI.videoPublish with both remote paths and the stored metadata.
 * Each stage starts only from the previous stage's success callback, and each failure callback
 * stops the chain and reports to the bean's own OnVideoPublishListener. mProgressMap tracks
 * in-flight tasks by task id and also blocks adding the same task twice.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.qiniu.android.storage.UpProgressHandler;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.database.VideoManager;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.detail.VideoAPI;
import mobi.albemex.video.module.manager.QiNiuManager;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.record.VideoUploadBean;
import mobi.albemex.video.utils.LiveLog;

/**
 * 小视频上传的Manager
 */
public class VideoUploadManager {
    private static VideoUploadManager mVideoUploadManager = null;
    /**
     * Maps task id to latest upload percent. An entry lives from addTask until the cover upload
     * fails or the video upload fails or succeeds, so it is already gone while the publish request
     * runs.
     */
    private Map<String,Integer> mProgressMap = null;

    /**
     * Each VideoUploadBean carries its own listener, and all three callbacks receive the task id,
     * so one listener can serve several tasks.
     */
    public interface OnVideoPublishListener
    {
        void uploadProgress(String taskId,int progress);
        void uploadFailed(String taskId,String msg);
        void uploadSuccess(String taskId,String msg);
    }

    private VideoUploadManager()
    {
        mProgressMap = new HashMap<>();
    }

    /**
     * Creates the instance on first use, checking again inside the class lock so two first callers
     * do not both construct one.
     */
    public static VideoUploadManager getInstance()
    {
        if(mVideoUploadManager == null)
        {
            synchronized (VideoUploadManager.class)
            {
                if(mVideoUploadManager == null)
                {
                    mVideoUploadManager = new VideoUploadManager();
                }
            }
        }
        return mVideoUploadManager;
    }

    public void addTask(VideoUploadBean videoUploadBean)
    {
        // A null bean or a task id already in the map is ignored, so re-adding a running task does
        // not start a second upload; after a failure the entry is removed and the task can be
        // added again.
        if(videoUploadBean == null || mProgressMap.containsKey(videoUploadBean.mVideoBean.mTaskId)) {
            return ;
        }
        // The entry is created at 0 before any upload starts, so the duplicate check and
        // getTaskUploadProgress see the task at once.
        mProgressMap.put(videoUploadBean.mVideoBean.mTaskId,0);
        //数据库保存
        VideoManager.addVideoTask(videoUploadBean.mVideoBean);
        uploadCover(videoUploadBean);
    }
    public int getTaskUploadProgress(String taskId)
    {
        // Unknown and finished tasks both read as 0, because finished ones have been removed from
        // the map.
        return mProgressMap.containsKey(taskId)?mProgressMap.get(taskId):0;
    }

    /**
     * 上传封面
     */
    private void uploadCover(final VideoUploadBean videoUploadBean){
        final TableVideoUploadBean tableVideoUploadBean = videoUploadBean.mVideoBean;
        // A cover that already reached storage on an earlier attempt has its remote path on the
        // table bean, so the task goes straight to the video upload.
        if(TextUtils.isEmpty(tableVideoUploadBean.mQiNiuCoverPath))
        {
            QiNiuManager.getInstance().uploadFile(tableVideoUploadBean.mCoverPath, new QiNiuManager.OnUploadListener() {
                @Override
                public void uploadSuccess(String path) {
                    LiveLog.d("ywl", "封面上传成功");
                    // The remote path is written onto the table bean itself, where videoPublish
                    // later reads it.
                    tableVideoUploadBean.mQiNiuCoverPath = path;
                    uploadVideo(videoUploadBean);
                }
                @Override
                public void uploadFail(String msg) {
                    if (videoUploadBean.mOnVideoPublishListener != null) {
                        videoUploadBean.mOnVideoPublishListener.uploadFailed(tableVideoUploadBean.mTaskId,"封面上传失败");
                    }
                    mProgressMap.remove(tableVideoUploadBean.mTaskId);
                }
            },"image");
        }
        else
        {
            uploadVideo(videoUploadBean);
        }

    }

    //视频上传
    private void uploadVideo(final VideoUploadBean videoUploadBean) {
        final TableVideoUploadBean tableVideoUploadBean = videoUploadBean.mVideoBean;
        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key,double percent) {
                // Progress is recorded only when a listener is attached; without one,
                // getTaskUploadProgress stays at 0 for this task.
                if (videoUploadBean.mOnVideoPublishListener != null) {
                    // Turns the fraction into a whole percent and clamps it, e.g. 0.537 gives 53
                    // and anything at or above 1.0 gives 100.
                    int progress = (int) (percent * 100);
                    if (progress <= 0) progress = 0;
                    if (progress >= 100) progress = 100;
                    mProgressMap.put(tableVideoUploadBean.mTaskId,progress);
                    videoUploadBean.mOnVideoPublishListener.uploadProgress(tableVideoUploadBean.mTaskId,progress);
                }
            }
        };
        QiNiuManager.OnUploadListener onUploadListener = new QiNiuManager.OnUploadListener() {
            @Override
            public void uploadSuccess(String path) {
                //删除进度
                mProgressMap.remove(tableVideoUploadBean.mTaskId);
                LiveLog.d("ywl", "小视频上传成功");
                // The remote video path is stored on the table bean because videoPublish sends it
                // along with the cover path.
                tableVideoUploadBean.mQiNiuVideoPath = path;
                videoPublish(videoUploadBean);
            }

            @Override
            public void uploadFail(String msg) {
                if(videoUploadBean.mOnVideoPublishListener != null)
                {
                    videoUploadBean.mOnVideoPublishListener.uploadFailed(tableVideoUploadBean.mTaskId,"视频上传失败");
                }
                mProgressMap.remove(tableVideoUploadBean.mTaskId);
            }
        };
        // Unlike the cover upload, this call passes a progress handler, so only the video stage
        // reports percentages.
        QiNiuManager.getInstance()
                .uploadFile(tableVideoUploadBean.mVideoPath, onUploadListener, upProgressHandler,null, "video");
    }

    private void videoPublish(final VideoUploadBean mVideoUploadBean) {
        final TableVideoUploadBean tableVideoUploadBean = mVideoUploadBean.mVideoBean;
        HfModelRequestListenerABS<HfBaseBean> hfBaseBeanHfModelRequestListenerABS = new HfModelRequestListenerABS<HfBaseBean>(){

            @Override
            public void onResponse(HfBaseBean hfBaseBean) {
                //删除数据库
                VideoManager.removeVideoTask(mVideoUploadBean.mVideoBean);
                LiveLog.d("ywl", "小视频发布成功");
                if(mVideoUploadBean.mOnVideoPublishListener != null)
                {
                    mVideoUploadBean.mOnVideoPublishListener.uploadSuccess(tableVideoUploadBean.mTaskId,"");
                }
            }

            @Override
            public void onFailure(HttpError httpError, int errno, String msg, HfBaseBean hfBaseBean) {
                // After a failed publish the task is still saved through VideoManager and already
                // out of the progress map, so addTask accepts it again.
                LiveLog.d("ywl", "小视频发布失败=" + msg);
                if(mVideoUploadBean.mOnVideoPublishListener != null)
                {
                    mVideoUploadBean.mOnVideoPublishListener.uploadFailed(tableVideoUploadBean.mTaskId,"视频上传失败");
                }
            }
        };
        // Every field sent comes from the table bean, including both remote paths filled in by the
        // earlier stages.
        VideoAPI.videoPublish(hfBaseBeanHfModelRequestListenerABS, tableVideoUploadBean.mQiNiuCoverPath, tableVideoUploadBean.mQiNiuVideoPath,
                tableVideoUploadBean.mVideoWidth, tableVideoUploadBean.mVideoHeight, tableVideoUploadBean.mDuration, tableVideoUploadBean.mTitleStr,
                tableVideoUploadBean.mProvince, tableVideoUploadBean.mCity,tableVideoUploadBean.mIsLocationOpen);
    }
}
