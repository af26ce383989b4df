package mobi.albemex.video.main;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.TextView;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import mobi.albemex.video.bean.LoginMobileBean;
import mobi.albemex.video.main.common.MainExitTipView;
import mobi.albemex.video.main.focus.FocusFragment;
import mobi.albemex.video.main.home.HomeFragment;
import mobi.albemex.video.main.home.channel.ChannelFragment;
import mobi.albemex.video.main.mine.MeFragment;
import mobi.albemex.video.module.login.LoginRequest;
import mobi.albemex.video.module.mine.mycollection.MyCollectionActivity;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String base;

    @BeforeClass
    public static void server() {
        base = BackendServer.ensureStarted();
    }

    @After
    public void reset() throws Exception {
        UserUtils.getInstance().exit();
        post("admin/reset", "");
    }

    @Test
    public void eachTabOpensItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag(HomeFragment.TAG).isVisible());

        main.findViewById(R.id.id_main_tab_channel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment channel = fm.findFragmentByTag(ChannelFragment.TAG);
        assertTrue(channel.isVisible());
        assertFalse(fm.findFragmentByTag(HomeFragment.TAG).isVisible());
        ListView topics = channel.getView().findViewById(R.id.listview_content);
        // the replacement's topics, led by the "hot" title row, under the category grid and its divider
        waitFor(() -> topics.getAdapter().getCount() > 3 && topics.getHeaderViewsCount() >= 3);

        main.findViewById(R.id.tab_focus).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag(FocusFragment.TAG).isVisible());
        assertFalse(channel.isVisible());

        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment me = fm.findFragmentByTag(MeFragment.TAG);
        assertTrue(me.isVisible());
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.view_me_login).getVisibility());
        assertEquals(View.GONE, me.getView().findViewById(R.id.layout_me_user).getVisibility());

        main.findViewById(R.id.tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag(HomeFragment.TAG).isVisible());
        assertFalse(me.isVisible());
    }

    @Test
    public void theMeTabShowsTheLoggedInUserAndLeadsToTheirScreens() {
        final LoginMobileBean[] login = new LoginMobileBean[1];
        LoginRequest.VerifyMobile(new HfModelRequestListenerABS<HfBaseBean>() {
            @Override
            public void onResponse(HfBaseBean bean) {
                LoginRequest.LoginByMobile(new HfModelRequestListenerABS<LoginMobileBean>() {
                    @Override
                    public void onResponse(LoginMobileBean user) {
                        login[0] = user;
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String msg, LoginMobileBean data) {
                    }
                }, "13800000001", System.getProperty("app.server.sms.13800000001"));
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, HfBaseBean data) {
            }
        }, "13800000001");
        waitFor(() -> login[0] != null);
        UserUtils.getInstance().setUserLoginBean(login[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View me = main.getSupportFragmentManager().findFragmentByTag(MeFragment.TAG).getView();
        assertEquals(View.GONE, me.findViewById(R.id.view_me_login).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.layout_me_user).getVisibility());
        assertEquals("Amy", ((TextView) me.findViewById(R.id.tv_me_nickname)).getText().toString());
        assertTrue(((TextView) me.findViewById(R.id.tv_me_fans)).getText().toString().matches("\\D+\\d+"));

        me.findViewById(R.id.row_my_collection).performClick();
        assertEquals(MyCollectionActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theFirstBackShowsTheExitTipAndASecondOneWithinTwoSecondsExits() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainExitTipView tip = main.findViewById(R.id.main_exit_tip_view);
        back(main);
        assertEquals(View.VISIBLE, tip.getVisibility());
        Animation first = tip.getAnimation();
        assertFalse(main.isFinishing());

        // too late for the second press (the app reads the wall clock): the tip slides in again
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(2100);
        back(main);
        assertNotSame(first, tip.getAnimation());
        assertFalse(main.isFinishing());

        back(main);
        assertTrue(main.isFinishing());
    }

    private static void back(MainActivity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
    }

    private static void settle(int rounds) {
        for (int i = 0; i < rounds; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settle(1);
        }
        assertTrue(condition.getAsBoolean());
    }
}
