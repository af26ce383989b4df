/*
 * Tests a user's profile screen: the header fields, the published-video list with its load-more
 * footer, the avatar viewer, the follow buttons and an empty uid. The server is rebuilt with fresh
 * seed data before and after the class. open starts the screen for a uid and waits until the fans
 * count text is filled in. The list checks expect three video rows between the header and footer
 * views. The footer test drives paging by setting private fields through reflection and calling
 * footerRefresh directly.
 */
package mobi.albemex.video.module.profile;

import static mobi.albemex.video.main.focus.FocusTestSupport.login;
import static mobi.albemex.video.main.focus.FocusTestSupport.newMobile;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static mobi.albemex.video.module.login.LoginTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.detail.VideoDetail;
import mobi.albemex.video.main.focus.FocusTestSupport;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.mine.AvatarViewerActivity;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.footer.AbsFooter;

/** A user's page: header from user/GetUserInfo, published videos from video/GetMyVideoList. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    /**
     * Both annotations sit on one method, so the data is fresh before the first test and again
     * after the last, and later classes see the seed data unchanged.
     */
    @BeforeClass
    @AfterClass
    public static void seedData() throws Exception {
        FocusTestSupport.freshServer();
    }

    /**
     * The uid travels as a string extra. The fans text being non-empty is the sign that the header
     * answer has been applied.
     */
    private static ProfileActivity open(String uid) throws InterruptedException {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", uid)).setup().get();
        TextView fans = (TextView) profile.findViewById(R.id.tv_fans);
        waitFor(() -> fans.getText().length() > 0);
        return profile;
    }

    /** On a phone-sized screen the footer is in view while the first page is on its way; it brings no second copy. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void headerAndVideosOfTheUserRowOpensDetailAvatarOpensViewer() throws Exception {
        // Logged out, the page is seen as a visitor's view of user 1003.
        UserUtils.getInstance().exit();
        ProfileActivity profile = open("1003");
        assertEquals("Cleo", ((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("订阅1人", ((TextView) profile.findViewById(R.id.tv_focus)).getText().toString());
        ListView list = (ListView) profile.findViewById(R.id.listview);
        // The count must be exact: header views + 3 videos + footer views. At least one video row
        // must also be laid out. getChildAt counts only on-screen views, so the index subtracts
        // getFirstVisiblePosition; with one header and first visible position 0, child 1 is the
        // first video row.
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount()
                && list.getChildCount() > list.getHeaderViewsCount() - list.getFirstVisiblePosition());

        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoDetail.class.getName(), detail.getComponent().getClassName());
        VideoBean first = (VideoBean) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals(1003, first.uid);
        // The detail intent must carry from = 4, and the first listed video must belong to uid
        // 1003.
        assertEquals(4, detail.getIntExtra("from", 0));

        profile.findViewById(R.id.img_header_me).performClick();
        Intent viewer = shadowOf(profile).getNextStartedActivity();
        // The avatar tap hands the viewer the user's avatar URL; a tap on the image inside the
        // viewer closes it.
        assertTrue(viewer.getStringExtra("url").endsWith("a3.png"));
        AvatarViewerActivity avatar = Robolectric.buildActivity(AvatarViewerActivity.class, viewer).setup().get();
        avatar.findViewById(R.id.img_avatar).performClick();
        assertTrue(avatar.isFinishing());
        profile.finish(); // a closing page takes no more taps
        profile.findViewById(R.id.tv_focus).performClick();
        assertNull(shadowOf(profile).getNextStartedActivity());

        // Opened again, warm: the first layout comes before the first page, with the footer in view.
        ListView again = (ListView) open("1003").findViewById(R.id.listview);
        // Here the wait uses >= so that a duplicated first page would still end the wait, leaving
        // the exact count below to catch it.
        waitFor(() -> again.getCount() >= again.getHeaderViewsCount() + 3 + again.getFooterViewsCount());
        // Each round sleeps 20 ms of real time, so network answers can arrive, and idles the main
        // looper 20 ms, so their callbacks run. Over 25 rounds that is about 500 ms of each.
        for (int i = 0; i < 25; i++) { // a second answer would have come by now
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(again.getHeaderViewsCount() + 3 + again.getFooterViewsCount(), again.getCount());
    }

    /** A next page (as if a page had said there is one) that comes empty, then one that fails: the footer lets go. */
    @Test
    public void aNextPageThatComesEmptyOrFailsEndsTheFooter() throws Exception {
        // login returns the signed-in user's uid, so this is the user's own page.
        ProfileActivity own = open(login("13800000003"));
        ListView list = (ListView) own.findViewById(R.id.listview);
        waitFor(() -> list.getCount() == list.getHeaderViewsCount() + 3 + list.getFooterViewsCount());
        // The list's private footer is read by reflection so its state can be set and checked.
        AbsFooter footer = ReflectionHelpers.getField(list, "mFooter");
        // Two rounds: with the real token the next page comes back empty, and with "expired" the
        // request fails. Each round sets mHasNextPage so footerRefresh asks again, puts the footer
        // into refresh, and waits until the answer takes it out.
        for (String token : new String[] {UserUtils.getInstance().GetToken(), "expired"}) {
            UserUtils.getInstance().SetToken(token);
            ReflectionHelpers.setField(own, "mHasNextPage", true);
            footer.setStateRefresh();
            own.footerRefresh();
            waitFor(() -> !footer.isStateRefresh());
        }
        // After both rounds the footer is back to normal, and the last toast is the failure
        // message from the expired round.
        assertTrue(footer.isStateNormal());
        assertEquals("加载失败，请稍后重试", lastToast());
    }

    @Test
    public void emptyUidClosesTheScreen() {
        // An empty uid is refused during setup and the screen finishes at once.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class,
                new Intent().putExtra("uid", "")).setup().get();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void followButtonsHideOnOwnPageAndAskForLoginWhenLoggedOut() throws Exception {
        // newMobile gives a number not used before, so this page belongs to the user now signed
        // in.
        String me = login(newMobile());
        ProfileActivity own = open(me);
        assertEquals(View.GONE, own.findViewById(R.id.btn_focus).getVisibility());
        assertEquals(View.GONE, own.findViewById(R.id.btn_focus_cancel).getVisibility());
        // On one's own page the follow, unfollow and report controls are all gone.
        assertEquals(View.GONE, own.findViewById(R.id.img_report).getVisibility());

        // After logging out, the same page counts as someone else's, so the follow button shows.
        // Tapping it opens the login dialog instead of following, and the button stays visible.
        UserUtils.getInstance().exit();
        ProfileActivity other = open(me);
        View follow = other.findViewById(R.id.btn_focus);
        assertEquals(View.VISIBLE, follow.getVisibility());
        follow.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogManager);
        assertEquals(View.VISIBLE, follow.getVisibility());
        // The dialog is dismissed so it doesn't stay open as the latest dialog.
        ShadowDialog.getLatestDialog().dismiss();
    }
}
