/*
 * Fetches one page of ads by POST and feeds it into the BaseLoader page buffer. The request
 * carries the user id and, after the first page, an offset. Data is stored from the asynchronous
 * callback, and the change notice is then posted to the main thread.
 */
package mobi.albemex.video.main.home.data;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.dataloader.BaseLoader;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UserUtils;

public class ADLoader extends BaseLoader<ADBean> {

    @Override
    protected void onLoadData(final String pageNo, final String userdata) {

        HfModelRequestListenerABS listener = new HfModelRequestListenerABS<ADListResponseData>() {

            @Override
            public void onResponse(ADListResponseData bean) {

            }

            @Override
            public void onFailure(HttpError e, int errno, String errstr, ADListResponseData bean) {
                // Failure reports a false result with no argument and stores nothing.
                notifyDataChanged(userdata, false, null);
            }

            @Override
            public void onAsyncResponse(ADListResponseData bean) {
                // A hasnextpage of 0 marks this stored page as the last one, so a later next-page
                // call has nothing further to fetch.
                addOnePageData(pageNo, bean.ads, bean.hasnextpage == 0, userdata);
                notifyDataChangedMainThread(userdata, true, null);
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoAd");
        HfModelRequest<ADListResponseData> request = new HfModelRequest<ADListResponseData>(HttpRequest.POST, url, listener);
        // The offset is sent only when pageNo is non-empty, so the first page request goes out
        // without it.
        if (!TextUtils.isEmpty(pageNo)) {
            request.addPostParameter("offset", pageNo);
        }
        // uid
        request.addPostParameter("uid", UserUtils.getInstance().getUserId());
        HttpClient.addRequest(request);

    }


}
