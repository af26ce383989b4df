/*
 * Collects playback timing from a PlayerView through a state listener and sends one duration
 * statistic per playback to StatVideo. setPlayer moves the listener to a new view and records the
 * video id. onPlay marks when buffering began, the first onPlaying marks when playback started and
 * then keeps updating length and position, and onStop works out the watched length, reports it and
 * clears every timer. reportWatchVideo separately posts a watched-video record through HttpClient.
 */
package mobi.albemex.video.player;

import com.zendavo.basemodule.network.HttpRequest;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.module.stat.StatVideo;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.player.mediaplayer.HifPlayer;
import mobi.albemex.video.player.view.PlayerView;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;

public class PlayerReport {

    private String mCategroyID;
    private int mPlayerType = 0;
    private int mSourceFrom;
    private PlayerView mPlayer;
    private String mVid;

    // 缓冲开始时间， 0 表未缓冲。
    private long mPrePlayStartTime = 0;
    /**
     * Last total length and position seen in onPlaying; -1 before the first callback and 0 after
     * each stop.
     */
    private long mDuration = -1;
    private long mCurrentPosition = -1;

    public PlayerReport(String categroyID, int playerType, int sourceFrom) {
        mCategroyID = categroyID;
        mPlayerType = playerType;
        mSourceFrom = sourceFrom;
    }

    public void setSourceFrom(int sourceFrom) {
        mSourceFrom = sourceFrom;
    }

    /**
     * Wall-clock time of the first onPlaying since the last stop; 0 means playback has not
     * started, and onStop then skips reporting.
     */
    private long mPlayStartTime = 0;

    PlayerView.OnStateChangeListener mOnStateChangeListener = new PlayerView.OnStateChangeListener() {

        @Override
        public void onPlay(PlayerView player) {
            // state 3: resuming from pause, buffering start is not reset
            if (player.getCurrentState() != HifPlayer.STATE_PLAYING) {
                // Only the first onPlay since the last stop sets the buffering start, so repeated
                // onPlay calls do not shorten the measured buffering time.
                if (mPrePlayStartTime == 0) {
                   mPrePlayStartTime = System.currentTimeMillis();
                }
            }
        }

        @Override
        public void onPause(PlayerView player) {
        }

        @Override
        public void onPlaying(PlayerView player, int max, int curposition) {
            if (mPlayStartTime == 0) {
                mPlayStartTime = System.currentTimeMillis();
            }
            mDuration = max;
            mCurrentPosition = curposition;
        }

        @Override
        public void onBuffering(PlayerView player, int max, int curposition) {
        }

        @Override
        public boolean onInfo(int what, int extra) {
            return false;
        }

        // The reported length is the last position seen, except on completion, where the player's
        // full duration is used, falling back to the last max from onPlaying when that is not
        // positive. For example, a stop at position 42000 reports 42000, and a completion with
        // getDuration 0 and last max 60000 reports 60000.
        @Override
        public void onStop(PlayerView player, int reason) {
            if (mPlayStartTime != 0) {
                long duration = mCurrentPosition;
                if (reason == PlayerView.STOP_REANSON_COMPLETED) {
                    duration =  player.getDuration();
                    if (duration <= 0) {
                        duration = mDuration;
                    }
                }
                if (mPlayStartTime > 0) {
                    reportPlayDuration(mPlayStartTime, duration, reason == PlayerView.STOP_REANSON_COMPLETED);
                } else {
                    reportPlayDuration(System.currentTimeMillis() - duration, duration, reason == PlayerView.STOP_REANSON_COMPLETED);
                }
            }
            // All four fields are cleared even when nothing was reported, so the next playback
            // starts from a clean state.
            mPlayStartTime = 0;
            mPrePlayStartTime = 0;
            mCurrentPosition = 0;
            mDuration = 0;
        }
    };

