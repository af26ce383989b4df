/*
 * Exercises the "my videos" screen's upload queue and its delete action against the local backend.
 * open builds the screen the way the upload screen launches it, optionally with a task made from
 * generated mp4 and cover files. Each controller is recorded so @After can destroy any still
 * alive. Failures are forced by swapping the session token for "expired" and putting the real one
 * back before a retry or reopen. storedTasks reads the persisted queue through VideoManager's
 * callback, and awaitListed waits for the list, the queue rows and the refresh header to settle.
 */
package mobi.albemex.video.module.mine.mypublish;

import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static mobi.albemex.video.module.login.LoginTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.database.VideoManager;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.record.RecordTestSupport;
import mobi.albemex.video.utils.UserUtils;
import mobi.albemex.video.videoapp.R;
import mobi.albemex.video.views.refreshlistview.RefreshListView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Row 22: the upload queue (failure, retry, resume) and deleting from my videos. */
@RunWith(RobolectricTestRunner.class)
public class MyPublishTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    /**
     * Resetting after the class puts the server's videos back to the seed set, so later classes
     * don't see what was uploaded or deleted here.
     */
    @AfterClass
    public static void resetServer() throws Exception {
        HomeTestSupport.call("admin/reset");
    }

    /**
     * Holds every screen open() created, so closeScreens can reach those the test left running.
     */
    private final List<ActivityController<MyPublishActivity>> opened = new ArrayList<>();

    /** Closes the screens, so none of them is left registered for the next test's events. */
    @After
    public void closeScreens() {
        for (ActivityController<MyPublishActivity> screen : opened) {
            // Screens a test already destroyed itself are skipped, so each goes through destroy
            // only once.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    /** My videos opened as the upload screen opens it, with this task (null: opened for the list alone). */
    private ActivityController<MyPublishActivity> open(String title) throws Exception {
        // A null title leaves the task null, and the screen then opens with no new upload.
        TableVideoUploadBean task = null;
        if (title != null) {
            task = new TableVideoUploadBean();
            // The queued video is a generated 32 * 1024 = 32768-byte mp4 with a matching cover;
            // the duration is set to 3.
            task.mVideoPath = RecordTestSupport.mp4("queued.mp4", 32 * 1024).getAbsolutePath();
            task.mCoverPath = RecordTestSupport.cover("queued.jpg").getAbsolutePath();
            task.mTitleStr = title;
            task.mDuration = 3;
        }
        // A plain Activity acts as the caller, so the intent startSelf builds can be taken from
        // its shadow and used to build the real screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MyPublishActivity.startSelf(host, task);
        ActivityController<MyPublishActivity> screen =
                Robolectric.buildActivity(MyPublishActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        opened.add(screen);
        return screen;
    }

    private static UploadVideoHeaderView queue(MyPublishActivity activity) {
        // The private header view is read by reflection; its children are the queue rows, one per
        // pending upload.
        return ReflectionHelpers.getField(activity, "mUploadVideoHeaderView");
    }

    private static ListAdapter videos(MyPublishActivity activity) {
        // The list's adapter is a HeaderViewListAdapter because of the refresh header and footer;
        // the wrapped adapter holds only the videos.
        return ((HeaderViewListAdapter) ((RefreshListView) activity.findViewById(R.id.listview)).getAdapter()).getWrappedAdapter();
    }

    private static List<TableVideoUploadBean> storedTasks() throws InterruptedException {
        final AtomicReference<List<TableVideoUploadBean>> tasks = new AtomicReference<>();
        // The task list arrives through a callback; the AtomicReference hands it to the polling
        // thread, and waitFor blocks until it is set.
        VideoManager.getVideoTaskList(tasks::set);
        waitFor(() -> tasks.get() != null);
        return tasks.get();
    }

    /** Until the video is listed, its queue row gone and the list's refresh header closed again. */
    private static void awaitListed(MyPublishActivity activity, String title) throws InterruptedException {
        RefreshListView list = activity.findViewById(R.id.listview);
        // All four conditions must hold at once: exactly one video, described by this title, no
        // queue rows left, and the refresh header back in its normal state.
        waitFor(() -> videos(activity).getCount() == 1
                && title.equals(((VideoBean) videos(activity).getItem(0)).description)
                && queue(activity).getChildCount() == 0 && list.getRefreshHeader().isStateNormal());
    }

    /** Signed in, but the session the server knew has expired: the token request is refused. */
    private static String expireSession() {
        // Returns the real token so the test can restore it once the failure has been seen.
        String token = UserUtils.getInstance().GetToken();
        UserUtils.getInstance().SetToken("expired");
        return token;
    }

    @Test
    public void failedUploadStaysQueuedAndRetryCompletesIt() throws Exception {
        LoginTestSupport.login("13800000132");
        String token = expireSession();
        // Opening with a task starts its upload at once; with the token refused, it fails.
        MyPublishActivity activity = open("a retried upload").get();
        VideoItemView row = (VideoItemView) queue(activity).getChildAt(0);
        waitFor(() -> row.getVideoStateView().getState() == VideoConstant.VIDEO_UPLOAD_FAILED);
        assertEquals("视频上传失败，请稍后重试", lastToast());
        // A failed upload stays in the persisted queue with its title.
        assertEquals("a retried upload", storedTasks().get(0).mTitleStr);

        UserUtils.getInstance().SetToken(token);
        // With the real token back, the retry goes through the same row's re-upload button.
        row.findViewById(R.id.tv_re_upload).performClick();
        awaitListed(activity, "a retried upload");
        // A completed upload is removed from the persisted queue.
        assertTrue(storedTasks().isEmpty());
    }

    @Test
    public void pendingUploadResumesWhenMyVideosOpensAgain() throws Exception {
        LoginTestSupport.login("13800000133");
        String token = expireSession();
        ActivityController<MyPublishActivity> first = open("left in the queue");
        waitFor(() -> ((VideoItemView) queue(first.get()).getChildAt(0)).getVideoStateView().getState()
                == VideoConstant.VIDEO_UPLOAD_FAILED);
        // The first screen is destroyed while its task is still failed and stored, so only the
        // next opening can resume it.
        first.pause().stop().destroy();

        UserUtils.getInstance().SetToken(token);
        // open(null) passes no task, so the upload that completes can only come from the stored
        // queue.
        MyPublishActivity again = open(null).get();
        awaitListed(again, "left in the queue");
        assertTrue(storedTasks().isEmpty());
    }

    @Test
    public void aRecreatedScreenDoesNotQueueItsVideoAgain() throws Exception {
        LoginTestSupport.login("13800000135");
        expireSession();
        ActivityController<MyPublishActivity> screen = open("queued once");
        waitFor(() -> ((VideoItemView) queue(screen.get()).getChildAt(0)).getVideoStateView().getState()
                == VideoConstant.VIDEO_UPLOAD_FAILED);
        // recreate rebuilds the activity from the same launch intent, which still carries the
        // task. It must not be stored or shown twice: one stored task and one queue row.
        screen.recreate();
        assertEquals(1, storedTasks().size());
        assertEquals(1, queue(screen.get()).getChildCount());
    }

    @Test
    public void deletingAVideoRemovesIt() throws Exception {
        LoginTestSupport.login("13800000134");
        MyPublishActivity activity = open("soon deleted").get();
        awaitListed(activity, "soon deleted");

        // The row is built straight from the adapter, since the list may not have laid it out. The
        // more button opens a dialog holding the delete action.
        VideoItemView row = (VideoItemView) videos(activity).getView(0, null, activity.findViewById(R.id.listview));
        row.findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delete).performClick();
        // Deletion is asynchronous; the wait needs both the success toast and an empty list.
        waitFor(() -> "删除成功".equals(lastToast()) && videos(activity).getCount() == 0);
    }
}
