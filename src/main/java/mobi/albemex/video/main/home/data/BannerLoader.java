/*
 * Fetches one page of banner items by POST and stores it through the BaseLoader page buffer. The
 * request carries the user id and an optional offset. The response is handled in the asynchronous
 * callback, which stores the page first and then hops to the UI thread to notify listeners, so
 * observers always find the data already in place.
 */
package mobi.albemex.video.main.home.data;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.dataloader.BaseLoader;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UserUtils;

public class BannerLoader extends BaseLoader<BannerBean> {

    @Override
    protected void onLoadData(final String pageNo, final String userdata) {

        HfModelRequestListenerABS listener = new HfModelRequestListenerABS<BannerListResponseData>() {

            @Override
            public void onResponse(BannerListResponseData bean) {

            }

            @Override
            public void onFailure(HttpError e, int errno, String errstr, BannerListResponseData bean) {
                // Failure reports a false result straight away, without a thread switch and
                // without touching the buffer.
                notifyDataChanged(userdata, false, null);
            }

            @Override
            public void onAsyncResponse(final BannerListResponseData bean) {
                // A hasnextpage of 0 marks this page as the last; the page is added on the
                // callback thread before the notice is queued.
                addOnePageData(pageNo, bean.ads, bean.hasnextpage == 0, userdata);
                // The success notice runs on the UI thread through ThreadHelper, unlike the
                // failure path above.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataChanged(userdata, true, null);
                    }
                });
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.USER_URL , "/follow/GetFollows");
        HfModelRequest<BannerListResponseData> request = new HfModelRequest<BannerListResponseData>(HttpRequest.POST, url, listener);
        // The offset is added only for a non-empty pageNo, so a refresh request goes out without
        // one.
        if (!TextUtils.isEmpty(pageNo)) {
            request.addPostParameter("offset", pageNo);
        }
        // uid
        request.addPostParameter("uid", UserUtils.getInstance().getUserId());
        HttpClient.addRequest(request);

    }


}
