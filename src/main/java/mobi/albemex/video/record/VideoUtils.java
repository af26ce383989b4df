/*
 * Reads a video's width and height as they are displayed, from its metadata. The two are swapped
 * when rotation is 90 or 270, and the retriever is always released, even after a failure.
 */
package mobi.albemex.video.record;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class VideoUtils {

	/**
	 * Returns 0 when the file can't be read or the metadata is missing or not a number, since
	 * every Throwable is caught. Example: a 1920x1080 stream tagged with rotation 90 reports a
	 * width of 1080.
	 */
	public static int getVideoWidth(String videoPath) {
		int result = 0;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(videoPath);
			String mRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			if(!TextUtils.isEmpty(mRotation)
					&& (Integer.parseInt(mRotation) == 90 || Integer.parseInt(mRotation) == 270)){
				String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				result = Integer.parseInt(heightStr);
			}else{
				String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				result = Integer.parseInt(widthStr);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			release(mmr);
		}
		return result;
	}

	/**
	 * Mirror of getVideoWidth with the same fallback to 0. Example: a 1920x1080 stream rotated 90
	 * reports a height of 1920, and unrotated it reports 1080.
	 */
	public static int getVideoHeight(String videoPath) {
		int result = 0;
		MediaMetadataRetriever mmr = null;
		try {
			mmr = new MediaMetadataRetriever();
			mmr.setDataSource(videoPath);
			String mRotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
			if(!TextUtils.isEmpty(mRotation)
					&& (Integer.parseInt(mRotation) == 90 || Integer.parseInt(mRotation) == 270)){
				String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				result = Integer.parseInt(heightStr);
			}else{
				String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
				result = Integer.parseInt(heightStr);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			release(mmr);
		}
		return result;
	}

	/** Frees the retriever's native decoder and file; null and a failing release are ignored. */
	static void release(MediaMetadataRetriever mmr) {
		try {
			if (mmr != null) mmr.release();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
