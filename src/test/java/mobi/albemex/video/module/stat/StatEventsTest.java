/*
 * Checks that user actions and app start and exit reach the local backend as stat events. reported
 * fetches the whole list from stat/list and returns the first event matching a name and one
 * field's value; tests poll it with waitFor until the event appears. The first test plays a video
 * on the detail screen through a Robolectric media shadow, likes it, then leaves a search screen
 * with a typed keyword. The second test drives StatApp directly and checks the channel, uid, start
 * and duration fields.
 */
package mobi.albemex.video.module.stat;

import static mobi.albemex.video.module.login.LoginTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URL;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoPlayer;
import java.nio.charset.StandardCharsets;

import backend.BackendServer;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.module.search.SearchActivity;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/** A play, a like and a search, made on their screens, each reach the replacement as a stat event. */
@RunWith(RobolectricTestRunner.class)
public class StatEventsTest {
    /**
     * Set at the start of each test, before reported can build its URL.
     */
    private String base;

    /** The event of this name whose field has this value, from GET stat/list; null when none. */
    JsonObject reported(String event, String field, String value) {
        // Any connection or parse failure becomes an AssertionError, so the test fails at once
        // rather than reading it as "not reported yet".
        try (java.io.InputStream in = new URL(base + "stat/list").openStream()) {
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                // Events without the field are skipped; the value is compared as a string, so
                // numeric fields match by their text form.
                if (event.equals(o.get("event").getAsString()) && o.has(field)
                        && value.equals(o.get(field).getAsString())) {
                    return o;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void playLikeAndSearchReachTheReplacement() throws Exception {
        base = BackendServer.ensureStarted();
        // Registers the video URL with ShadowMediaPlayer: 10000 ms long, prepared with no delay,
        // so the player can start on it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(base + "files/v2.mp4")), new ShadowMediaPlayer.MediaInfo(10000, 0));
        login("13800000002");
        // as when the main screen goes: a shared player left by an earlier test is dropped
        GlobalvalueDeleter.getInstance().shutdown();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // Opens video "2"; the host's shadow keeps the started intent for the build below.
        VideoDetail.StartSelf(from, "2", 6);
        ActivityController<VideoDetail> detail = Robolectric.buildActivity(VideoDetail.class,
                shadowOf(from).getNextStartedActivity()).setup();
        // The title appears once the video's details are loaded; only then is the like tapped.
        waitFor(() -> "Hot pot night".equals(((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString()));
        detail.get().findViewById(R.id.tv_praise_video).performClick();
        waitFor(() -> null != reported("praisevod", "vid", "2"));
        IjkVideoPlayer player = HifPlayerManager.getInstance().getPlayer(0).getMediaPlayer();
        // Playback must pass 1000 ms before the screen is finished, and the played event is only
        // looked for after finishing.
        waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 1000);
        detail.get().finish();
        waitFor(() -> null != reported("playedvod", "vid", "2"));

        SearchActivity.startSelf(from, "home");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit_input)).setText("dance");
        // Leaving through the back button with a typed keyword, and no search key pressed, must
        // still report a search event for "dance".
        search.findViewById(R.id.tv_back).performClick();
        waitFor(() -> null != reported("search", "keyword", "dance"));
    }

    @Test
    public void eventsCarryChannelAndLoginUidAndExitGivesSessionLength() throws Exception {
        base = BackendServer.ensureStarted();
        login("13800000003");
        // Records the signed-in uid in StatApp, so the events that follow carry it.
        StatApp.setCurrentLoginUid();
        String uid = UserUtils.getInstance().getUserId();
        // A start 5000 ms in the past makes the reported duration at least 5, the elapsed time in
        // seconds.
        StatApp.start(System.currentTimeMillis() - 5000);
        StatApp.exit();
        waitFor(() -> null != reported("endapp", "uid", uid));
        JsonObject exit = reported("endapp", "uid", uid);
        assertEquals("official", exit.get("channel").getAsString());
        assertTrue(exit.get("duration").getAsLong() >= 5);
        // The startapp and endapp events for this uid must carry the same start value.
        assertEquals(exit.get("start").getAsString(), reported("startapp", "uid", uid).get("start").getAsString());
    }
}
