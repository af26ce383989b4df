/*
 * Polls the server for the number of new recommended videos and broadcasts it on the event bus.
 * start schedules a Timer task that first fires after 10 seconds and then every 3 minutes. Each
 * run posts a request, adding max when mParamMax is non-zero. A response stores the count and
 * posts event 32888 tagged "recommend", while clear zeroes a non-zero count and posts event 32888
 * tagged "hot".
 */
package mobi.albemex.video.main.home.recommend;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class PollNewVideoHotCount {
    public long mParamMax = 0;
    private int mUnreadCount = 0;
    private static final int POLL_TICK = 60*1000*3;
    static PollNewVideoHotCount mPollNewVideoHotCount;
    private Timer mTimer;

    /**
     * The shared instance is created on the first call and reused afterwards.
     */
    public static PollNewVideoHotCount getInstance() {
        if (mPollNewVideoHotCount == null) {
            mPollNewVideoHotCount = new PollNewVideoHotCount();
        }
        return mPollNewVideoHotCount;
    }

    public void start() {
        if (mTimer == null) {
            mTimer = new Timer();
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                loadData();
            }
        };

        // POLL_TICK is 60*1000*3 = 180000 ms; the task runs loadData on the Timer's background
        // thread, not the UI thread.
        mTimer.schedule(timerTask, 10000, POLL_TICK);
    }


    public void stop(){
        if (mTimer != null){
            mTimer.cancel();
        }
        // A cancelled Timer can't schedule new tasks, so it is dropped and the next start creates
        // a fresh one.
        mTimer = null;
    }

    public void clear(){
        if (mUnreadCount != 0) {
            mUnreadCount = 0;
            EventObj eventObj = new EventObj(32888);
            eventObj.m_arg0 = mUnreadCount;
            eventObj.m_strArg0 = "hot";
            EventBusManager.getInstance().post(eventObj);
        }
    }

    private void loadData(){
        HfModelRequestListenerABS listener = new HfModelRequestListenerABS<ResponseNewVideoHotCount>() {
            @Override
            public void onResponse(ResponseNewVideoHotCount bean) {
                if (bean != null){
                    // The server count is a long and is narrowed to int for the stored value and
                    // the event argument.
                    mUnreadCount = (int)bean.count;
                    EventObj eventObj = new EventObj(32888);
                    eventObj.m_arg0 = mUnreadCount;
                    eventObj.m_strArg0 = "recommend";
                    EventBusManager.getInstance().post(eventObj);
                }
            }
            @Override
            public void onFailure(HttpError e, int errno, String errmsg, ResponseNewVideoHotCount bean) {
            }
			@Override
			public void onAsyncResponse(ResponseNewVideoHotCount bean) {
			}
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetNewVideoRecommendCount");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
        if (mParamMax != 0){
            request.addPostParameter("max", "" + mParamMax);
        }
        HttpClient.addRequest(request);
    }

    static class ResponseNewVideoHotCount extends HfBaseBean {
        public long count;
        public long delay;
    }
}
