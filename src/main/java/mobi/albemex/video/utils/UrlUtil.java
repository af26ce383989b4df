package mobi.albemex.video.utils;

public class UrlUtil {

	/**
	 * The older request layer's name for NetUtils.getUrl: host and path joined with one slash.
	 */
	public static String buildUrl(String host, String path) {
		return NetUtils.getUrl(host, path);
	}
}
