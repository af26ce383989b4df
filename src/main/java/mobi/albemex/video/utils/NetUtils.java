/*
 * Joins a host and an API path into one URL string, adding a slash to the host or removing one
 * from the path at the seam.
 */
package mobi.albemex.video.utils;

import android.text.TextUtils;

public class NetUtils {

	public static String getUrl(String host, String api) {
		if (!TextUtils.isEmpty(host)) {
			if (!TextUtils.isEmpty(api)) {
				String newhost = host.trim();
				if (!newhost.endsWith("/")) {
					newhost = newhost + "/";
				}
				String newapi = api.trim();
				// Example: host "h" and api "/x" give "h/x"; an empty api returns host as given,
				// and an empty host yields an empty string.
				if (newapi.startsWith("/")) {
					return newhost + newapi.substring(1, newapi.length());
				} else {
					return newhost + api;
				}
			}
			return host;
		}
		return "";
	}
}
