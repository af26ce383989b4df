/*
 * Header bar for the full-screen player, inflated from a layout into itself. It holds a
 * description, a view count, a type label and a back button that the player wires to close the
 * activity. Each setter writes to its view only when that view was found in the layout.
 */
package mobi.albemex.video.player.fullscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.utils.NumberUtils;
import mobi.albemex.video.videoapp.R;

public class FullscreenHeader extends RelativeLayout {

    public TextView mDescTv;
    public TextView mTextPersonNum;
    public TextView mTextVideoType;
    public Button mBtnBackView;

    public FullscreenHeader(Context context) {
        super(context);
        initViews(context);
    }
    
    public FullscreenHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    
    public void initViews(Context context) {
        inflate(context, R.layout.view_fullscreen_player_header, this);
        mDescTv = (TextView) findViewById(R.id.tv_desc);
        mTextPersonNum = (TextView) findViewById(R.id.text_person_num);
        mTextVideoType = (TextView) findViewById(R.id.text_video_type);
        // A view stays null if the layout lacks its id. The setters check for that, but the player
        // reads mBtnBackView directly.
        mBtnBackView = (Button) findViewById(R.id.btn_back);;
    }
  
    
    public void setTitle(String title) {
        if (mDescTv != null) {
            mDescTv.setText(title);
        }
    }
    
    /**
     * data must be non-null. The title comes from description and the count from watch_num,
     * formatted by NumberUtils.getShowCount_w, while the type label is left as it is.
     */
    public void setVideoInfo(VideoBean data) {
        setTitle(data.description);
        setPersonNum(data.watch_num);
    }
    
    

    public void setPersonNum(long count) {
        if (mTextPersonNum != null) {
            mTextPersonNum.setText(NumberUtils.getShowCount_w(count));
        }
    }

    /**
     * Sets the count text as given, skipping the number formatting done by setPersonNum.
     */
    public void setPersonNumString(String text) {
        if (mTextPersonNum != null) {
            mTextPersonNum.setText(text);
        }
    }
    
    public void setStateLabel(String val) {
        if (mTextVideoType != null) {
            mTextVideoType.setText(val);
        }
    }

}
