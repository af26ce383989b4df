/*
 * Tests phone login through the Me tab's login panel and through LoginDialogManager, backed by the
 * shared backend. Each test types a number, asks for a code and waits until the backend records it
 * in the system property app.server.sms.<mobile>. The test then types that code or a wrong one and
 * submits. submit() follows the login button into the LoginManagerActivity it starts and runs it
 * until it finishes. The results are checked through UserUtils, toasts and the activities started.
 */
package mobi.albemex.video.module.login;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static mobi.albemex.video.module.login.LoginTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** Phone login from the Me tab's panel and from the bottom dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted();
    }

    /**
     * The view must hold an EditText with the given id, or the cast fails.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Sends the login button's request and runs the LoginManagerActivity it starts until it finishes. */
    private static LoginManagerActivity submit(Activity host, View root) throws InterruptedException {
        root.findViewById(R.id.btn_login).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        // The login button does not log in by itself. It starts LoginManagerActivity, and the
        // shadow hands back that intent so the activity can be built from it.
        assertEquals(LoginManagerActivity.class.getName(), started.getComponent().getClassName());
        LoginManagerActivity login = Robolectric.buildActivity(LoginManagerActivity.class, started).setup().get();
        await(login::isFinishing);
        return login;
    }

    @Test
    public void aWrongCodeDoesNotLogIn() throws Exception {
        // Starts from a logged-out state so that isLogin afterwards reflects only this attempt.
        UserUtils.getInstance().exit();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MeFragmentLoginView panel = new MeFragmentLoginView(host);
        host.setContentView(panel);
        String mobile = "13900000101";
        // The backend writes each sent code to this property. Clearing it first means the await
        // sees only the code asked for here.
        System.clearProperty("app.server.sms." + mobile);
        type(panel, R.id.edit_phone_number, mobile);
        panel.findViewById(R.id.btn_get_auth_code).performClick();
        await(() -> System.getProperty("app.server.sms." + mobile) != null);

        // "1" differs from any code the backend sends, so the backend rejects the login.
        type(panel, R.id.edit_auth_code, "1");
        submit(host, panel);
        assertEquals("手机验证码不正确或已过期", lastToast());
        assertFalse(UserUtils.getInstance().isLogin());
    }

    @Test
    public void theDialogClosesOnLoginAndAKnownUserSkipsSetUp() throws Exception {
        String mobile = "13900000102";
        // Logging in once makes the number known, and exit then logs it out. The dialog login is
        // therefore a returning user, and no set-up screen is started afterwards.
        LoginTestSupport.login(mobile);
        UserUtils.getInstance().exit();
        System.clearProperty("app.server.sms." + mobile);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialogManager dialog = new LoginDialogManager(host);
        dialog.show();
        // The dialog's fields are reached through its window's decor view.
        View root = dialog.getWindow().getDecorView();
        type(root, R.id.edit_phone_number, mobile);
        root.findViewById(R.id.btn_get_auth_code).performClick();
        await(() -> System.getProperty("app.server.sms." + mobile) != null);
        type(root, R.id.edit_auth_code, System.getProperty("app.server.sms." + mobile));

        LoginManagerActivity login = submit(host, root);
        assertTrue(UserUtils.getInstance().isLogin());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void badInputIsRefusedAndTheCodeButtonCountsDown() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialogManager dialog = new LoginDialogManager(host);
        dialog.show();
        View root = dialog.getWindow().getDecorView();
        Button codeBtn = root.findViewById(R.id.btn_get_auth_code);
        Button loginBtn = root.findViewById(R.id.btn_login);

        codeBtn.performClick();
        // The empty number and the malformed 12345678901 are each refused with a toast. The code
        // button stays enabled while the login button stays disabled.
        assertEquals("请输入手机号", lastToast());
        type(root, R.id.edit_phone_number, "12345678901");
        codeBtn.performClick();
        assertEquals("请输入正确的手机号", lastToast());
        assertTrue(codeBtn.isEnabled());
        assertFalse(loginBtn.isEnabled());

        type(root, R.id.edit_phone_number, "13900000103");
        type(root, R.id.edit_auth_code, "  ");
        // With a valid number the login button turns on even though the code is blank. The blank
        // code is caught on click, and no activity is started.
        assertTrue(loginBtn.isEnabled());
        loginBtn.performClick();
        assertEquals("请输入验证码", lastToast());
        assertNull(shadowOf(host).getNextStartedActivity());

        codeBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(codeBtn.isEnabled());
        // A requested code disables the button and shows a countdown that starts at 60s.
        assertEquals("60s", codeBtn.getText().toString());
        // Sixty-one seconds go past the end of the countdown, so the button is enabled again with
        // its original label.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());

        // Closed while counting down and shown again after the end: a new code can be asked for.
        codeBtn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        dialog.show();
        // Dismissing the dialog mid-count does not keep the button stuck once the time has run
        // out.
        assertTrue(codeBtn.isEnabled());
        assertEquals("获取验证码", codeBtn.getText().toString());
        dialog.dismiss();
    }
}
