/*
 * Walks the publish flow end to end. The home tab's record icon opens VideoRecorderActivity,
 * importing a local mp4 leads to VideoUpLoadActivity, and publishing finishes both screens and
 * opens MyPublishActivity; the new video then leads the paike grid. Each screen is built by hand
 * from the intent the previous one started, because Robolectric only records started activities.
 * The upload queue is checked to be empty once the video is listed. The class resets the server
 * afterwards, so the published video does not remain for other test classes.
 */
package mobi.albemex.video.record;

import static mobi.albemex.video.main.focus.FocusTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bulletnoid.android.widget.StaggeredGridView.StaggeredGridView;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import mobi.albemex.video.module.login.LoginTestSupport;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.database.VideoManager;
import mobi.albemex.video.database.table.TableVideoUploadBean;
import mobi.albemex.video.main.MainActivity;
import mobi.albemex.video.main.home.HomeTestSupport;
import mobi.albemex.video.module.mine.mypublish.MyPublishActivity;
import mobi.albemex.video.videoapp.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Rows 20-22: a local mp4 imported in the recorder is edited, uploaded through the queue and listed as mine. */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {

    @BeforeClass
    public static void startServer() {
        BackendServer.ensureStarted();
    }

    @AfterClass
    public static void resetServer() throws Exception {
        HomeTestSupport.call("admin/reset");
    }

    @Test
    public void importedMp4IsPublishedAndListedAsMine() throws Exception {
        LoginTestSupport.login("13800000131");
        // RecordTestSupport writes a 64 KiB clip for the recorder to import.
        File clip = RecordTestSupport.mp4("holiday.mp4", 64 * 1024);

        // the home tab's record icon opens the recorder; its import button opens the picker
        ActivityController<MainActivity> home = HomeTestSupport.showHome(0);
        home.get().findViewById(R.id.image_record).performClick();
        Intent open = shadowOf(home.get()).getNextStartedActivity();
        // The home screen is closed as soon as the recorder intent has been read, since only that
        // intent is needed from it.
        HomeTestSupport.closeHome(home);
        VideoRecorderActivity recorder = Robolectric.buildActivity(VideoRecorderActivity.class, open).setup().get();
        recorder.findViewById(R.id.iv_import_video).performClick();
        Intent pick = shadowOf(recorder).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picker's result is handed straight back as a file Uri; idling for 500 ms lets the
        // recorder process it and start the upload screen.
        shadowOf(recorder).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // the upload screen: cover frames once the clip plays, a title, publish
        Intent upload = shadowOf(recorder).getNextStartedActivity();
        assertEquals(VideoUpLoadActivity.class.getName(), upload.getComponent().getClassName());
        VideoUpLoadActivity edit = Robolectric.buildActivity(VideoUpLoadActivity.class, upload).setup().get();
        UpLoadVideoView player = edit.findViewById(R.id.vv_video);
        ((ShadowVideoView) shadowOf(player)).getOnPreparedListener().onPrepared(null);
        RecyclerView covers = edit.findViewById(R.id.rcv_video_cover);
        waitFor(() -> covers.getAdapter().getItemCount() == 10);
        // Measuring and laying out the cover list at 1000 × 200 gives it a size before publish is
        // tapped.
        covers.measure(0, 0);
        covers.layout(0, 0, 1000, 200);
        ((EditText) edit.findViewById(R.id.edit_content)).setText("holiday by the sea");
        edit.findViewById(R.id.iv_upload_start).performClick();
        // Publishing closes both the upload screen and the recorder.
        assertTrue(edit.isFinishing());
        assertTrue(recorder.isFinishing());

        // my videos: the queue uploads cover and clip, publishes, and the list shows it
        Intent publish = shadowOf(edit).getNextStartedActivity();
        ActivityController<MyPublishActivity> mine = Robolectric.buildActivity(MyPublishActivity.class, publish).setup();
        ListView list = mine.get().findViewById(R.id.listview);
        // The list carries header views, so the videos are read from the wrapped adapter.
        ListAdapter videos = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // Matching the description ensures that the first item is this upload rather than an older
        // video.
        waitFor(() -> videos.getCount() > 0 && "holiday by the sea".equals(((VideoBean) videos.getItem(0)).description));
        assertEquals(3, ((VideoBean) videos.getItem(0)).duration);
        mine.pause().stop().destroy();
        final AtomicReference<List<TableVideoUploadBean>> queue = new AtomicReference<>();
        // The queue is read after the list shows the video; an empty queue means every upload task
        // has ended.
        VideoManager.getVideoTaskList(queue::set);
        waitFor(() -> queue.get() != null);
        assertTrue(queue.get().isEmpty());

        // the paike grid shows it first
        ActivityController<MainActivity> paike = HomeTestSupport.showHome(1);
        StaggeredGridView grid = ((PullToRefreshStaggeredGridView) paike.get().findViewById(R.id.ptrstgv)).getRefreshableView();
        // The cells are reached as child 1 of the grid's first child, so a change to that layout
        // breaks this lookup.
        ViewGroup cells = (ViewGroup) ((ViewGroup) grid.getChildAt(0)).getChildAt(1);
        waitFor(() -> cells.getChildCount() > 0);
        assertEquals("holiday by the sea", ((TextView) cells.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        HomeTestSupport.closeHome(paike);
    }
}

