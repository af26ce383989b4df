/*
 * Abstract RelativeLayout base for video player views. It stores a video ID, a player type and a
 * source code, and declares play, pause, stop and updateView with reason codes such as
 * REASON_MANUAL and REASON_UPDATE. Subclasses do the playback work.
 */
package mobi.albemex.video.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.albemex.video.bean.VideoBean;

public abstract class BasePlayer extends RelativeLayout {
    public static final int REASON_MANUAL = 1;//点击视频播放暂停等
    public static final int REASON_UPDATE = 2;//视频状态更新时触发的，如列表播放滚动出屏幕、切后台等造成的视频暂停；

    /**
     * Starts as "" rather than null; the type and source default to 0.
     */
    protected String mVideoId = "";
    protected int mPlayerType = 0;
    protected int mSourceFrom = 0;
    public BasePlayer(Context context) {
        super(context);
    }

    public BasePlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public void setType(int type){
        mPlayerType = type;
    }
    public int getType(){
        return mPlayerType;
    }

    public void setSourceFrom(int from){
        mSourceFrom = from;
    }

    public int getSourceFrom(){return mSourceFrom;}

    public void setVideoID(String videoId){
        mVideoId = videoId;
    }

    public String getVideoID(){
        return mVideoId;
    }

    public abstract boolean isPlaying();
    public abstract boolean isPause();
    /**
     * Returns whether playback was started; reason is one of the REASON_ constants.
     */
    public abstract boolean play(int reason);
    public abstract void pause(int reason);
    public abstract void stop(int reason);
    public abstract void updateView(VideoBean videoBean, Object host, int updateReason);

    /**
     * Lifecycle hooks that do nothing here; subclasses override them to react to the screen's
     * resume and pause.
     */
    public void onResume(){};
    public void onPause(){};
}
