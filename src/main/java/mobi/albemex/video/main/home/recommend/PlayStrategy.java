/*
 * Picks which visible row of a ListView plays video and drives the matching players held by a
 * VideoViewManager. play works out the visible data range, chooses the row with the largest
 * on-screen height, stops the previously playing player and starts the new one. playDelayed folds
 * scroll-driven requests into one delayed MSG_PLAY. Playback happens only while enablePlay and
 * setPlayerVisible are both true and a list exists. pause remembers the playing row so resume can
 * restart it if still visible, and ListviewScrollState filters scroll callbacks down to real
 * movement.
 */
package mobi.albemex.video.main.home.recommend;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import mobi.albemex.video.utils.LiveLog;

public class PlayStrategy implements Handler.Callback {
    public static final int INVALIDATE_POSIITON = -1;
    public static final int MSG_PLAY = 1;
    private static final String TAG = "PlayStrategy";
    protected VideoViewManager mVideoViewManager;
    private Handler mHandler;
    private boolean mHaveMessagePlay = false;
    private boolean mIsVisible = false;
    private boolean mEnablePlayvideo = true;
    protected int mPausePlayerPosition = -1;
    protected int mLastPlayerPosition = -1;
    protected ListView mListView;
    public PlayStrategy(ListView listview, VideoViewManager control) {
        this.mListView = listview;
        this.mVideoViewManager = control;
        // Handler(Callback) binds to the looper of the constructing thread, so MSG_PLAY and the
        // resulting play run there; the object must be built on a thread that has a looper.
        this.mHandler = new Handler(this);
    }

    public void enablePlay(boolean enable){
        this.mEnablePlayvideo = enable;
    }

    boolean isCanPlay(){
    	return mEnablePlayvideo && mIsVisible && mListView!= null;
    }

    public void setPlayerVisible (boolean show){
        mIsVisible = show;
    }

    protected int getLastPlayerPosition() {
        return mLastPlayerPosition;
    }

    protected class Range {
        public int left;
        public int right;

    }

    /**
     * 返回可见列表的范围
     * @return
     */
    protected Range getVisibleRange() {
        // Positions are turned into data indices by subtracting headers and clamped to exclude
        // footers. With 1 header, 1 footer and 8 rows, visible positions 0..7 give left 0 (-1
        // clamped) and right 5 (6 clamped to itemCount-1).
        int headerCount = mListView.getHeaderViewsCount();
        Range range = new Range();
        int pos = mListView.getFirstVisiblePosition() - headerCount;
        pos = pos < 0 ? 0: pos;
        range.left = pos;
        range.right = mListView.getLastVisiblePosition() - headerCount;

        int footerCount = mListView.getFooterViewsCount();
        int itemCount = mListView.getCount() - footerCount  - headerCount;
        range.right = range.right >= itemCount ? itemCount - 1 : range.right;

        LiveLog.e(TAG, "play visible first=" + range.left + " last=" + range.right + " header=" + headerCount);
        return range;
    }

    /**
     * 获取可见item占顶最大的item
     * @param range
     * @return
     */
    protected int GetOptimalPosition(Range range) {
        //最小面积判断条件
        int nMaxHeight = 30;
        int pos = -1;

        // An empty range, such as when no data rows are visible, yields -1, so play stops the
        // current player and starts none.
        if (range.left > range.right){
            return pos;
        }

        if (range.right == range.left) {
            pos = range.left;
        } else {

            int totalHeight = mListView.getHeight();
            for(int i = range.left; i<= range.right; i++){
            	
				// Rows without a player are skipped, so the result can be -1 even when rows are
				// visible.
				VideoViewManager.Player player = mVideoViewManager.getPlayer(i);
				if (player == null){
					continue;
				}
				int vtop = player.mconvertView.getTop();
				int vheight = player.mconvertView.getHeight();

				// Each row's height is clipped to the list bounds: in a 1000 px list, a row at top
				// -200 with height 600 counts as 400. It must exceed 30 px and every earlier row
				// to be chosen.
				if (vtop < 0) {
					vheight += vtop; // top小于0,就是减掉可视区域
					vtop = 0;
				}
				if (vtop + vheight > totalHeight) {
					vheight = totalHeight - vtop;
				}

				if (vheight > nMaxHeight) {
					nMaxHeight = vheight;
					pos = i;
				}
            }
        }
        return pos;

    }


