/*
 * Wraps one PlayerView in a page-sized player that a pager of videos can bind, play, pause and
 * stop. The constructor builds the PlayerView and a DefaultPlayerController bound to it.
 * updateView then binds a VideoBean and sizes the PlayerView to the video's aspect ratio, within
 * the screen size shared through SwitchPlayerView's static fields. Playback calls go straight to
 * the PlayerView, and its state listener restarts a finished video, so each video loops until it
 * is stopped or the player is rebound.
 */
package mobi.albemex.video.main.discovery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.player.DefaultPlayerController;
import mobi.albemex.video.player.view.BasePlayer;
import mobi.albemex.video.player.view.PlayerController;
import mobi.albemex.video.player.view.PlayerView;
import com.zendavo.basemodule.utils.DisplayUtils;
import mobi.albemex.video.utils.LiveLog;

/**
 * 播放器
 */
public class DiscoveryPlayer extends BasePlayer {

    protected final static String TAG = "DiscoveryPlayer";

    private PlayerController playerController;
    private PlayerView playerView;
    /**
     * Starts as a raw number, but initPlayerView replaces it with 92dp in pixels before it is
     * first read.
     */
    private int playerHeight = 184;
    private VideoBean videoBean;

    public DiscoveryPlayer(Context context) {
        super(context);
        setType(4);
        initPlayerView(context);
    }

    public DiscoveryPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(4);
        initPlayerView(context);
    }

    /**
     * The first height is the shared screen height less playerHeight, so it depends on
     * SwitchPlayerView.screenHeight having been filled in. updateView later replaces these params
     * with aspect-fitted ones.
     */
    private void initPlayerView(Context context){
        playerView = new PlayerView(context);
        playerView.setAspectRatioMode(PlayerView.ASPECT_FILL_PARENT);
        playerView.enableShowPlayState(false);
        playerView.setCoverVisible(false);
        playerView.addOnStateChangeListener(playerViewListener);
        playerController = new DefaultPlayerController(this);
        playerController.bindPlayerView(playerView);
        playerHeight = DisplayUtils.dip2px(92F, getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SwitchPlayerView.screenHeight - playerHeight);
        playerView.setLayoutParams(params);
        addView(playerView);
    }

    @Override
    public void updateView(VideoBean videoBean, Object object, int reason) {
        // Reset comes first because the adapter recycles players, so state left by the previous
        // video is cleared before the new one is bound.
        playerView.reset();
        this.videoBean = videoBean;
        setVideoID(videoBean.getVideoId());
        long videoWidth = videoBean.getVideoWidth();
        long videoHeight = videoBean.getViewHeight();
        // A missing dimension falls back to a 16:9 ratio, which also keeps the divisions below
        // from dividing by zero.
        if(videoWidth == 0 || videoHeight == 0){
            videoWidth = 16;
            videoHeight = 9;
        }
        long viewW = SwitchPlayerView.screenWidth;
        long viewH = SwitchPlayerView.screenHeight;
        // While the shared size is still unknown, the PlayerView keeps its previous layout params
        // and only the video is rebound.
        if(viewW > 0 && viewH > 0){
            // Fits to the view height first. On a 1080x1500 view, a 1280x720 video gives
            // 1500*1280/720 = 2666, which is wider than 1080, so it is refitted to 1080x607. A
            // 720x1280 video gives 843, which fits, so the player is 843x1500. The products are
            // computed as long before dividing.
            long playerW = viewH * videoWidth / videoHeight;
            long playerH;
            if(playerW > viewW){
                //按宽算
                playerH = viewW * videoHeight / videoWidth;
                playerW = viewW;
            }else{
                playerH = viewH;
            }

            LiveLog.d("dev", " video= "+ videoWidth + " " + videoHeight + " view= "+ viewW + " " + viewH
                    + " player= "+ playerW + " " + playerH);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)playerW, (int)playerH);
            // Taller-than-wide players, like the 843x1500 case, are centred only horizontally and
            // hang from a 63dp top margin. Others, like 1080x607, are centred both ways.
            if(playerH > playerW){
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.setMargins(0, DisplayUtils.dip2px(63F, getContext()), 0, 0);
            }else{
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            playerView.setLayoutParams(params);
        }
        playerView.updateViews(videoBean.play_url, videoBean.cover, getVideoID(), object);
        // The cover is hidden at construction and shown only once a video has been bound here.
        playerView.setCoverVisible(true);
    }

    @Override
    public boolean play(int reason) {
        // A failed start stops and resets the view so it is not left half-started. The false
        // result is passed back so callers can react.
        boolean isPlaying = playerView.play(reason);
        if(!isPlaying){
            playerView.stop();
            playerView.reset();
        }
        return isPlaying;
    }

    @Override
    public void pause(int reason) {
        playerView.pause();
    }

    @Override
    public void stop(int reason) {
        playerView.stop();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public boolean isPause() {
        return playerView.isPaused();
    }

    /**
     * Mute is not stored here; SwitchPlayerView keeps the flag and applies it again before each
     * play.
     */
    public void setMute(boolean mute) {
        playerView.setMute(mute);
    }

    /**
     * Only onStop acts. The other callbacks do nothing, and onInfo returns false.
     */
    private PlayerView.OnStateChangeListener playerViewListener = new PlayerView.OnStateChangeListener() {

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }

        @Override
        public void onPlaying(PlayerView p, int duration, int time) {

        }

        @Override
        public void onBuffering(PlayerView p, int duration, int bufferPos) {

        }

        @Override
        public void onStop(PlayerView p, int state) {
            // State 0 (completed) restarts playback through play(1), which makes the player loop.
            // It is posted so it runs after this listener callback has returned.
            if(state == PlayerView.STOP_REANSON_COMPLETED) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        play(1);
                    }
                });
            }
        }

        @Override
        public void onPlay(PlayerView p) {

        }

        @Override
        public void onPause(PlayerView p) {

        }

    };

    /**
     * Always returns the one PlayerView created in the constructor; the field is never reassigned.
     */
    public PlayerView getPlayerview(){
        return playerView;
    }

    /**
     * Returns the bean from the latest updateView, or null before the first bind.
     */
    public VideoBean getVideoBean() {
        return videoBean;
    }
}
