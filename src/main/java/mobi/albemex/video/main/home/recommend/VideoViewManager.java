/*
 * Keeps one Player record per row view, binding that view to the BasePlayer now shown in it and to
 * its list position. createPlayer reuses the record whose key is the same view object and stops
 * its old player first if it was playing or paused; otherwise it appends a new record. getPlayer
 * finds a record by position, and reset stops every player and then empties the list.
 */
package mobi.albemex.video.main.home.recommend;

import android.view.View;

import java.util.ArrayList;

import mobi.albemex.video.player.view.BasePlayer;

/**
 *  管理播放器，把对应的播放器和ConVertView绑定
 */
public class VideoViewManager {
    //管理播放器
    private ArrayList<Player> mAllPlayer = new ArrayList<>();

    public Player createPlayer(View key, BasePlayer videoView,int playerid) {
        if(videoView == null) {
            return null;
        }
        for (Player p : mAllPlayer) {
            // The == compares object identity, so only the same recycled view matches.
            if (p.mconvertView == key) {
                //换成另外的播放器播放
                if(p.mVideoView.isPause()||p.mVideoView.isPlaying()){
                    p.stop();
                }
                p.mVideoView = videoView;
                p.mID = playerid;
                return p;
            }
        }
        Player p = new Player();
        p.mconvertView = key;
        p.mVideoView = videoView;
        p.mID=playerid;
        mAllPlayer.add(p);
        return p;
    }

    public Player getPlayer(int id){
        if(mAllPlayer!=null){
            for (Player p : mAllPlayer) {
                // The first record whose last bound position equals id wins.
                if (p.mID == id) {
                    return p;
                }
            }
        }
        return null;
    }

    public ArrayList<Player> getAllPlayer() {
        return mAllPlayer;
    }

    public class Player {
        public View mconvertView;
        public BasePlayer mVideoView;
        public int mID;

        public void play(int pos) {
            // Playback starts only from idle; a playing or paused player is left alone.
            if (mVideoView != null && !mVideoView.isPlaying() && !mVideoView.isPause()) {
                mVideoView.play(1);
            }
        }

        public void stop() {
            if (mVideoView != null) {
                mVideoView.stop(1);
            }
        }

        public boolean isPlaying() {
            if (mVideoView != null) {
                return mVideoView.isPlaying();
            }
            return false;
        }

    }

    public void reset() {
        if (mAllPlayer != null) {
            for (Player p : mAllPlayer) {
                // Each player is stopped before the list is cleared, so no player is still running
                // once it drops out of the list.
                p.stop();
            }
            mAllPlayer.clear();
        }

    }

}
