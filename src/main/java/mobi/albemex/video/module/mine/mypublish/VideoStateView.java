/*
 * Shows a status strip under a video cell in one of four displays: play count, under review,
 * uploading with a percentage and bar, or upload failed with a retry label. setState picks which
 * children are visible, while setProgress and setWatchCount only change text and bar values.
 * setVideoUploadBean stores the upload that a tap on the failure or retry label asks to restart,
 * through an event posted on the shared event bus.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.record.VideoUploadBean;
import mobi.albemex.video.videoapp.R;

public class VideoStateView extends RelativeLayout implements View.OnClickListener{


    private TextView mPlayCountTv;//0
    private TextView mReviewTv;//1
    private TextView mUploadingTitleTv;//2
    private TextView mUploadProgressTv;//2
    private TextView mUploadFailedTv;//3
    private ProgressBar mProgressBar;//2
    private TextView mReUploadTv;//3

    /**
     * Last state applied; setState compares against it and skips work when asked for the state
     * already shown.
     */
    private int mState = -1;
    private VideoUploadBean mVideoUploadBean = null;

    public VideoStateView(Context context) {
        super(context);
        initView(context);
    }

    public VideoStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.inflate(context, R.layout.view_video_state, this);

        mPlayCountTv = (TextView) findViewById(R.id.tv_play_count);
        mReviewTv = (TextView)findViewById(R.id.tv_review);
        mUploadingTitleTv = (TextView)findViewById(R.id.uploading_title);
        mUploadProgressTv = (TextView) findViewById(R.id.uploading_progress_tv);
        mUploadFailedTv = (TextView)findViewById(R.id.tv_upload_failed);
        mProgressBar = (ProgressBar) findViewById(R.id.uploading_seek_bar);
        mReUploadTv = (TextView)findViewById(R.id.tv_re_upload);
        mUploadFailedTv.setOnClickListener(this);
        mReUploadTv.setOnClickListener(this);
        // A fresh view starts in the published state showing only the play count, with the hidden
        // progress widgets already reading 0%.
        setState(VideoConstant.VIDEO_NORMAL);
        setProgress(0);
    }

    /**
     * Asking again for the current state does nothing, so callers may set it on every refresh. A
     * value matching none of the four cases is still stored in mState but leaves every child's
     * visibility unchanged.
     */
    public void setState(int state) {
        if(mState != state) {
            mState = state;
            // Each case sets all seven children explicitly, so the result never depends on which
            // state was shown before.
            switch (state) {
                case VideoConstant.VIDEO_NORMAL: // published: show play count
                    mPlayCountTv.setVisibility(VISIBLE);
                    mReviewTv.setVisibility(GONE);
                    mUploadingTitleTv.setVisibility(GONE);
                    mUploadProgressTv.setVisibility(GONE);
                    mUploadFailedTv.setVisibility(GONE);
                    mReUploadTv.setVisibility(GONE);
                    mProgressBar.setVisibility(GONE);
                    break;
                case VideoConstant.VIDEO_REVIEW: // under review
                    mPlayCountTv.setVisibility(GONE);
                    mReviewTv.setVisibility(VISIBLE);
                    mUploadingTitleTv.setVisibility(GONE);
                    mUploadProgressTv.setVisibility(GONE);
                    mUploadFailedTv.setVisibility(GONE);
                    mReUploadTv.setVisibility(GONE);
                    mProgressBar.setVisibility(GONE);
                    break;
                case VideoConstant.VIDEO_UPLOADING: // uploading
                    mPlayCountTv.setVisibility(GONE);
                    mReviewTv.setVisibility(GONE);
                    mUploadingTitleTv.setVisibility(VISIBLE);
                    mUploadProgressTv.setVisibility(VISIBLE);
                    mUploadFailedTv.setVisibility(GONE);
                    mReUploadTv.setVisibility(GONE);
                    mProgressBar.setVisibility(VISIBLE);
                    break;
                case VideoConstant.VIDEO_UPLOAD_FAILED: // upload failed
                    mPlayCountTv.setVisibility(GONE);
                    mReviewTv.setVisibility(GONE);
                    mUploadingTitleTv.setVisibility(GONE);
                    mUploadProgressTv.setVisibility(GONE);
                    mUploadFailedTv.setVisibility(VISIBLE);
                    mReUploadTv.setVisibility(VISIBLE);
                    mProgressBar.setVisibility(GONE);
                    break;
            }
        }
    }

    /**
     * Text and bar share one 0 to 100 scale; for example 42 shows 42% and fills the bar to 42 of
     * 100. No clamping happens here, so the caller keeps the value in range.
     */
    public void setProgress(int progress) {
        mUploadProgressTv.setText(progress + "%");
        mProgressBar.setMax(100);
        mProgressBar.setProgress(progress);
    }

    public int getState(){
        return mState;
    }

    public void setWatchCount(int playCount) {
        // Appends the plays suffix to the raw count, so 1200 is shown as 1200次播放.
        mPlayCountTv.setText(playCount + "次播放");
    }

    public void setVideoUploadBean(VideoUploadBean videoUploadBean)
    {
        mVideoUploadBean = videoUploadBean;
    }
    @Override
    public void onClick(View v) {

        // The failure text and the retry label trigger the same action. It posts only once an
        // upload bean is bound, with the task id as the string argument and the whole bean as the
        // object argument.
        switch (v.getId()) {
            case R.id.tv_upload_failed:
            case R.id.tv_re_upload: {
                if(mVideoUploadBean != null)
                {
                    // event id: retry upload
                    EventObj eventObj = new EventObj(36901);
                    eventObj.m_strArg0 = mVideoUploadBean.mVideoBean.mTaskId;
                    eventObj.m_object0 = mVideoUploadBean;
                    EventBusManager.getInstance().post(eventObj);
                }
            }
                break;
            default:
                break;
        }
    }
}
