// Test stand-in for the WebView engine, which Robolectric does not have: a loaded page is fetched over
// HTTP (the replacement on 127.0.0.1), its <title> becomes the WebView's title, and the WebViewClient's
// onPageFinished follows on the main looper, as a real page load would.
package mobi.albemex.video.web;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {
    @RealObject
    private WebView real;
    private String title;

    @Implementation
    protected void loadUrl(String url) {
        super.loadUrl(url);
        try (InputStream in = new URL(url).openStream()) {
            Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            title = m.find() ? m.group(1) : "";
        } catch (Exception e) {
            title = "";
        }
        new Handler(Looper.getMainLooper()).post(() -> getWebViewClient().onPageFinished(real, url));
    }

    @Implementation
    protected String getTitle() {
        return title;
    }
}
