package mobi.albemex.video.module.share;

/**
 * What a share carries: a title and the link it points to.
 */
public class ShareInfo {
    public String title;
    public String url;
}
