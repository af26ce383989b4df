package mobi.albemex.video.database;

import android.content.ContentValues;

import java.util.Collections;
import java.util.List;

import mobi.albemex.video.database.table.TableDynamicSystemBaseBean;
import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.database.table.TableSystemMessageBean;

/**
 * Pushed messages (system and dynamic) kept in the database.
 */
public class MessageManageUtils {

    public interface OnGetMessageUnReadCountListener {
        void response(long count);
    }

    public interface OnGetMessageListListener<T extends TableDynamicSystemBaseBean> {
        void response(List<T> list);
    }

    /**
     * Counts the unread system and dynamic messages together and hands the sum to the listener on
     * the main thread.
     */
    public static void isExistUnReadMessage(final OnGetMessageUnReadCountListener listener) {
        DBManager.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                final long count = DBManager.getInstance().count(TableSystemMessageBean.class, "is_read=?", "0")
                        + DBManager.getInstance().count(TableDynamicMessageBean.class, "is_read=?", "0");
                DBManager.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.response(count);
                    }
                });
            }
        });
    }

    /**
     * Hands the table's messages, newest first, to the listener on the main thread, after marking
     * the unread ones read (read_time now). The beans handed on still hold is_read as it was.
     */
    public static <T extends TableDynamicSystemBaseBean> void readMessageList(final Class<T> table,
                                                                             final OnGetMessageListListener<T> listener) {
        DBManager.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                final List<T> list = DBManager.getInstance().query(table, null);
                Collections.reverse(list);
                ContentValues values = new ContentValues();
                values.put("is_read", 1);
                values.put("read_time", System.currentTimeMillis());
                DBManager.getInstance().update(table, values, "is_read=?", "0");
                DBManager.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.response(list);
                    }
                });
            }
        });
    }
}
