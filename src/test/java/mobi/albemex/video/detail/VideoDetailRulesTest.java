/*
 * Drives the video detail page under Robolectric against a freshly reset local backend and checks
 * the rules its jobs depend on. It covers which taps need a login, which inputs are refused, who
 * may report or delete a comment, and how the recommended list grows. It also covers where tag and
 * follow taps lead, how the shared player passes between the page and full screen, and when a
 * swipe closes the page. Every test starts from freshServer and ends with closeAll, so a deleted
 * comment or changed follow state from one test does not reach the next. The page loads its data
 * in the background, so assertions wait with waitFor or settle.
 */
package mobi.albemex.video.detail;

import static mobi.albemex.video.detail.DetailTestSupport.clickRow;
import static mobi.albemex.video.detail.DetailTestSupport.closeAll;
import static mobi.albemex.video.detail.DetailTestSupport.toast;
import static mobi.albemex.video.detail.DetailTestSupport.freshServer;
import static mobi.albemex.video.module.login.LoginTestSupport.login;
import static mobi.albemex.video.detail.DetailTestSupport.open;
import static mobi.albemex.video.detail.DetailTestSupport.quiet;
import static mobi.albemex.video.detail.DetailTestSupport.rowOf;
import static mobi.albemex.video.detail.DetailTestSupport.send;
import static mobi.albemex.video.detail.DetailTestSupport.settle;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.module.login.LoginDialogManager;
import mobi.albemex.video.module.search.SearchActivity;
import mobi.albemex.video.player.fullscreen.FullScreenVideoActivity;
import mobi.albemex.video.videoapp.R;

