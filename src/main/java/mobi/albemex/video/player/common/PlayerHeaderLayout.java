/*
 * Shows a video's description, watch count and a type label. Every setter checks its text view for
 * null before writing.
 */
package mobi.albemex.video.player.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.videoapp.R;

public class PlayerHeaderLayout extends RelativeLayout {
    public TextView mDescTv;
    public TextView mTextPersonNum;
    public TextView mTextVideoType;

    public PlayerHeaderLayout(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Inflates the layout into this view and caches the three text views used by the setters.
     */
    public void initViews(Context context) {
        inflate(context, R.layout.view_home_player_header_layout, this);
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mTextPersonNum = (TextView) findViewById(R.id.text_person_num);
        mTextVideoType =(TextView) findViewById(R.id.text_video_type);
    }

    public void setTitle(String title) {
        if(mDescTv != null)
            mDescTv.setText(title);

    }

    /**
     * Fills only the title and the formatted watch count. The type label changes only through
     * setStateLabel.
     */
    public void setVideoInfo(VideoBean data) {
        setTitle(data.description);
        setPersonNum(data.watch_num);
    }

    public void setPersonNum(long num) {
        if(mTextPersonNum != null) {
            mTextPersonNum.setText(NumberUtils.getShowCount_w(num));
        }
    }

    /**
     * Lets callers show a ready-made string instead of the count formatted by setPersonNum.
     */
    public void setPersonNumString(String numDesc) {
        if(mTextPersonNum != null) {
            mTextPersonNum.setText(numDesc);
        }
    }

    public void setStateLabel(String stateLabel) {
        if(mTextVideoType != null) {
            mTextVideoType.setText(stateLabel);
        }
    }
}
