/*
 * Checks the play reporting of the first home-feed video. Starting playback raises the server's
 * watch count for video 12 once, and playing to the end leaves a playedvod stat carrying the
 * video, channel, source, end flag and duration. Each test resets the server and opens the home
 * tab, and tearDown closes it so the players do not carry into the next test.
 */
package mobi.albemex.video.player;

import static mobi.albemex.video.main.home.HomeTestSupport.playUntil;
import static mobi.albemex.video.main.home.HomeTestSupport.watchCount;
import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.videoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayerReportTest {
    private ActivityController<MainActivity> home;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.call("admin/reset");
        home = HomeTestSupport.showHome(0);
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeHome(home);
    }

    /**
     * Scans the stats the server has collected for the first playedvod event and returns null
     * until one exists; the await below polls on that null.
     */
    private JsonObject playedStat() {
        for (JsonElement stat : HomeTestSupport.stats()) {
            if (stat.getAsJsonObject().get("event").getAsString().equals("playedvod")) {
                return stat.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aStartCountsAWatchAndTheEndReportsThePlay() throws Exception {
        // The count before playback serves as the baseline, so the checks hold whatever the seed
        // value is.
        long watched = watchCount("12");
        ListView list = home.get().findViewById(R.id.listview_content);
        await(() -> list.getChildAt(list.getHeaderViewsCount()) instanceof HomePlayer);
        HomePlayer row = (HomePlayer) list.getChildAt(list.getHeaderViewsCount());
        playUntil(row::isPlaying);
        // The watch report is asynchronous; an IOException from the server query counts as not
        // yet, so polling continues.
        await(() -> {
            try {
                return watchCount("12") == watched + 1;
            } catch (java.io.IOException e) {
                return false;
            }
        });

        // the minute-long video plays to its end
        HomeTestSupport.pass(61000);
        await(() -> playedStat() != null);
        JsonObject played = playedStat();
        assertEquals("12", played.get("vid").getAsString());
        assertEquals("recommend", played.get("cid").getAsString());
        assertEquals("1", played.get("src").getAsString());
        assertEquals("1", played.get("over").getAsString());
        assertEquals("60", played.get("duration").getAsString());
        // Reaching the end must not count a second watch: the total stays exactly one above the
        // baseline.
        assertEquals(watched + 1, watchCount("12"));
    }
}
