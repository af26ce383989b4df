package mobi.albemex.video.database;

import mobi.albemex.video.database.table.TableDynamicMessageBean;
import mobi.albemex.video.database.table.TableSystemMessageBean;

/**
 * Pushed messages (system and dynamic) kept in the database.
 */
public class MessageManageUtils {

    public interface OnGetMessageUnReadCountListener {
        void response(long count);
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
}
