package mobi.albemex.video.utils;

/**
 * Media file checks by name.
 */
public class MediaFileUtil {

    /**
     * True when the path names an MP4 file (by its extension, in any case).
     */
    public static boolean isMP4Video(String path) {
        return path != null && path.toLowerCase().endsWith(".mp4");
    }
}
