/*
 * Integer state codes: the first group is the local state of an upload item, where VIDEO_NORMAL
 * removes it from the header, and the second group holds server-side states.
 */
package mobi.albemex.video.module.mine.mypublish;

public class VideoConstant {

    //  无视频
    public static final int VIDEO_NONE = -1;
    public static final int VIDEO_NORMAL = 0;
    public static final int VIDEO_REVIEW = 1;
    public static final int VIDEO_UPLOADING = 2;
    public static final int VIDEO_UPLOAD_FAILED= 3;
    //服务器状态
    public static final int SERVER_VIDEO_REVIEW=0;
    public static final int SERVER_VIDEO_DELETE=5;
    public static final int SERVER_VIDEO_NORMAL=8;
    public static final int SERVER_VIDEO_REFUSE=9;
}
