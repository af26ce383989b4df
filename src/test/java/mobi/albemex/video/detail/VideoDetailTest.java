/*
 * Exercises the detail page's main jobs against a reset local backend: loading a video from its id
 * alone, paging comments, and sending comments and replies. It also covers likes, the counts
 * passed back to list pages over the event bus, and deleting one's own comment. Every test seeds
 * fresh data through freshServer and closes its pages with closeAll. The nested Lists class plays
 * a list screen that listens on the shared event bus for what the detail page sends back.
 */
package mobi.albemex.video.detail;

import static mobi.albemex.video.detail.DetailTestSupport.clickRow;
import static mobi.albemex.video.detail.DetailTestSupport.closeAll;
import static mobi.albemex.video.detail.DetailTestSupport.freshServer;
import static mobi.albemex.video.module.login.LoginTestSupport.login;
import static mobi.albemex.video.detail.DetailTestSupport.open;
import static mobi.albemex.video.detail.DetailTestSupport.openFromHomeRow;
import static mobi.albemex.video.detail.DetailTestSupport.row;
import static mobi.albemex.video.detail.DetailTestSupport.rowOf;
import static mobi.albemex.video.detail.DetailTestSupport.send;
import static mobi.albemex.video.detail.DetailTestSupport.settle;
import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavo.basemodule.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.videoapp.R;

/** The jobs of the detail page against the backend replacement (video 12 has 12 comments, two of them liked). */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    /** A list page listening for the counts the detail page passes back. */
    public static class Lists {
        /**
         * The counts object from the last matching event; it stays null until one arrives, and the
         * test polls it for that reason.
         */
        PassVideoDetailNums passed;

        @Subscribe
        public void on(EventObj e) {
            // Only events with this message code carry the counts; any other event on the bus is
            // ignored.
            if (e.n_message == 36904) {
                passed = (PassVideoDetailNums) e.m_object0;
            }
        }
    }

    /**
     * Resets the backend before every test, so likes, comments and deletes start from the seeded
     * state.
     */
    @Before
    public void setUp() throws Exception {
        freshServer();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    @Test
    public void opensWithOnlyAVidAndPlaysIt() throws Exception {
        VideoDetail detail = open("1");
        assertEquals("Morning cat stretch", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Amy", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        // Playback starts asynchronously, so the id is checked only once the player reports
        // playing.
        waitFor(() -> detail.m_player.isPlaying());
        assertEquals("1", detail.m_player.getVideoID());
    }

    @Test
    public void fromAHomeRowCommentsPageAndASentCommentAppearsFirst() throws Exception {
        login("13800000001");
        VideoDetail detail = openFromHomeRow();
        // A page opened from a home row records 1 as its origin, unlike the 0 a recommended tap
        // sends.
        assertEquals(1, detail.m_n_from);
        assertEquals("Cat and dog", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(9, detail.m_recommand_bean_list.size());
        // hot title + 2 hot + all title + the first 10
        assertEquals(14, detail.m_comment_bean_list.size());
        // Loads the next comment page: video 12 has 12 comments and 10 are shown, so the list
        // grows from 14 to 16 and the last entry is the twelfth comment.
        detail.footerRefresh();
        waitFor(() -> detail.m_comment_bean_list.size() == 16);
        assertEquals("So cute!", detail.m_comment_bean_list.get(15).content);

        send(detail, "Lovely light");
        // A new comment lands at index 4, right after the hot title, the two hot comments and the
        // all title (indexes 0 to 3), and the shown count goes from 12 to 13.
        waitFor(() -> "Lovely light".equals(detail.m_comment_bean_list.get(4).content));
        CommentBean first = detail.m_comment_bean_list.get(4);
        assertEquals("Amy", first.UserSimple.nickname);
        assertEquals("13", ((TextView) detail.findViewById(R.id.tv_comment_show)).getText().toString());
    }

    @Test
    public void aReplyNamesThePersonRepliedTo() throws Exception {
        login("13800000001");
        VideoDetail detail = open("12");
        clickRow(detail, rowOf(detail, "Comment 9"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_reply).performClick();
        EditText edit = detail.findViewById(R.id.edit);
        // Reply prefills the field with a reply prefix and the name of the comment's author.
        waitFor(() -> edit.getText().toString().equals("回复Ben："));

        // The prefilled prefix plus the text is sent; the new row shows the text in the replied-to
        // form.
        send(detail, edit.getText() + "agreed");
        waitFor(() -> rowOf(detail, "agreed") > 0);
        TextView text = row(detail, rowOf(detail, "agreed")).findViewById(R.id.tv_comment);
        assertEquals("回复了Ben：agreed", text.getText().toString());
    }

    @Test
    public void likesCountOnceAndPassTheCountsBack() throws Exception {
        login("13800000001");
        VideoDetail detail = open("12");
        Lists lists = new Lists();
        EventBusManager.getInstance().register(lists);
        TextView praise = detail.findViewById(R.id.tv_praise_video);
        // Video 12 starts at 3 likes; one tap must pass 4 and is_like true back over the bus.
        assertEquals("3", praise.getText().toString());
        praise.performClick();
        // Unregistering in finally keeps the listener off the shared bus even when the wait fails.
        try {
            waitFor(() -> lists.passed != null);
        } finally {
            EventBusManager.getInstance().unregister(lists);
        }
        assertEquals(4, lists.passed.praise_num);
        assertTrue(lists.passed.is_like);
        // A second tap on the video like; the reopened page still shows 4 and selected, so it
        // neither took the like back nor counted it twice.
        praise.performClick();
        int pos = rowOf(detail, "Comment 9");
        // The comment like is tapped twice as well; on the reopened page it reads 1 and selected.
        row(detail, pos).findViewById(R.id.tv_praise).performClick();
        waitFor(() -> ((TextView) row(detail, pos).findViewById(R.id.tv_praise)).isSelected());
        row(detail, pos).findViewById(R.id.tv_praise).performClick();
        settle();

        // A second page for the same video shows what the backend stored from the taps above.
        VideoDetail again = open("12");
        TextView praiseAgain = again.findViewById(R.id.tv_praise_video);
        assertEquals("4", praiseAgain.getText().toString());
        assertTrue(praiseAgain.isSelected());
        TextView commentPraise = row(again, rowOf(again, "Comment 9")).findViewById(R.id.tv_praise);
        assertEquals("1", commentPraise.getText().toString());
        assertTrue(commentPraise.isSelected());
    }

    @Test
    public void deletingOnesCommentRemovesTheRow() throws Exception {
        login("13800000001");
        VideoDetail detail = open("12");
        clickRow(detail, rowOf(detail, "Comment 8"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // For Comment 8 the dialog offers no reply entry, only delete among what is checked.
        assertFalse(dialog.findViewById(R.id.tv_reply).isShown());
        dialog.findViewById(R.id.tv_delete).performClick();
        waitFor(() -> rowOf(detail, "Comment 8") < 0);
        // Another row stays in place, so the delete removed only the chosen comment.
        assertTrue(rowOf(detail, "Same here") > 0);
    }
}
