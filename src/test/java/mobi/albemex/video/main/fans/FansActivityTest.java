/*
 * Tests the fans list reached by tapping the fan count on a profile page. newFans creates
 * followers through the app's own request classes: each new mobile is verified, then logged in
 * with the code read from the system property app.server.sms. followed by the mobile, and each
 * returned token in turn follows the target through FocusManager. openFansOfProfile goes through
 * ProfileActivity and builds FansActivity from the intent the tap started. The backend is reset
 * before and after the class, and every test uses fresh mobiles so tests do not share followers.
 */
package mobi.albemex.video.main.fans;

import static mobi.albemex.video.main.focus.FocusTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.newMobile;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.main.focus.FocusTestSupport;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.manager.FocusManager;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

/** The fans list (follow/GetFans), opened from a profile's fan count. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    /**
     * The two annotations make this one method run once before the class and once after it.
     */
    @BeforeClass
    @AfterClass
    public static void seedData() throws Exception {
        FocusTestSupport.freshServer();
    }

    /** n new users log in and follow uid, one request each through FocusManager. */
    private static void newFans(String uid, int n) throws InterruptedException {
        // Filled from login callbacks; the wait after the loop relies on one token per new user.
        final List<String> tokens = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            final String mobile = newMobile();
            // A one-element array so the anonymous listener can flip it.
            final boolean[] sent = {false};
            LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
                @Override
                public void onResponse(HfBaseBean bean) {
                    sent[0] = true;
                }

                @Override
                public void onFailure(HttpError e, int errno, String msg, HfBaseBean bean) {
                }
            }, mobile);
            // Login is asked for only after the verify request has answered.
            waitFor(() -> sent[0]);
            LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
                @Override
                public void onResponse(LoginMobileBean bean) {
                    tokens.add(bean.token);
                }

                @Override
                public void onFailure(HttpError e, int errno, String msg, LoginMobileBean bean) {
                }
            }, mobile, System.getProperty("app.server.sms." + mobile));
        }
        // Waits until every login has returned its token before any follow is sent.
        waitFor(() -> tokens.size() == n);
        final int[] followed = {0};
        for (String token : tokens) {
            // The token is set before each follow so that follow is sent as that user.
            UserUtils.getInstance().SetToken(token);
            FocusManager.getInstance().focus(uid, new FocusManager.OnFocusCallBack() {
                @Override
                public void success(String fid) {
                    followed[0]++;
                }

                @Override
                public void fail(String fid, String message) {
                }
            });
        }
        // Every follow callback must report success before the helper returns.
        waitFor(() -> followed[0] == n);
    }

    private static FansActivity openFansOfProfile(String uid) throws InterruptedException {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        TextView fansCount = (TextView) profile.findViewById(R.id.tv_fans);
        // The count text loads in the background; it is tapped only once it is filled.
        waitFor(() -> fansCount.getText().length() > 0);
        fansCount.performClick();
        Intent started = shadowOf(profile).getNextStartedActivity();
        // The fan count must open FansActivity, which is then built from that very intent.
        assertEquals(FansActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FansActivity.class, started).setup().get();
    }

    @Test
    public void fansListPagesByTheServersOffset() throws Exception {
        String star = login(newMobile());
        // 21 followers: the first page shows 20 data rows, and the 21st only appears after
        // scrolling.
        newFans(star, 21);
        FansActivity fans = openFansOfProfile(star);
        ListView list = (ListView) fans.findViewById(R.id.listview);
        // Data rows are the adapter count minus headers and footers; more than 3 children means
        // the rows are laid out.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 20
                && list.getChildCount() > 3);
        // Moving to the second-to-last row triggers the next page, taking the count from 20 to 21.
        list.setSelection(list.getCount() - 2);
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 21);
    }

    @Test
    public void loggedOutFollowButtonAsksForLogin() throws Exception {
        String star = login(newMobile());
        newFans(star, 1);
        // Logging out after the follows are in place means the list is viewed logged out.
        UserUtils.getInstance().exit();
        FansActivity fans = openFansOfProfile(star);
        ListView list = (ListView) fans.findViewById(R.id.listview);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // The first row after the headers is the first fan; its follow button is tapped.
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.btn_focus).performClick();
        // Idling lets the click's work run so the login dialog is shown before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogManager);
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    }
}
