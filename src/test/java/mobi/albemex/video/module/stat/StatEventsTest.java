package mobi.albemex.video.module.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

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
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.search.SearchActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.player.mediaplayer.HifPlayerManager;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/** A play, a like and a search, made on their screens, each reach the replacement as a stat event. */
@RunWith(RobolectricTestRunner.class)
public class StatEventsTest {
    private String base;

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The event of this name whose field has this value, from GET stat/list; null when none. */
    JsonObject reported(String event, String field, String value) {
        try (java.io.InputStream in = new URL(base + "stat/list").openStream()) {
            for (JsonElement e : JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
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

    void login(String mobile) throws InterruptedException {
        boolean[] sent = {false};
        LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                sent[0] = true;
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean bean) {
            }
        }, mobile);
        waitFor(() -> sent[0]);
        LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
            @Override
            public void onResponse(LoginMobileBean bean) {
                UserUtils.getInstance().setUserLoginBean(bean);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, LoginMobileBean bean) {
            }
        }, mobile, System.getProperty("app.server.sms." + mobile));
        waitFor(() -> UserUtils.getInstance().isLogin());
    }

    @Test
    public void playLikeAndSearchReachTheReplacement() throws Exception {
        base = BackendServer.ensureStarted();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(base + "files/v2.mp4")), new ShadowMediaPlayer.MediaInfo(10000, 0));
        login("13800000002");
        // as when the main screen goes: a shared player left by an earlier test is dropped
        GlobalvalueDeleter.getInstance().shutdown();
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        VideoDetail.StartSelf(from, "2", 6);
        ActivityController<VideoDetail> detail = Robolectric.buildActivity(VideoDetail.class,
                shadowOf(from).getNextStartedActivity()).setup();
        waitFor(() -> "Hot pot night".equals(((TextView) detail.get().findViewById(R.id.tv_title)).getText().toString()));
        detail.get().findViewById(R.id.tv_praise_video).performClick();
        waitFor(() -> null != reported("praisevod", "vid", "2"));
        IjkVideoPlayer player = HifPlayerManager.getInstance().getPlayer(0).getMediaPlayer();
        waitFor(() -> player.isPlaying() && player.getCurrentPosition() > 1000);
        detail.get().finish();
        waitFor(() -> null != reported("playedvod", "vid", "2"));

        SearchActivity.startSelf(from, "home");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit_input)).setText("dance");
        search.findViewById(R.id.tv_back).performClick();
        waitFor(() -> null != reported("search", "keyword", "dance"));
    }

    @Test
    public void eventsCarryChannelAndLoginUidAndExitGivesSessionLength() throws Exception {
        base = BackendServer.ensureStarted();
        login("13800000003");
        StatApp.setCurrentLoginUid();
        String uid = UserUtils.getInstance().getUserId();
        StatApp.start(System.currentTimeMillis() - 5000);
        StatApp.exit();
        waitFor(() -> null != reported("endapp", "uid", uid));
        JsonObject exit = reported("endapp", "uid", uid);
        assertEquals("official", exit.get("channel").getAsString());
        assertTrue(exit.get("duration").getAsLong() >= 5);
        assertEquals(exit.get("start").getAsString(), reported("startapp", "uid", uid).get("start").getAsString());
    }
}
