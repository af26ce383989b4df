package mobi.albemex.video.detail;

/**
 * Carried by event 36913: a video's current counts and the viewer's like and favourite flags.
 */
public class VideoStatsEvent {
    public String videoId;
    public long heartNum;
    public long replyNum;
    public boolean isHeart;
    public boolean isFavor;
}
