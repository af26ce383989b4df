package mobi.albemex.video.main.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import mobi.albemex.video.app.GlobalvalueDeleter;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshListView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Opens the home tab from the app's main screen, and asks the replacement for set-up and checks. */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    /** The app's main screen: the home tab shows its recommend page; a swipe then brings up page. */
    public static ActivityController<MainActivity> showHome(int page) {
        BackendServer.ensureStarted();
        // every video the replacement serves plays for a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        leaveOnlyLiveScreensOnTheBus();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = home.get().findViewById(R.id.viewpager_content);
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Screens that other tests left open stay on the event bus, and their recommend pages would take this
     * test's feed events (all pages share the loader name) and the player hand-backs: they are taken off.
     */
    @SuppressWarnings("unchecked")
    private static void leaveOnlyLiveScreensOnTheBus() {
        try {
            Field field = EventBus.class.getDeclaredField("typesBySubscriber");
            field.setAccessible(true);
            Map<Object, ?> subscribers = (Map<Object, ?>) field.get(EventBus.getDefault());
            for (Object subscriber : new ArrayList<>(subscribers.keySet())) {
                if (subscriber instanceof Fragment || subscriber instanceof Activity) {
                    EventBus.getDefault().unregister(subscriber);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        GlobalvalueDeleter.getInstance().shutdown();
    }

    /** Closes the main screen, which stops the shared player and drops the globals. */
    public static void closeHome(ActivityController<MainActivity> home) {
        home.pause().stop().destroy();
    }

    /** Lets time pass on the main looper. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the players run until the condition holds (at most about 5 s of wall time). */
    public static void playUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            pass(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A finger drags the list down, in steps, by twice its header's height. */
    public static void pullDown(RefreshListView list) {
        int step = list.getRefreshHeader().getHeaderNormalHeight() / 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + step * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 100 + step * 10, 0));
    }

    /** POSTs form fields (name, value, ...) to the replacement; its answer as JSON. */
    public static JsonElement call(String path, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        Request request = new Request.Builder().url(BackendServer.ensureStarted() + path).post(form.build()).build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }

    /** A new video by user 1002, newer than every other. */
    public static void publishVideo(String description) throws IOException {
        call("video/CreateVideo", "uid", "1002", "url_cover", "c1.png", "url_video", "v1.mp4", "des", description,
                "width", "64", "height", "64", "duration", "60");
    }

    /** The statistics events the replacement has received. */
    public static JsonArray stats() {
        Request request = new Request.Builder().url(BackendServer.ensureStarted() + "stat/list").build();
        try (okhttp3.Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static long watchCount(String vid) throws IOException {
        return call("video/GetVideoDetailInfo", "vid", vid).getAsJsonObject().getAsJsonObject("data")
                .getAsJsonObject("video").get("watch_num").getAsLong();
    }
}
