/*
 * Drives the local database through VideoManager, MessageManageUtils and DBManager, as app code
 * would. Reads answer through listeners; the tests collect each answer into a list and poll it
 * with await while draining the main looper. The first test adds three upload tasks, two sharing a
 * task id, and expects two rows back. The second saves three message rows and expects an unread
 * count of 2.
 */
package mobi.albemex.video.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.database.table.TableDynamicSystemBaseBean;
import mobi.albemex.video.database.table.TableSystemMessageBean;
import mobi.albemex.video.database.table.TableVideoUploadBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local database as its callers use it: upload tasks and the unread-message count. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /** Waits for the database thread to answer on the main thread. */
    private static <T> T await(List<T> box) throws InterruptedException {
        // Polls for at most 500 rounds of 10 ms, about 5 seconds, draining the main looper each
        // round so a posted answer can run. The size check then fails a test that got no answer or
        // more than one.
        for (int i = 0; i < 500 && box.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, box.size());
        return box.get(0);
    }

    private static List<TableVideoUploadBean> taskList() throws InterruptedException {
        // The box is a final list so that the anonymous listener can store the answer for await to
        // pick up.
        final List<List<TableVideoUploadBean>> box = new ArrayList<>();
        VideoManager.getVideoTaskList(new VideoManager.OnGetVideoTaskListListener() {
            @Override
            public void onResponse(List<TableVideoUploadBean> list) {
                box.add(list);
            }
        });
        return await(box);
    }

    private static TableVideoUploadBean task(String id, String title) {
        TableVideoUploadBean bean = new TableVideoUploadBean();
        bean.mTaskId = id;
        bean.mTitleStr = title;
        bean.mVideoPath = "/sdcard/v" + id + ".mp4";
        bean.mDuration = 12;
        return bean;
    }

    @Test
    public void uploadTasksAreKeptReplacedByTaskIdAndRemoved() throws Exception {
        VideoManager.addVideoTask(task("1001", "first"));
        VideoManager.addVideoTask(task("1002", "second"));
        // The second task with id 1001 carries a cover key, so the list shows whether the first
        // row was replaced rather than added.
        TableVideoUploadBean again = task("1001", "first");
        again.mQiNiuCoverPath = "cover-key";
        VideoManager.addVideoTask(again);

        List<TableVideoUploadBean> list = taskList();
        assertEquals(2, list.size());
        // The test expects 1002 first and the re-added 1001 after it.
        assertEquals("1002", list.get(0).mTaskId);
        assertEquals("second", list.get(0).mTitleStr);
        assertEquals(12, list.get(0).mDuration);
        assertEquals("cover-key", list.get(1).mQiNiuCoverPath);

        // Removes the bean read back from the list, not a newly built one.
        VideoManager.removeVideoTask(list.get(0));
        list = taskList();
        assertEquals(1, list.size());
        assertEquals("1001", list.get(0).mTaskId);
    }

    private static void saveMessage(TableDynamicSystemBaseBean bean, int isRead) {
        bean.type = 101;
        // The text holds quotes, a semicolon and SQL words, so reading it back unchanged shows
        // that it was stored as a value rather than run as SQL.
        bean.text = "it's \"quoted\"; DROP TABLE x";
        bean.jumpTo = "video://42";
        bean.is_read = isRead;
        DBManager.getInstance().save(bean);
    }

    @Test
    public void unreadCountSumsUnreadSystemAndDynamicMessages() throws Exception {
        saveMessage(new TableSystemMessageBean(), 0);
        saveMessage(new TableDynamicMessageBean(), 0);
        saveMessage(new TableDynamicMessageBean(), 1);

        final List<Long> box = new ArrayList<>();
        MessageManageUtils.isExistUnReadMessage(new MessageManageUtils.OnGetMessageUnReadCountListener() {
            @Override
            public void response(long count) {
                box.add(count);
            }
        });
        // Two of the three rows have is_read 0, one system and one dynamic, so the count is 2; the
        // read dynamic row is left out.
        assertEquals(2L, (long) await(box));

        List<TableDynamicMessageBean> rows = DBManager.getInstance().query(TableDynamicMessageBean.class, null);
        // The query with null returns both dynamic rows, read or not.
        assertEquals(2, rows.size());
        assertEquals("it's \"quoted\"; DROP TABLE x", rows.get(0).text);
        assertNotNull(rows.get(0).jumpTo);
    }
}
