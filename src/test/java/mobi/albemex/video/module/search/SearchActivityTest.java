/*
 * Tests the search screen against the local backend, which is reset to its seed videos before
 * every test. open runs a caller's startSelf on a plain host activity, takes the intent it started
 * and builds SearchActivity from it. results unwraps the list's header adapter into its
 * VideoBeans. pressSearchKey types a keyword and fires the search editor action, as the keyboard's
 * search key would. The hot-word test compares the screen with the server's own answer, fetched
 * with OkHttp.
 */
package mobi.albemex.video.module.search;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.FlowLayout;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    /**
     * The server's base URL from ensureStarted, used when a test queries the backend itself.
     */
    private String base;
    /**
     * A bare host activity; its shadow records the intent each startSelf call starts.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        base = BackendServer.ensureStarted();
        // the seed videos, whatever earlier tests uploaded or deleted
        HomeTestSupport.call("admin/reset");
        home = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens SearchActivity the way a caller's startSelf does. */
    SearchActivity open(Runnable startSelf) {
        startSelf.run();
        // The intent startSelf queued on home is consumed here, so each open needs a fresh start
        // before it.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static List<VideoBean> results(SearchActivity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview)).getAdapter();
        // The wrapper is only present once headers or footers were added; otherwise the adapter is
        // read as is.
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<VideoBean> list = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((VideoBean) adapter.getItem(i));
        }
        return list;
    }

    static void pressSearchKey(SearchActivity activity, String keyword) {
        EditText input = activity.findViewById(R.id.edit_input);
        input.setText(keyword);
        // onEditorAction with IME_ACTION_SEARCH reaches the editor listener the screen installed,
        // the same path as the keyboard's search key.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void hotWordsAreTheReplacements() throws Exception {
        SearchActivity activity = open(() -> SearchActivity.startSelf(home, "home"));
        FlowLayout tags = activity.findViewById(R.id.flow_layout);
        // Hot words load asynchronously; the comparison waits until at least one tag exists.
        await(() -> tags.getChildCount() > 0);

        // The hot-word endpoint is asked directly, with an empty form POST, for the words the
        // screen should be showing.
        String body = new OkHttpClient().newCall(new Request.Builder()
                .url(base + "video/GetVideoSearchHotWord").post(new FormBody.Builder().build()).build())
                .execute().body().string();
        List<String> words = new ArrayList<>();
        String first = "";
        for (JsonElement w : JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonArray("hotwords")) {
            // The entry flagged isfirst must become the input hint; every other word is a tag
            // whose text ends in one space, so "cat" shows as "cat ". Order is kept, and first
            // stays "" if no entry is flagged.
            if (w.getAsJsonObject().get("isfirst").getAsBoolean()) {
                first = w.getAsJsonObject().get("word").getAsString();
            } else {
                words.add(w.getAsJsonObject().get("word").getAsString() + " ");
            }
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            shown.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        assertEquals(words, shown);
        assertEquals(first, ((EditText) activity.findViewById(R.id.edit_input)).getHint().toString());
    }

    @Test
    public void keywordFindsMatchesSecondPageAndResultOpens() throws Exception {
        SearchActivity activity = open(() -> SearchActivity.startSelf(home, "home"));
        pressSearchKey(activity, "a");
        // A first page brings 10 results; footerRefresh fetches the second, which adds exactly
        // one, for 11 in all.
        await(() -> results(activity).size() == 10);
        activity.footerRefresh();
        await(() -> results(activity).size() == 11);
        for (VideoBean v : results(activity)) {
            // every seed video but "Hot pot night" (2) has an "a" in its title or tags
            assertFalse(v.id.equals("2"));
        }

        ListView list = activity.findViewById(R.id.listview);
        // The row comes from the header-wrapped adapter at position getHeaderViewsCount(), which
        // is the first result. Clicking it must open the detail screen with from = 5 and that same
        // video.
        SearchVideoItemView row = (SearchVideoItemView) list.getAdapter().getView(
                list.getHeaderViewsCount(), null, list);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(5, detail.getIntExtra("from", 0));
        assertEquals(results(activity).get(0).id, ((VideoBean) detail.getSerializableExtra("videobean")).id);
    }

    @Test
    public void tagFromDetailSearchesAtOnce() throws Exception {
        // Started from a detail screen with the tag "cat", the screen searches at once without a
        // key press, finds 4 videos and shows the tag in the input.
        SearchActivity activity = open(() -> SearchActivity.startSelf(home, "cat", "detail"));
        await(() -> results(activity).size() == 4);
        assertEquals("cat", ((EditText) activity.findViewById(R.id.edit_input)).getText().toString());
    }

    @Test
    public void emptyKeywordSearchesHintOrAsksForOne() throws Exception {
        SearchActivity activity = open(() -> SearchActivity.startSelf(home, "home"));
        EditText input = activity.findViewById(R.id.edit_input);
        // The default hint is replaced once hot words arrive. Only after that does an empty search
        // fall back to the hint and return results.
        await(() -> !"搜索视频".equals(String.valueOf(input.getHint())));
        pressSearchKey(activity, "");
        await(() -> !results(activity).isEmpty());

        // a keyword typed before the hot words arrive leaves no hint to fall back to
        SearchActivity typed = open(() -> SearchActivity.startSelf(home, "cat", "detail"));
        FlowLayout tags = typed.findViewById(R.id.flow_layout);
        await(() -> tags.getChildCount() > 0);
        pressSearchKey(typed, "");
        // showedCustomToast matches a custom toast whose view with id R.id.message holds the
        // keyword prompt.
        assertTrue(ShadowToast.showedCustomToast("请输入关键字", R.id.message));
    }
}
