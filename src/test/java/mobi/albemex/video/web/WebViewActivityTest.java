/*
 * Runs WebViewActivity under Robolectric with ShadowPageWebView in place of the WebView engine, so
 * pages come over HTTP from BackendServer. The activity is built from the intent that StartSelf
 * fires, and the main looper is idled after each load so the posted onPageFinished runs before the
 * title bar is checked.
 */
package mobi.albemex.video.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import mobi.albemex.video.videoapp.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPageWebView.class)
public class WebViewActivityTest {

    /** The splash opens a page of the replacement; the title follows it, and a link loads inside. */
    @Test
    public void loadsPageTakesTitleKeepsLinksInside() {
        String base = BackendServer.ensureStarted();
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewActivity.StartSelf(splash, base + "files/web1.html");
        Intent started = shadowOf(splash).getNextStartedActivity();
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        // The shadow posts onPageFinished to the main looper, so the title bar shows the page's
        // <title> only after this idle.
        shadowOf(Looper.getMainLooper()).idle();
        TextView title = activity.findViewById(R.id.tv_title_bar_title);
        assertEquals("Weekly picks", title.getText().toString());

        WebView web = ((VideoWebView) activity.findViewById(R.id.web_view)).GetWebView();
        String link = base + "files/web2.html";
        // True means the client takes the link and loads it in the same WebView itself, which the
        // last loaded URL and the new title then prove.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
        assertEquals("More picks", title.getText().toString());
    }
}
