/*
 * Process-wide set of video ids, reached through a lazily created singleton, on which callers add,
 * remove, look up or clear ids.
 */
package mobi.albemex.video.detail;

import java.util.HashSet;
import java.util.Set;

public class VideoDeletedCollection {

    private static VideoDeletedCollection mVideoDeletedCollection = null;
    private Set<String> mVideoIdSet = null;

    private VideoDeletedCollection(){
        mVideoIdSet = new HashSet<String>();
    }

    public static VideoDeletedCollection getInstance(){
        if (mVideoDeletedCollection == null){
            synchronized (VideoDeletedCollection.class) {
                // Checked again inside the class lock so a thread that waited on the lock does not
                // create a second instance.
                if (mVideoDeletedCollection == null) {
                    mVideoDeletedCollection = new VideoDeletedCollection();
                }
            }
        }
        return mVideoDeletedCollection;
    }

    public void add(String videoId){
        // Adding an id that is already present leaves the set unchanged.
        mVideoIdSet.add(videoId);
    }

    public void remove(String videoId){
        mVideoIdSet.remove(videoId);
    }

    public boolean contains(String videoId){
        return mVideoIdSet.contains(videoId);
    }

    public void clear()
    {
    	mVideoIdSet.clear();
    }
}
