/*
 * Gives the login tests a polling wait, a reader for the latest toast, and direct calls to
 * LoginRequest. login() asks for a code, waits for the backend to record it in
 * app.server.sms.<mobile>, logs in with it and stores the bean in UserUtils. profile() fetches the
 * signed-in user from the backend. Both block through await() until their callback has filled an
 * AtomicReference.
 */
package mobi.albemex.video.module.login;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.robolectric.shadows.ShadowToast;

/** Waiting for server answers, reading the app's toasts, and logging in the way the app does. */
public final class LoginTestSupport {

    /**
     * A private constructor, so the class is never instantiated.
     */
    private LoginTestSupport() {
    }

    /** Runs the main looper until the condition holds (at most about 5 s). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Each of at most 250 rounds sleeps 20 ms and then idles the main looper, and the
        // condition is checked before each round. A condition that holds after the third idle ends
        // the loop after about 60 ms. One that never holds fails the assertion with "timed out".
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    public static String lastToast() {
        // Returns null when no toast has been shown yet.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        // The text is read from R.id.message inside the toast's view, so this only works for
        // toasts built with a view that holds that id.
        TextView message = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
        return message.getText().toString();
    }

    /** Asks the replacement for a code, logs in with it through LoginRequest and stores the user as the app does. */
    public static LoginMobileBean login(String mobile) throws InterruptedException {
        System.clearProperty("app.server.sms." + mobile);
        // The callbacks are empty: success is judged only by the code appearing in the system
        // property.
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
                // The bean is stored in UserUtils before it is published to the reference, so the
                // await only returns once the app sees the user as logged in.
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

    /** The signed-in user as the replacement holds it (user/GetProfile). */
    public static LoginMobileBean profile() throws InterruptedException {
        final AtomicReference<LoginMobileBean> user = new AtomicReference<>();
        LoginRequest.getCurrentLoginUserProfile(new HfModelRequestListenerABS<LoginMobileBean>() {
            @Override
            public void onResponse(LoginMobileBean bean) {
                user.set(bean);
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, LoginMobileBean bean) {
            }
        });
        // As with login, a failed request is seen only as a timeout.
        await(() -> user.get() != null);
        return user.get();
    }
}
