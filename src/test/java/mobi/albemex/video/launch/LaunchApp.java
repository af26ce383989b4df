package mobi.albemex.video.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.BackendServer;
import mobi.albemex.video.module.cover.CoverActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: what Android does when the launcher icon is tapped, under Robolectric. It starts the backend
 * replacement, lets the manifest's Application come up, launches CoverActivity and follows every screen the
 * app opens by itself, writing target/screens/NN-Name.png and printing the visible texts of each. It taps
 * nothing: on the first launch it stops where a person is needed (the guide); the second launch, as the
 * device would do it again later, goes on to the main screen.
 * Run: mvn -B test -Dtest=LaunchApp (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private int screens;

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement: " + BackendServer.ensureStarted());
        launch("first launch");
        launch("second launch");
    }

    private void launch(String title) throws Exception {
        System.out.println("== " + title);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(CoverActivity.class).setup();
        for (int step = 0; step < 12; step++) {
            Activity activity = controller.get();
            settle();
            show(activity);
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && shadowOf(activity).peekNextStartedActivity() != null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                for (int i = 0; i < 10 && next == null; i++) {
                    ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
                    settle();
                    next = shadowOf(activity).getNextStartedActivity();
                }
            }
            if (next == null) {
                System.out.println("(waits for a person on " + activity.getClass().getSimpleName() + ")");
                return;
            }
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (activity.isFinishing()) {
                controller.pause().stop().destroy();
            } else {
                controller.pause().stop();
            }
            controller = Robolectric.buildActivity(cls, next).setup();
        }
    }

    /** Lets the app's background work (network, images) finish and its main-thread posts run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = String.format("%02d-%s", ++screens, activity.getClass().getSimpleName());
        System.out.println("-- screen " + name);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println(texts);
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
