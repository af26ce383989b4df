/*
 * Sends statistics for one screen: time spent between init and the next reportStaytime, each video
 * id browsed, and delayed tasks run through a Handler. Each method except removeReportTask does
 * nothing while init has not been called or after uninit.
 */
package mobi.albemex.video.main.home;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;

import mobi.albemex.video.module.stat.StatVideo;

public class ReportHelper {

    public interface IReportTask {
        void report();
    }

    private boolean mInit = false;
    private long mStartTime = -1;
    /**
     * Static, so ids seen by any instance are shared and a video is reported once across all of
     * them until the set is cleared.
     */
    private static HashSet<String> mBrowerVideoID = new HashSet<String>();

    /**
     * Built without a Looper argument, so it runs on the thread that creates this helper; a task
     * is dropped at delivery if uninit was called meanwhile.
     */
    Handler mDelayReportHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(mInit) {
                if(msg.obj != null && msg.obj instanceof IReportTask) {
                    IReportTask task = (IReportTask) msg.obj;
                    task.report();
                }
            }
            return false;
        }
    });

    private HashMap<Integer, IReportTask> mReportTaskMap = new HashMap<>();

    public void init() {
        mStartTime = System.currentTimeMillis();
        mInit = true;
    }

    public void uninit() {
        mInit = false;
    }

    public boolean reportStaytime(String cid) {
        if(!mInit) {
            return false;
        }
        if(mStartTime != -1) {
            long stopTime = System.currentTimeMillis();
            // Whole seconds by integer division: 2500 ms gives 2. mStartTime is then reset, so
            // later calls return false until init runs again.
            long duration = (stopTime - mStartTime) / 1000;
            StatVideo.statCategoryDuration(mStartTime, duration, cid);
            mStartTime = -1;
            return true;
        }
        return false;
    }

    public boolean reportBrowervideo(String cid, String id) {
        if(!mInit) {
            return false;
        }
        if(!mBrowerVideoID.contains(id)) {
            // Once more than 5000 ids are held, the next new id clears the set first and starts
            // over with just itself.
            if(mBrowerVideoID.size() > 5000) {
                mBrowerVideoID.clear();
            }
            mBrowerVideoID.add(id);
            StatVideo.statBrowser(cid, id);
        }
        return true;
    }

    public void addReportTask(int taskid, IReportTask task, long delayTime) {
        if(mDelayReportHandler == null || (!mInit) || task == null) {
            return;
        }
        Message msg = Message.obtain();
        // The task id becomes what, the key removeReportTask uses to cancel every pending message
        // with that id.
        msg.what = taskid;
        msg.obj = task;
        mDelayReportHandler.sendMessageDelayed(msg, delayTime);
    }

    public void removeReportTask(int taskid) {
        if(mDelayReportHandler == null) {
            return;
        }
        mDelayReportHandler.removeMessages(taskid);
    }
}
