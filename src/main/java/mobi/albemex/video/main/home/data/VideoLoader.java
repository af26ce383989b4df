/*
 * Loads the recommended video list into the BaseLoader buffer, driven by three actions that travel
 * as the userdata string. reload clears the buffer and fetches with dir "bottom"; pull-down
 * refreshes with dir "top" and the stored next-page number; pull-up fetches the next page with dir
 * "bottom". The min and max bounds from each successful response are kept in the buffer's property
 * table and sent back on later requests. Pull-down results are inserted at the head of the list,
 * and the other results go through the base class insertion.
 */
package mobi.albemex.video.main.home.data;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.bean.VideoiRecommendListResponseData;
import mobi.albemex.video.dataloader.BaseLoader;
import mobi.albemex.video.main.home.recommend.PollNewVideoHotCount;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;

public class VideoLoader extends BaseLoader<VideoBean> {

    /**
     * These action strings come back as userdata in onLoadData and onInsertData and are compared
     * case-insensitively.
     */
    private static final String ACTION_RELOAD = "reload";
    private static final String ACTION_PULL_UP = "pull-up";
    private static final String ACTION_PULL_DWON = "pull-down";

    public void reload() {
        // The buffer is cleared before the refresh, and onLoadData then blanks min and max, so a
        // reload starts with no stored paging state.
        getDataBuffer().reset();
        refrush(ACTION_RELOAD);
    }

    public void pulldown() {
        refrush(ACTION_PULL_DWON);
    }

    public void pullup() {
        getNextPage(ACTION_PULL_UP);
    }

    @Override
    protected void onLoadData(final String pageNo, final String userdata) {
        HfModelRequestListenerABS listener = new HfModelRequestListenerABS<VideoiRecommendListResponseData>() {

            @Override
            public void onResponse(VideoiRecommendListResponseData bean) {

            }

            @Override
            public void onFailure(HttpError e, int errno, String errstr, VideoiRecommendListResponseData bean) {
                onLoadDataFail(pageNo, userdata, null);
            }

            @Override
            public void onAsyncResponse(final VideoiRecommendListResponseData bean) {
                onLoadDataOk(pageNo, userdata, bean);
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "/video/GetVideoRecommendList");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<VideoListResponseData>(HttpRequest.POST, url, listener);

        // Any userdata other than the three actions logs an error and returns before a request is
        // sent, so no callback or change notice follows.
        if (ACTION_PULL_UP.equalsIgnoreCase(userdata)) {
            request.addPostParameter("dir", "bottom");
        } else if (ACTION_RELOAD.equalsIgnoreCase(userdata)) {
            // Clearing min and max here, before they are read below, means a reload request
            // carries neither parameter.
            setMin("");
            setMax("");
            request.addPostParameter("dir", "bottom");
        } else if (ACTION_PULL_DWON.equalsIgnoreCase(userdata)) {
            request.addPostParameter("dir", "top");
            // The offset is the next-page number, which onLoadDataOk sets to the min of the last
            // response that had videos.
            request.addPostParameter("offset", getNextPageNo());
        } else {
            LiveLog.e("xyz loader", "VideoLoader arg error.");
            return;
        }
        // min and max are sent only when non-empty; the getters return "" when the property was
        // never set.
        String min = getMin();
        if (!TextUtils.isEmpty(min)) {
            request.addPostParameter("min", min);
        }
        String max = getMax();
        if (!TextUtils.isEmpty(max)) {
            request.addPostParameter("max", max);
        }

        HttpClient.addRequest(request);
    }

    @Override
    protected int onInsertData(List<VideoBean> oldData, List<VideoBean> newData, String userdata) {
        int insertCount = 0;
        if (ACTION_PULL_DWON.equalsIgnoreCase(userdata)) {
            if (null != oldData && null != newData) {
                oldData.addAll(0, newData);
                insertCount = newData.size();
            }
        } else {
            insertCount = super.onInsertData(oldData, newData, userdata);
        }

        if (ACTION_RELOAD.equalsIgnoreCase(userdata) || ACTION_PULL_DWON.equalsIgnoreCase(userdata)) {
        } else if (ACTION_PULL_UP.equalsIgnoreCase(userdata)) {
        } else {
        }
        return insertCount;
    }

    private void onLoadDataOk(final String pageNo, final String userdata, VideoiRecommendListResponseData bean) {
        // newDataCount is passed as the notice argument: 0 when a response arrives with no videos,
        // and -1 otherwise, including when bean is null.
        int newDataCount = -1;
        if (null != bean) {
            if (null != bean.videos && bean.videos.size() != 0) {
                // Pages are added with the last-page flag false, so this call never marks the end
                // of the list.
                addOnePageData(pageNo, bean.videos, false, userdata);
                getDataBuffer().setNextPageNo("" + bean.min);
            } else {
                newDataCount = 0;
            }
        }
        // The bounds are updated even when the response held no videos, so the next request always
        // uses the latest min and max.
        if (null != bean) {
            // 修改PollNewVideoHotCount的参数
            setMax(String.valueOf(bean.max));
            setMin(String.valueOf(bean.min));
            // The new max is also handed to the PollNewVideoHotCount singleton.
            PollNewVideoHotCount.getInstance().mParamMax = bean.max;
        }

        notifyDataChangedMainThread(userdata, true, newDataCount);
    }

    private void onLoadDataFail(final String pageNo, final String userdata, VideoiRecommendListResponseData bean) {
        // Failure ignores pageNo and bean and reports a false result with no argument.
        notifyDataChanged(userdata, false, null);
    }

    private void setMax(String max) {
        getDataBuffer().getPropertyTable().set("max", max);
    }

    /**
     * Returns "" when "max" is absent; the cast relies on the value having been stored as a String
     * by setMax.
     */
    private String getMax() {
        Object obj = getDataBuffer().getPropertyTable().get("max");
        return obj != null ? (String) obj : "";
    }

    private void setMin(String min) {
        getDataBuffer().getPropertyTable().set("min", min);
    }

    private String getMin() {
        Object obj = getDataBuffer().getPropertyTable().get("min");
        return obj != null ? (String) obj : "";
    }

}
