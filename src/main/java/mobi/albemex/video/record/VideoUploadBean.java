/*
 * Holds an upload record together with the listener that should hear how publishing it turns out.
 */
package mobi.albemex.video.record;

import java.io.Serializable;

import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.module.mine.mypublish.VideoUploadManager;

public class VideoUploadBean implements Serializable {

	public TableVideoUploadBean mVideoBean;
	public VideoUploadManager.OnVideoPublishListener mOnVideoPublishListener;
}
