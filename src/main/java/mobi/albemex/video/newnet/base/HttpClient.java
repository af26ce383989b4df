/*
 * Decorates outgoing HttpRequest objects with shared query parameters and a token cookie header,
 * then hands them to HttpClientNative to run as a task or synchronously. addRequest and
 * addRequestSync pass through addDefaultInfo, which appends the HttpUtils.getExtra string to the
 * URL and copies the getDefaultHttpHeader entries onto the request. The boolean overload can skip
 * the URL step. retryRequestSync sends a request unchanged, while calling addRequestSync again on
 * the same request would append the extra parameters a second time.
 */
package mobi.albemex.video.newnet.base;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.HttpResponse;
import com.zendavo.basemodule.network.HttpTask;

import java.util.HashMap;
import java.util.Map;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.utils.UserUtils;

public class HttpClient {
    private static HttpClient sInstance = new HttpClient();

    public static HttpClient getInstance() {
        return sInstance;
    }

    public static HttpTask addRequest(HttpRequest request) {
        printLog(request);
        request = addDefaultInfo(request);
        return HttpClientNative.addRequest(request);
    }

    /**
     * argSignature is passed on as extendArgs: when false, only the header is added and the URL is
     * left as it is.
     */
    public static HttpTask addRequest(HttpRequest request, boolean argSignature) {
        request = addDefaultInfo(request, argSignature);
        return HttpClientNative.addRequest(request);
    }

    /**
     * Applies the same decoration as addRequest but returns the response from
     * HttpClientNative.addRequestSync instead of a task.
     */
    public static HttpResponse addRequestSync(HttpRequest request) {
        request = addDefaultInfo(request);
        return HttpClientNative.addRequestSync(request);
    }

    public static HttpResponse retryRequestSync(HttpRequest request) {
        return HttpClientNative.addRequestSync(request);
    }

    /**
     * A null request comes back as null, so HttpClientNative is handed null in that case.
     */
    private static HttpRequest addDefaultInfo(HttpRequest request) {
        if (request == null) {
            return null;
        }
        addDefaultExtends(request);
        addDefaultHeader(request);
        return request;
    }

    private static HttpRequest addDefaultInfo(HttpRequest request, boolean extendArgs) {
        if (request == null) {
            return null;
        }
        if (extendArgs) {
            addDefaultExtends(request);
        }
        addDefaultHeader(request);
        return request;
    }

    private static void addDefaultExtends(HttpRequest request) {
        String url = request.getUrl();
        if (!TextUtils.isEmpty(url)) {
            if (!url.contains("?")) {
                url = url + "?";
            }
            if (!url.endsWith("&") && !url.endsWith("?")) {
                url = url + "&";
            }
            String urlExtends = HttpUtils.getExtra(VideoApplication.instance());
            // A leading "?" on the extras is dropped because the URL already carries one.
            if (urlExtends.indexOf("?") == 0) {
                urlExtends = urlExtends.substring(1);
            }
            url += urlExtends;
            request.setUrl(url);
        }
    }

    private static void addDefaultHeader(HttpRequest request) {
        HashMap<String, String> header = getDefaultHttpHeader();
        if (null != header && !header.isEmpty()) {
            for (Map.Entry<String, String> head : header.entrySet()) {
                String key = head.getKey();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                request.addHeader(key, head.getValue());
            }
        }
    }

    /**
     * Builds a new map on each call. It holds only a "Cookie" entry with the user token when the
     * token is non-empty; otherwise the map is empty and addDefaultHeader adds nothing.
     */
    public static HashMap<String, String> getDefaultHttpHeader() {
        HashMap<String, String> headerList = new HashMap<String, String>();
        if (!TextUtils.isEmpty(UserUtils.getInstance().GetToken())) {
            headerList.put("Cookie", "token=" + UserUtils.getInstance().GetToken());
        }
        return headerList;
    }

    private static void printLog(HttpRequest request) {

    }

}