    /**
     * Detaches the listener from the previous view before attaching it to the new one, so one
     * report never hears two views; passing null only detaches.
     */
    public void setPlayer(PlayerView player, String vid) {
        if (mPlayer != null) {
            mPlayer.removeOnStateChangeListener(mOnStateChangeListener);
        }
        mPlayer = player;
        mVid = vid;
        if (mPlayer != null) {
            mPlayer.addOnStateChangeListener(mOnStateChangeListener);
        }
    }

    /**
     * Reports only for list-item and detail players, and only for positive durations. Buffering
     * time is the gap between the onPlay and first onPlaying timestamps: 1000 and 1350 give 350. A
     * missing onPlay or a negative gap gives 0.
     */
    private void reportPlayDuration(long start, long duration, boolean over) {
        if (PlayerContants.TYPE_LIST_ITEM == mPlayerType || PlayerContants.TYPE_DETAIL == mPlayerType) {
            if (duration > 0) {
                long buffingMs = mPlayStartTime - mPrePlayStartTime;
                if (buffingMs < 0 || mPrePlayStartTime == 0) {
                    buffingMs = 0;
                }
                mPrePlayStartTime = 0;

                // The category is blanked here, so only the home recommend and paike sources send
                // a non-empty category.
                mCategroyID = "";

                String name = "";

                LiveLog.e("zzf", "reportPlayDuration " + mCategroyID + "buffingMs=" + buffingMs + " duration=" + duration
                        + " start=" + start + " over=" + over + " name=" + name);

                int source = VideoFrom.SRC_NONE;
                // SRC_NONE is reported as SRC_DETAIL_ACTIVITY, the other listed sources pass
                // through unchanged, and any unlisted value becomes SRC_NONE.
                switch (mSourceFrom) {
                case VideoFrom.SRC_DETAIL_ACTIVITY:
                case VideoFrom.SRC_NONE:
                    source = VideoFrom.SRC_DETAIL_ACTIVITY;
                    break;
                case VideoFrom.SRC_HOME_RECOMMENTD:
                    mCategroyID = "recommend";
                    source = VideoFrom.SRC_HOME_RECOMMENTD;
                    break;
                case VideoFrom.SRC_HOME_PAIKE:
                    mCategroyID = "paike";
                    source = VideoFrom.SRC_HOME_PAIKE;
                    break;
                case VideoFrom.SRC_FOCUS_FRAGMENT:
                    source = VideoFrom.SRC_FOCUS_FRAGMENT;
                    break;
                case VideoFrom.SRC_COMMENT_PAGE:
                    source = VideoFrom.SRC_COMMENT_PAGE;
                    break;
                case VideoFrom.SRC_MY_HOME_PAGE:
                    source = VideoFrom.SRC_MY_HOME_PAGE;
                    break;
                case VideoFrom.SRC_SEARCH_RESULT_PAGE:
                    source = VideoFrom.SRC_SEARCH_RESULT_PAGE;
                    break;
                case VideoFrom.SRC_SYSTEM_MESSAGE_PAGE:
                    source = VideoFrom.SRC_SYSTEM_MESSAGE_PAGE;
                    break;
                default:
                    source = VideoFrom.SRC_NONE;
                    break;
                }

                // Duration is divided by 1000 before sending, so 42000 becomes 42. Completion is
                // sent as 1 or 0, and the player type as 1 for detail or 2 for list item.
                StatVideo.statPlayDuration(mVid, mCategroyID, start, duration / 1000, source, (over ? 1 : 0),
                        (PlayerContants.TYPE_DETAIL == mPlayerType ? 1 : 2), buffingMs, name);
            }
        }
    }

    /**
     * Posts the video id to the "/video/AddWatchVideo" path on the video host; the returned task
     * is not kept, so the caller cannot observe or cancel it.
     */
    public static void reportWatchVideo(String vid) {
    	String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "/video/AddWatchVideo");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<VideoListResponseData>(HttpRequest.POST,
        		url, null);
        request.addPostParameter("vid", vid);
        HttpClient.addRequest(request);
    }
}
