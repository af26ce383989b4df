package mobi.albemex.video.record;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.TextView;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

/** Waiting on the main looper, logging in as the app does, and a local mp4 the device can read. */
public final class RecordTestSupport {

    private RecordTestSupport() {
    }

    /** Runs the main looper, its clock keeping pace with the real one, until the condition holds (5 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String lastToast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** A code from user/sendCode, then user/loginByMobile through LoginRequest; the user is stored by UserUtils. */
    public static LoginMobileBean login(final String mobile) throws InterruptedException {
        System.clearProperty("app.server.sms." + mobile);
        LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean bean) {
            }
        }, mobile);
        await(() -> System.getProperty("app.server.sms." + mobile) != null);
        final AtomicReference<LoginMobileBean> user = new AtomicReference<>();
        LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
            @Override
            public void onResponse(LoginMobileBean bean) {
                UserUtils.getInstance().setUserLoginBean(bean);
                user.set(bean);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, LoginMobileBean bean) {
            }
        }, mobile, System.getProperty("app.server.sms." + mobile));
        await(() -> user.get() != null);
        return user.get();
    }

    /**
     * A file of the given size; the media framework (Robolectric's retriever) reports it as a
     * 3 s 480x640 clip with a frame at each time the upload screen takes a cover from.
     */
    public static File mp4(String name, int bytes) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        String path = file.getAbsolutePath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "480");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "640");
        for (int i = 0; i < 10; i++) {
            long time = i == 0 ? 100 : 300000L * i;
            ShadowMediaMetadataRetriever.addFrame(path, time, Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888));
        }
        return file;
    }

    /** A cover picture as the upload screen writes it. */
    public static File cover(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return file;
    }
}
