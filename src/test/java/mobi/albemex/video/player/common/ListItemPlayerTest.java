/*
 * Exercises the action buttons of the first home-feed row, a HomePlayer for video 12: like, more,
 * comment and the author's name. setUp resets the server, logs out, opens the home tab and waits
 * until the row is built. Tests that need a user log in themselves, and tearDown logs out again,
 * so login state does not pass from one test to the next. Likes are read from the row's text, so
 * each check reflects what the UI shows after the server answers.
 */
package mobi.albemex.video.player.common;

import static mobi.albemex.video.module.login.LoginTestSupport.await;
import static mobi.albemex.video.module.login.LoginTestSupport.lastToast;
import static mobi.albemex.video.module.login.LoginTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.main.home.recommend.MoreOperateDialog;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.profile.ProfileActivity;
import mobi.albemex.video.player.HomePlayer;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ListItemPlayerTest {
    private ActivityController<MainActivity> home;
    private HomePlayer row;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.call("admin/reset");
        UserUtils.getInstance().exit();
        home = HomeTestSupport.showHome(0);
        ListView list = home.get().findViewById(R.id.listview_content);
        await(() -> list.getChildAt(list.getHeaderViewsCount()) instanceof HomePlayer);
        // video 12 by Dan (1004), liked 3 times
        row = (HomePlayer) list.getChildAt(list.getHeaderViewsCount());
    }

    @After
    public void tearDown() {
        HomeTestSupport.closeHome(home);
        UserUtils.getInstance().exit();
    }

    /**
     * Reads the like count as displayed rather than from the bean, so the value changes only once
     * a response has been applied to the view.
     */
    private String likes() {
        return ((TextView) row.findViewById(R.id.text_like)).getText().toString();
    }

    @Test
    public void likeRaisesTheCountOnce() throws Exception {
        login("13900000101");
        row.findViewById(R.id.layout_like).performClick();
        await(() -> likes().equals("4"));
        // the replacement answers 104 (already liked): the count stays, and no toast
        row.findViewById(R.id.layout_like).performClick();
        // An unchanged count cannot be awaited, so the loop allows about a second (50 × 20 ms) for
        // the second response, running main-thread work through pass(0) each time, before checking
        // that nothing changed.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            HomeTestSupport.pass(0);
        }
        assertEquals("4", likes());
        assertNull(lastToast());
    }

    @Test
    public void loggedOutLikeAndMoreAskForLogin() {
        // Without a user, the like click opens the login dialog instead of sending a like. The
        // dialog is dismissed so that the more button's dialog can then be checked as the latest
        // one.
        row.findViewById(R.id.layout_like).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogManager);
        ShadowDialog.getLatestDialog().dismiss();
        row.findViewById(R.id.img_more).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogManager);
        // The count stays at the seeded 3, which confirms that no like went out.
        assertEquals("3", likes());
        ShadowDialog.getLatestDialog().dismiss();
    }

    @Test
    public void moreOffersReportWhenLoggedIn() throws Exception {
        login("13900000102");
        row.findViewById(R.id.img_more).performClick();
        MoreOperateDialog dialog = (MoreOperateDialog) ShadowDialog.getLatestDialog();
        // The toast and the dismissal are asserted right after the click with no await, so both
        // happen within the click itself.
        dialog.findViewById(R.id.tv_report).performClick();
        assertEquals("举报成功", lastToast());
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void commentOpensTheDetailAndTheNameTheAuthor() {
        // The comment button needs no login; it opens VideoDetail with the row's VideoBean and a
        // from extra of 1.
        row.findViewById(R.id.layout_comment).performClick();
        Intent detail = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", ((VideoBean) detail.getSerializableExtra("videobean")).getVideoId());
        assertEquals(1, detail.getIntExtra("from", 0));

        // The nickname opens the profile of the video's author, 1004, passed as a string uid.
        row.findViewById(R.id.tv_nickName).performClick();
        Intent profile = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1004", profile.getStringExtra("uid"));
    }
}
