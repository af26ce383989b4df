package mobi.albemex.video.main.focus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/** Shared steps of the focus, fans and profile tests: waiting for answers, logging in, the focus tab. */
public final class FocusTestSupport {
    private static int sNextMobile = 0;

    private FocusTestSupport() {
    }

    /** Starts the replacement and puts its seed data back (these tests change follows of the seed users). */
    public static void freshServer() throws IOException {
        HomeTestSupport.call("admin/reset");
    }

    /** Runs main-thread work (and the clock) until the condition holds, 5 s at most. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A mobile number no earlier login in this JVM used, so the user starts with no follows. */
    public static String newMobile() {
        return "139" + (System.nanoTime() % 100000000L + 100000000L + sNextMobile++);
    }

    /** Logs a new user in by sms code as the app does (user/sendCode, user/loginByMobile) and stores the user. */
    public static String login(String mobile) throws InterruptedException {
        UserUtils.getInstance().exit();
        LoginTestSupport.login(mobile);
        return UserUtils.getInstance().getUserId();
    }

    /** The main screen with its focus tab tapped. */
    public static ActivityController<MainActivity> openFocusTab() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    public static FocusFragment focusFragment(ActivityController<MainActivity> host) {
        return (FocusFragment) host.get().getSupportFragmentManager().findFragmentByTag(FocusFragment.TAG);
    }

    /** The texts of the view with this id in each child of parent. */
    public static List<String> texts(ViewGroup parent, int id) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i).findViewById(id);
            if (v != null) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
