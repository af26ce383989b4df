/*
 * Draws one cell for a user's video, filled either from a server VideoBean or from a local
 * VideoUploadBean still in progress. update(VideoBean) binds the cover, duration, description and
 * play count. update(VideoUploadBean) binds the local cover file and title and hands the upload
 * bean to the embedded VideoStateView, which owns the status display that setState drives. Tapping
 * the cell opens the detail page and tapping the more icon opens the delete dialog, both only once
 * a VideoBean has been bound.
 */
package mobi.albemex.video.module.mine.mypublish;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavo.basemodule.utils.DisplayUtils;
import com.zendavo.basemodule.utils.TimeUtils;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.player.VideoFrom;
import mobi.albemex.video.record.VideoUploadBean;
import mobi.albemex.video.utils.BitmapUtils;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.videoapp.R;

public class VideoItemView extends RelativeLayout implements View.OnClickListener{

    private ImageView mCoverImg;
    private TextView mTitleTv;
    private ImageView mMoreImg;
    private TextView mDurationTv;
    private VideoStateView mVideoStateView;
    /**
     * Set only by update(VideoBean); its presence gates both click actions, so a cell that has
     * only ever been bound to an upload ignores taps.
     */
    private VideoBean mVideoBean = null;
    private VideoUploadBean mVideoUploadBean = null;
    public VideoItemView(Context context) {
        super(context);
        initView(context);
    }

    public VideoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context)
    {
        // Top padding of 15dp, converted to pixels for this device, spaces stacked cells; the
        // layout is inflated into this view itself, so the lookups below find its children.
        this.setPadding(0,DisplayUtils.dip2px(15,context),0,0);
        this.inflate(context, R.layout.item_video_item,this);
        mCoverImg = (ImageView) findViewById(R.id.img_cover);
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mMoreImg = (ImageView) findViewById(R.id.img_more);
        mDurationTv = (TextView) findViewById(R.id.tv_video_duration);
        mVideoStateView = (VideoStateView) findViewById(R.id.video_state);
        mMoreImg.setOnClickListener(this);
        this.setOnClickListener(this);

        // The more icon starts hidden, so the delete entry point appears only after an owner calls
        // showMoreImg(true).
        mMoreImg.setVisibility(GONE);
    }

    public void showMoreImg(boolean isShow)
    {
        mMoreImg.setVisibility(isShow?VISIBLE:GONE);
    }
    public VideoUploadBean getVideoUploadBean()
    {
        return mVideoUploadBean;
    }
    public VideoBean getVideoBean()
    {
        return mVideoBean;
    }
    public VideoStateView getVideoStateView()
    {
        return mVideoStateView;
    }
    public void setState(int state)
    {
        mVideoStateView.setState(state);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps once the hosting context is finishing, so no dialog or screen is started
        // from a closing one.
        if(ContextUtils.isContextFinish(getContext()))
        {
            return ;
        }
        // This view is listener for itself and the more icon, so anything other than the icon
        // falls to default and opens the detail page with the my-home-page source.
        switch (v.getId()) {
            case R.id.img_more:{
                if(mVideoBean != null)
                {
                    VideoDeleteDialog mVideoDeleteDialog = new VideoDeleteDialog(getContext());
                    mVideoDeleteDialog.setVid(mVideoBean.id);
                    mVideoDeleteDialog.show();
                }
            }
                break;
            default:{
                if(mVideoBean != null)
                {
                    VideoDetail.StartSelf(getContext(),mVideoBean,VideoFrom.SRC_MY_HOME_PAGE);
                }
            }
                break;
        }
    }
    public void update(VideoBean videoBean)
    {
        mVideoBean = videoBean;
        BitmapUtils.display(mCoverImg,videoBean.cover, BitmapUtils.getPlayerDisplayImageOptions());
        // A zero or negative duration hides the label with INVISIBLE rather than GONE, so the
        // label keeps its space in the layout.
        if(videoBean.duration <=0) {
            mDurationTv.setVisibility(INVISIBLE);
        } else {
            mDurationTv.setVisibility(VISIBLE);
            mDurationTv.setText(TimeUtils.getFormatTimeForVideo(videoBean.duration));
        }
        // Setting empty text explicitly means a view updated again never keeps an earlier title.
        if(TextUtils.isEmpty(videoBean.description))
        {
            mTitleTv.setText("");
        }
        else
        {
            mTitleTv.setText(videoBean.description);
        }
        mVideoStateView.setWatchCount(videoBean.watch_num);
    }

    public void update(VideoUploadBean videoUploadBean)
    {
        TableVideoUploadBean tableVideoUploadBean = videoUploadBean.mVideoBean;
        mVideoUploadBean = videoUploadBean;
        // The cover is a local file, so its path gets the file scheme prefix for the image loader
        // and is shown with the common rather than the player display options.
        mDurationTv.setText(TimeUtils.getFormatTimeForVideo(videoUploadBean.mVideoBean.mDuration));
        BitmapUtils.display(mCoverImg,"file://"+tableVideoUploadBean.mCoverPath, BitmapUtils.getCommonDisplayImageOptions());
        if(TextUtils.isEmpty(tableVideoUploadBean.mTitleStr))
        {
            mTitleTv.setText("");
        }
        else
        {
            mTitleTv.setText(tableVideoUploadBean.mTitleStr);
        }
        // Only the bean is passed on; state and progress of the status view are not changed here
        // and are set through setState or getVideoStateView.
        mVideoStateView.setVideoUploadBean(videoUploadBean);
    }
}