   public void play(){
       if (isCanPlay()){
           Range range = getVisibleRange();
           int pposition = GetOptimalPosition(range);
           // Nothing changes when the best row is already the one playing, so repeated calls
           // during a scroll don't restart it.
           if (mLastPlayerPosition != pposition) {
        	   VideoViewManager.Player player = mVideoViewManager.getPlayer(mLastPlayerPosition);
        	   if (player != null){
        		   player.stop();
        		   mLastPlayerPosition = -1;
        	   }
        	   if (pposition >=0 ){
	               player = mVideoViewManager.getPlayer(pposition);
	               if (player != null){
	               	player.play(0);
	             	  // The new player's mID is stored, and the next play uses that value to fetch
	             	  // the player it must stop.
	             	  mLastPlayerPosition = player.mID;
	               }
        	   }
           }
       }

    }

    public void stop(){
        ArrayList<VideoViewManager.Player> arrPlayer = mVideoViewManager.getAllPlayer();
        if (arrPlayer != null) {
            for (VideoViewManager.Player player : arrPlayer) {
                    player.stop();
            }
            mLastPlayerPosition = -1;
        }
    }

    public void resume(){
        // Only restarts the paused row if it is still inside the visible range; otherwise
        // mPausePlayerPosition stays set for a later resume.
        if (mVideoViewManager != null && mPausePlayerPosition != -1) {
            ArrayList<VideoViewManager.Player> arrPlayer = mVideoViewManager.getAllPlayer();
            if (arrPlayer != null) {
                Range range = getVisibleRange();
                int nFirst = range.left;
                if (mPausePlayerPosition >= nFirst && mPausePlayerPosition <= range.right) {
                    VideoViewManager.Player player = mVideoViewManager.getPlayer(mPausePlayerPosition);
                    if (player != null){
               	 player.play(0);
                    mLastPlayerPosition =mPausePlayerPosition;
                    mPausePlayerPosition = -1;
                    }
                }
            }
        }
    }


    public void pause(){
        if (mVideoViewManager != null) {

            ArrayList<VideoViewManager.Player> arrPlayer = mVideoViewManager.getAllPlayer();
            if (arrPlayer != null) {
                // Every player is stopped, and the last one found playing is remembered as the row
                // to resume.
                for (VideoViewManager.Player player : arrPlayer) {
                    if (player.isPlaying()) {
                        mPausePlayerPosition = player.mID;
                        mLastPlayerPosition = -1;
                        player.stop();
                    }
                    else {
                    	player.stop();
                    }
                }
            }
        }
    }


    public void playDelayed (int firstVisibleItem, int visibleItemCount, long delayMillis) {
        // mHaveMessagePlay and hasMessages together keep at most one MSG_PLAY pending. The row
        // arguments ride in the message, but play recomputes the range from the list when it runs.
        if (mHaveMessagePlay == false && isCanPlay()) {
            if (mHaveMessagePlay == false) {
                if (!mHandler.hasMessages(MSG_PLAY)) {
                    mHaveMessagePlay = true;
                    Message msg = Message.obtain(mHandler, MSG_PLAY, null);
                    msg.arg1 = firstVisibleItem;
                    msg.arg2 = visibleItemCount;
                    mHandler.sendMessageDelayed(msg, delayMillis);
                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_PLAY) {
            // Clearing the flag before playing lets the next scroll schedule a new play.
            mHaveMessagePlay = false;
            play();
        }
        return true;
    }

    public static class ListviewScrollState {
        int last_firstVisibleItem = -1;
        int last_visibleItemCount = -1;
        int last_view_top = -1;
        int min_check_space = 1;//拖动一个像素时才播放
        public ListviewScrollState() {

        }
        public ListviewScrollState(int _min_check_space) {
            min_check_space = _min_check_space;
        }

        public void reset() {
            last_firstVisibleItem = -1;
            last_visibleItemCount = -1;
            last_view_top = -1;
        }

        /**
         * Reports whether the list really moved: a change in the first visible item or the visible
         * count always counts. Otherwise the second child's top must move by at least
         * min_check_space pixels. With the default of 1, a top staying at 120 returns false, and
         * one going from 120 to 118 returns true.
         */
        public boolean onScroll(ListView listview, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            boolean changed = true;
            int _top_ = 0;
            if (totalItemCount > 1) {
                View v1 = listview.getChildAt(1);
                _top_ = v1 != null ? v1.getTop() : 0;
            }

            if (last_firstVisibleItem != firstVisibleItem || last_visibleItemCount != visibleItemCount) {
                last_firstVisibleItem = firstVisibleItem;
                last_visibleItemCount = visibleItemCount;
                last_view_top = _top_;
            }
            else {
                if (Math.abs(_top_ - last_view_top) >= min_check_space) {
                        changed = true;
                        last_view_top = _top_;
                    }
                else {
                        changed = false;
                        LiveLog.e(TAG, "onScroll firstVisibleItem=" + firstVisibleItem + " visibleItemCount "+visibleItemCount+"top=" + _top_ + " min_check_space=" + min_check_space);

                    }
            }
            return changed;
        }
    }
}
