package mobi.albemex.video.database;

import java.util.List;

import mobi.albemex.video.database.table.TableVideoUploadBean;

/**
 * Upload tasks kept until the video is published, so they can be resumed. mTaskId is the key:
 * adding a task again replaces its row.
 */
public class VideoManager {

    public interface OnGetVideoTaskListListener {
        void onResponse(List<TableVideoUploadBean> list);
    }

    public static void addVideoTask(final TableVideoUploadBean bean) {
        DBManager.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().delete(TableVideoUploadBean.class, "mTaskId=?", bean.mTaskId);
                DBManager.getInstance().save(bean);
            }
        });
    }

    public static void removeVideoTask(final TableVideoUploadBean bean) {
        DBManager.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                DBManager.getInstance().delete(TableVideoUploadBean.class, "mTaskId=?", bean.mTaskId);
            }
        });
    }

    /**
     * The stored tasks, oldest first, handed to the listener on the main thread.
     */
    public static void getVideoTaskList(final OnGetVideoTaskListListener listener) {
        DBManager.runOnDbThread(new Runnable() {
            @Override
            public void run() {
                final List<TableVideoUploadBean> list = DBManager.getInstance().query(TableVideoUploadBean.class, null);
                DBManager.postOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResponse(list);
                    }
                });
            }
        });
    }
}
