/*
 * Runs a paged keyword search for videos against the video server and keeps the results in a
 * PageBuffer that callers drive through refrush, getNextPage and copyData. refrush stores the
 * keyword, and each request the buffer triggers through loadData posts that keyword, with the page
 * number as the offset. A successful response appends the videos, records the server's next offset
 * and whether more results exist, ends loading, then notifies the listener on the UI thread. A
 * failure ends loading and notifies with success false on the failure's own thread.
 */
package mobi.albemex.video.module.search.data;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.SearchVideoResponseData;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class SearchLoader extends IDataLoaderAbs<VideoBean> {

    private PageBuffer<VideoBean> mBuffer;
    private IDataLoaderAbs.OnDataChangeListener mListener;
    /**
     * Keyword from the most recent refrush; every page request, including later getNextPage calls,
     * sends this value.
     */
    private String mSearchKey;

    public SearchLoader(String userdata) {
        super(userdata);
        mBuffer = new PageBuffer<VideoBean>(new PageBuffer.ILoader() {
            @Override
            public boolean load(String pageno, String userdata) {
                loadData(pageno, userdata);
                return false;
            }
        });
    }

    public void setOnDataChangeListener(IDataLoaderAbs.OnDataChangeListener listener) {
        mListener = listener;
    }

    public PageBuffer getDataBuffer() {
        return mBuffer;
    }

    public boolean refrush(String userdata) {
        // Must be stored before the buffer refreshes, because the refresh can reach loadData,
        // which reads the key when building the request.
        mSearchKey = userdata;
        return mBuffer.refrush(userdata);
    }

    /**
     * The userdata given here does not change the keyword; later pages keep searching for the key
     * stored by refrush.
     */
    public boolean getNextPage(String userdata) {
        return mBuffer.getNextPage(userdata);
    }

    public boolean isLastPage() {
        return mBuffer.isLastPage();
    }

    public boolean copyData(List<VideoBean> outlist) {
        return mBuffer.copyData(outlist);
    }

    public void reset() {
        mBuffer.reset();
    }


    private void loadData(final String pageno, final String userdata) {
        HfModelRequestListenerABS<SearchVideoResponseData> http_listener = new HfModelRequestListenerABS<SearchVideoResponseData>() {

            @Override
            public void onResponse(SearchVideoResponseData responseBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errstring, SearchVideoResponseData responseBean) {
                if (mBuffer != null) {
                    mBuffer.setLoadingEnd();
                }
                // Runs directly on the failure's thread, unlike the success notification, which is
                // posted to the UI thread.
                if (mListener != null) {
                    mListener.onChanged(SearchLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(SearchVideoResponseData responseBean) {
                if (mBuffer != null) {
                    mBuffer.addPageData(pageno, responseBean.videos, mDataFiler);
                    // The server's offset becomes the next page number as a string; for example,
                    // offset 20 gives "20", which the next loadData sends back as the offset
                    // parameter.
                    mBuffer.setNextPageNo("" + responseBean.offset);
                    // more false marks the last page; more true leaves paging open for another
                    // getNextPage.
                    mBuffer.setLastPageFlag(!responseBean.more);
                    mBuffer.setLoadingEnd();
                }
                // The buffer is fully updated before this is posted, so a listener calling
                // copyData on the UI thread sees the new page.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onChanged(SearchLoader.this, userdata, true, null);
                        }
                    }
                });
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoSearchList");
        HfModelRequest<SearchVideoResponseData> request = new HfModelRequest<>(HttpRequest.POST, url, http_listener);

        // With an empty or null page number the offset parameter is left out and the request
        // carries only the keyword.
        if (!TextUtils.isEmpty(pageno)) {
            request.addPostParameter("offset", pageno);
        }

        request.addPostParameter("keyword", mSearchKey);
        HttpClient.addRequest(request);
    }

    private PageBuffer.OnDataFilter<VideoBean> mDataFiler = new PageBuffer.OnDataFilter<VideoBean>() {
        @Override
        public int onAdd(List<VideoBean> oldlist, List<VideoBean> newlist, String userdata) {
            insertAndSort(oldlist, newlist);
            return 0;
        }
    };

    /**
     * 如何对接口返回的数据做排序，根据具体情况修改
     */
    private void insertAndSort(List<VideoBean> oldlist, List<VideoBean> newlist) {
        // Appends the new page after the earlier ones in server order; nothing is sorted or
        // deduplicated.
        oldlist.addAll(newlist);
    }

}
