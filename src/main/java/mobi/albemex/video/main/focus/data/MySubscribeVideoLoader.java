/*
 * Loads the videos of channels the user subscribes to, page by page, into a PageBuffer that the
 * paging calls delegate to. The buffer asks for a page through its ILoader, which calls loadData
 * to post the offset. Each successful response appends its videos, stores the server's cursor as
 * the next offset and sets the last-page flag from hasnextpage; the listener is then told on the
 * UI thread. A failure ends loading and reports false to the listener from the network callback.
 */
package mobi.albemex.video.main.focus.data;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class MySubscribeVideoLoader extends IDataLoaderAbs<VideoBean> {
    private PageBuffer<VideoBean> mBuffer;
    private OnDataChangeListener mListener;

    public MySubscribeVideoLoader(String tags) {
        super(tags);
        // Each fetch the buffer starts goes through loadData with the buffer's page number and the
        // caller's data.
        mBuffer = new PageBuffer<>(new PageBuffer.ILoader() {

            @Override
            public boolean load(String pageno, final String userdata) {
                // The page arrives later through the request listener in loadData, not through
                // this return value.
                loadData(pageno, userdata);

                return false;
            }
        });
    }

    /**
     * Only one listener is kept; a null one means results go unreported.
     */
    public void setOnDataChangeListener(OnDataChangeListener l) {
        mListener = l;
    }

    @Override
    public PageBuffer getDataBuffer() {
        return mBuffer;
    }

    @Override
    public boolean refrush(String data) {
        return mBuffer.refrush(data);
    }

    @Override
    public boolean getNextPage(String data) {
        return mBuffer.getNextPage(data);
    }

    @Override
    public boolean isLastPage() {
        return mBuffer.isLastPage();
    }

    @Override
    public boolean copyData(List<VideoBean> outlist) {
        return mBuffer.copyData(outlist);
    }

    public void reset() {
        mBuffer.reset();
    }

    private void loadData(final String pageno, final String userdata) {
        HfModelRequestListenerABS requestListener = new HfModelRequestListenerABS<VideoListResponseData>() {

            @Override
            public void onResponse(VideoListResponseData o) {
            }

            @Override
            public void onFailure(HttpError httpError, int errCode, String desc, VideoListResponseData o) {
                // Loading is ended on failure and the listener is then called directly, not posted
                // to the UI thread.
                if (mBuffer != null) {
                    mBuffer.setLoadingEnd();
                }

                if (mListener != null) {
                    mListener.onChanged(MySubscribeVideoLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(final VideoListResponseData rsp) {
                if (mBuffer != null) {
                    mBuffer.addPageData(pageno, rsp.videos, mDataFiler);
                    // The server cursor becomes the offset for the next request through string
                    // concatenation; for example, a pagelastobj of 42 is stored as "42".
                    mBuffer.setNextPageNo("" + rsp.pagelastobj);
                    // A hasnextpage of 0 marks the last page; any other value, such as 1, leaves
                    // more pages to fetch.
                    mBuffer.setLastPageFlag(rsp.hasnextpage == 0);
                    mBuffer.setLoadingEnd();
                }

                // The listener is notified only after the buffer holds the new page, so copyData
                // inside onChanged sees it.
                ThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onChanged(MySubscribeVideoLoader.this, userdata, true, null);
                        }
                    }
                });
            }

        };

        String address = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetMySubscribeVideoList");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<>(
                HttpRequest.POST, address, requestListener);

        // Only the offset is posted, with no uid, unlike the two user list loaders.
        request.addPostParameter("offset", pageno);

        HttpClient.addRequest(request);
    }

    /**
     * Appends the new videos after the cached ones in arrival order; nothing is sorted.
     */
    private void insertAndSort(List<VideoBean> cacheData, List<VideoBean> curData) {
        cacheData.addAll(curData);
    }

    /**
     * Initialized before the constructor body runs; onAdd ignores its data argument and always
     * returns 0.
     */
    private PageBuffer.OnDataFilter<VideoBean> mDataFiler = new PageBuffer.OnDataFilter<VideoBean>() {

        @Override
        public int onAdd(List<VideoBean> cacheData, List<VideoBean> curData, String data) {
            insertAndSort(cacheData, curData);
            return 0;
        }

    };
}