/** Rules the detail jobs rest on: login asked for, refused texts, who may do what, the recommended rows, tags, follow, swipe. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailRulesTest {

    /**
     * Runs before every test so each one sees the backend's seeded data, whatever the previous
     * test changed.
     */
    @Before
    public void setUp() throws Exception {
        freshServer();
    }

    /**
     * Runs after every test, pass or fail, so pages and dialogs from one test do not linger into
     * the next.
     */
    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void loggedOutActionsAskForLogin() throws Exception {
        // No login happens in this test, so tapping the edit field must raise the login dialog
        // instead of opening input.
        VideoDetail detail = open("12");
        detail.findViewById(R.id.tv_fack_edit).performClick();
        settle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialogManager);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Dismisses every shown dialog so the login dialog does not stay up for later tests in the
        // same run.
        ShadowDialog.getShownDialogs().forEach(Dialog::dismiss);
    }

    @Test
    public void emptyCommentsAndEmptyRepliesAreRefused() throws Exception {
        login("13800000001");
        VideoDetail detail = open("12");
        // Text of only spaces counts as empty: the page answers with its refusal toast instead of
        // posting.
        send(detail, "   ");
        assertEquals("请输入评论内容", toast());
        clickRow(detail, rowOf(detail, "Comment 9"));
        // Choosing reply in the comment's action dialog sets a tag on the edit field; the wait
        // below makes sure the reply target is in place before the send.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_reply).performClick();
        waitFor(() -> detail.findViewById(R.id.edit).getTag() != null);
        // Clears the earlier toast so the next assertion can only pass on a toast raised by the
        // empty reply.
        ShadowToast.reset();
        detail.findViewById(R.id.img_send).performClick();
        settle();
        assertEquals("请输入评论内容", toast());
        // The comment count shown stays at 12, so neither refused send added a comment.
        assertEquals("12", ((TextView) detail.findViewById(R.id.tv_comment_show)).getText().toString());
    }

    @Test
    public void theVideoOwnerMayDeleteAnyCommentAndReportOthers() throws Exception {
        // Logs in as the account this test treats as the owner of video 12.
        login("13800000004");
        VideoDetail detail = open("12");
        clickRow(detail, rowOf(detail, "Comment 9"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // On another user's comment the owner's dialog offers delete and reply, and report is
        // tapped next.
        assertTrue(dialog.findViewById(R.id.tv_delete).isShown());
        assertTrue(dialog.findViewById(R.id.tv_reply).isShown());
        dialog.findViewById(R.id.tv_report).performClick();
        waitFor(() -> "举报成功".equals(toast()));
        clickRow(detail, rowOf(detail, "Comment 3"));
        dialog = ShadowDialog.getLatestDialog();
        // The dialog for Comment 3 offers no report entry, yet delete still works on it below.
        assertFalse(dialog.findViewById(R.id.tv_report).isShown());
        dialog.findViewById(R.id.tv_delete).performClick();
        // rowOf gives a negative index when no row holds the text, so this waits until Comment 3
        // is gone while Comment 9 remains.
        waitFor(() -> rowOf(detail, "Comment 9") > 0 && rowOf(detail, "Comment 3") < 0);
    }

    @Test
    public void eightRecommendedThenMoreAndARowOpensItsVideo() throws Exception {
        VideoDetail detail = open("1");
        // Header views come before the first recommended row, so every recommended row index is
        // offset by this count.
        int first = detail.m_list.getHeaderViewsCount();
        // Nine entries on load; the ninth, at first + 8, is tapped to load more, and the list
        // grows from 9 to 12.
        assertEquals(9, detail.m_recommand_bean_list.size());
        clickRow(detail, first + 8);
        assertEquals(12, detail.m_recommand_bean_list.size());
        assertEquals(444, detail.m_recommand_bean_list.get(11).uid);

        VideoBean shown = detail.m_recommand_bean_list.get(0);
        clickRow(detail, first);
        // The started intent carries from = 0 and no vid extra, so the video id does not travel in
        // that extra.
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(0, next.getIntExtra("from", -1));
        assertNull(next.getStringExtra("vid"));
        // Hands the intent back to the same page; its title and player must then switch to the
        // tapped video.
        detail.onNewIntent(next);
        waitFor(() -> shown.description.equals(((TextView) detail.findViewById(R.id.tv_title)).getText().toString()));
        waitFor(() -> shown.id.equals(detail.m_player.getVideoID()) && detail.m_player.isPlaying());
    }

    @Test
    public void aTagOpensTheSearchAndTheAuthorCanBeFollowed() throws Exception {
        login("13800000002");
        VideoDetail detail = open("1");
        LinearLayout tags = detail.findViewById(R.id.tags);
        waitFor(() -> tags.getChildCount() > 0);
        // Each child of the tags container is a row layout, so the first tag's text view sits
        // inside the first child of the first row.
        TextView tag = ((LinearLayout) tags.getChildAt(0)).getChildAt(0).findViewById(R.id.textview);
        assertEquals("#cat", tag.getText().toString());
        tag.performClick();
        Intent search = shadowOf(detail).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        // Ben already follows Amy: the tap cancels, the next follows again (once the header has read the follow state)
        quiet();
        // A follow state of 1 means this account already follows the author, so the first tap
        // cancels it.
        assertEquals(1, detail.m_videobean.user_info.is_follow);
        detail.findViewById(R.id.btn_sub).performClick();
        waitFor(() -> detail.m_videobean.user_info.is_follow == 0);
        detail.findViewById(R.id.btn_sub).performClick();
        waitFor(() -> "已成功订阅".equals(toast()));
    }

    @Test
    public void theHeaderFollowsTheVideoAfterScrollingOffAndBack() throws Exception {
        login("13800000001");
        VideoDetail detail = open("1");
        View sub = detail.findViewById(R.id.btn_sub);
        // For this account on video 1 the follow button starts invisible.
        assertEquals(View.INVISIBLE, sub.getVisibility());
        // the header leaves the window and comes back
        detail.m_list.setSelection(detail.m_list.getCount() - 2);
        settle();
        detail.m_list.setSelection(0);
        settle();
        // Switches the page to video 12 in place; once its tags are laid out, the header must show
        // the follow button for the new video.
        detail.onNewIntent(new Intent().putExtra("vid", "12"));
        LinearLayout tags = detail.findViewById(R.id.tags);
        waitFor(() -> tags.getChildCount() > 0);
        assertEquals(View.VISIBLE, sub.getVisibility());
        // a video without user info
        VideoBean bare = new VideoBean();
        bare.id = "12";
        detail.m_header_layout.RefreshData(bare);
    }

    @Test
    public void aDoubleTapGoesFullScreenAndBackHandsThePlayerBack() throws Exception {
        VideoDetail detail = open("1");
        // A double tap only makes sense on a playing player, so the test waits for playback first.
        waitFor(() -> detail.m_player.isPlaying());
        View controls = detail.findViewById(R.id.player_control_layer);
        // Two clicks in a row on the control layer count as a double tap and start
        // FullScreenVideoActivity.
        controls.performClick();
        controls.performClick();
        Intent full = shadowOf(detail).getNextStartedActivity();
        assertEquals(FullScreenVideoActivity.class.getName(), full.getComponent().getClassName());
        // Builds the full-screen activity from the started intent so it takes over the player;
        // finishing it hands the player back.
        FullScreenVideoActivity screen = Robolectric.buildActivity(FullScreenVideoActivity.class, full).setup().get();
        settle();
        screen.finish();
        // the page controls the shared player again
        detail.m_player.pause(1);
        waitFor(() -> detail.m_player.isPause());
    }

    @Test
    public void aQuickSwipeRightBelowThePlayerCloses() throws Exception {
        VideoDetail detail = open("1");
        long t = SystemClock.uptimeMillis();
        // Fifty pixels above the bottom edge keeps the touch below the player.
        float y = detail.getResources().getDisplayMetrics().heightPixels - 50;
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // The finger moves 390 pixels right within 100 ms, which the page takes as a closing
        // swipe.
        detail.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, y, 0));
        assertTrue(detail.isFinishing());
    }
}
