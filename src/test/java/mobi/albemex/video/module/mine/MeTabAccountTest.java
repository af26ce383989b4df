/*
 * Follows one new user through the Me tab of MainActivity. The user logs in with the code the
 * backend records, picks an avatar and nickname on NicknameInitActivity, and edits the signature
 * from MyInformationActivity. Logging out then shows the login panel again. next() turns each
 * intent an activity starts into a built activity, so every step runs in the order the app starts
 * them. Login state is checked through UserUtils, the push alias and the backend profile.
 */
package mobi.albemex.video.module.mine;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;

import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.module.login.LoginManagerActivity;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.module.mine.myinformation.MyInformationActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.BackendServer;

/** From the Me tab: a new user logs in with the printed code, sets up, edits the profile and logs out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabAccountTest {

    @BeforeClass
    public static void server() {
        BackendServer.ensureStarted();
    }

    /**
     * Pops the latest intent the activity started, checks its target class and builds that
     * activity from the intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    @Test
    public void aNewUserLogsInSetsUpEditsAndLogsOut() throws Exception {
        UserUtils.getInstance().exit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View panel = main.findViewById(R.id.view_me_login);
        // A logged-out user sees the login panel on the Me tab.
        assertEquals(View.VISIBLE, panel.getVisibility());

        String mobile = "13900000401";
        System.clearProperty("app.server.sms." + mobile);
        ((EditText) panel.findViewById(R.id.edit_phone_number)).setText(mobile);
        panel.findViewById(R.id.btn_get_auth_code).performClick();
        await(() -> System.getProperty("app.server.sms." + mobile) != null);
        ((EditText) panel.findViewById(R.id.edit_auth_code)).setText(System.getProperty("app.server.sms." + mobile));
        panel.findViewById(R.id.btn_login).performClick();
        LoginManagerActivity login = next(main, LoginManagerActivity.class);
        await(login::isFinishing);
        assertEquals(View.GONE, panel.getVisibility());
        // After login the panel is hidden and the push alias is set to the user id.
        assertEquals(UserUtils.getInstance().getUserId(), PushManager.getInstance().getAlias());

        // A new user is sent from LoginManagerActivity to NicknameInitActivity to set up the
        // profile.
        NicknameInitActivity setUp = next(login, NicknameInitActivity.class);
        setUp.findViewById(R.id.img_header).performClick();
        ProfileSetupTest.chooseAvatar(setUp);
        ((EditText) setUp.findViewById(R.id.edit_name)).setText("Neo");
        setUp.findViewById(R.id.img_login).performClick();
        await(setUp::isFinishing);
        // MainActivity is taken through pause and resume before the nickname is awaited on the Me
        // tab.
        controller.pause().resume();
        TextView nickname = main.findViewById(R.id.tv_me_nickname);
        await(() -> nickname.getText().toString().equals("Neo"));

        main.findViewById(R.id.row_my_information).performClick();
        MyInformationActivity info = next(main, MyInformationActivity.class);
        assertEquals("Neo", ((TextView) info.findViewById(R.id.tv_nickname)).getText().toString());
        info.findViewById(R.id.layout_signature).performClick();
        IntroduceSetActivity intro = next(info, IntroduceSetActivity.class);
        ((EditText) intro.findViewById(R.id.edit_content)).setText("new here");
        intro.findViewById(R.id.btn_save).performClick();
        await(intro::isFinishing);
        assertEquals("new here", ((TextView) info.findViewById(R.id.tv_signature)).getText().toString());
        // The signature is checked on the screen and also in the backend's stored profile.
        assertEquals("new here", LoginTestSupport.profile().signature);

        info.findViewById(R.id.btn_exit).performClick();
        // Logging out clears the login, the nickname and the push alias, starts MainActivity and
        // shows the login panel again.
        assertFalse(UserUtils.getInstance().isLogin());
        assertEquals("", UserUtils.getInstance().getNickname());
        assertEquals("", PushManager.getInstance().getAlias());
        assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.getVisibility() == View.VISIBLE);
    }
}
