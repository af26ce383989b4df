/*
 * Fetches the search hot-word list from the video server and keeps it in a PageBuffer that callers
 * drive through refrush, getNextPage, isLastPage and copyData. Whenever the buffer needs a page,
 * it calls loadData, which posts a request with no parameters. A successful response appends the
 * words through mDataFiler, marks the buffer as at its last page, ends loading, and then notifies
 * the listener on the UI thread. A failure ends loading and notifies the listener with success
 * false, on whatever thread delivers the failure.
 */
package mobi.albemex.video.module.search.data;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.SearchHotWordBean;
import mobi.albemex.video.bean.SearchHotWordResponseBean;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class HotWordLoader extends IDataLoaderAbs<SearchHotWordBean> {

    /**
     * Holds the loaded hot words and the paging state; every request result and loading flag goes
     * through it, and copyData reads from it.
     */
    private PageBuffer<SearchHotWordBean> mBuffer;
    /**
     * Set by setOnDataChangeListener and may be null, so each callback checks it before notifying.
     */
    private IDataLoaderAbs.OnDataChangeListener mListener;

    public HotWordLoader(String userdata) {
        super(userdata);
        // The buffer calls this loader when it needs a page, so both refrush and getNextPage end
        // up in loadData with the page number the buffer chose.
        mBuffer = new PageBuffer<SearchHotWordBean>(new PageBuffer.ILoader() {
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

    /**
     * The userdata given here only travels back to the listener in onChanged; the hot-word request
     * itself sends no parameters.
     */
    public boolean refrush(String userdata) {
        return mBuffer.refrush(userdata);
    }

    public boolean getNextPage(String userdata) {
        return mBuffer.getNextPage(userdata);
    }

    public boolean isLastPage() {
        return mBuffer.isLastPage();
    }

    public boolean copyData(List<SearchHotWordBean> outlist) {
        return mBuffer.copyData(outlist);
    }

    public void reset() {
        mBuffer.reset();
    }


    private void loadData(final String pageno, final String userdata) {
        HfModelRequestListenerABS<SearchHotWordResponseBean> http_listener = new HfModelRequestListenerABS<SearchHotWordResponseBean>() {

            @Override
            public void onResponse(SearchHotWordResponseBean responseBean) {
            }

            @Override
            public void onFailure(HttpError error, int errno, String errstring, SearchHotWordResponseBean responseBean) {
                if (mBuffer != null) {
                    mBuffer.setLoadingEnd();
                }
                // Unlike the success path, this notification is not posted to the UI thread; it
                // runs on the thread that reports the failure.
                if (mListener != null) {
                    mListener.onChanged(HotWordLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(SearchHotWordResponseBean responseBean) {
                if (mBuffer != null) {
                    // A null list skips adding, but the page is still closed below, so loading
                    // ends either way.
                    if (responseBean.hotwords != null) {
                        mBuffer.addPageData(pageno, responseBean.hotwords, mDataFiler);
                    }
                    // Set after every successful load, so the hot-word list is treated as a single
                    // page.
                    mBuffer.setLastPageFlag(true);
                    mBuffer.setLoadingEnd();
                }
                // The buffer is updated on the response thread first and the listener is posted
                // afterwards, so a listener that calls copyData sees the new words.
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onChanged(HotWordLoader.this, userdata, true, null);
                        }
                    }
                });
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "/video/GetVideoSearchHotWord");
        HfModelRequest<SearchHotWordResponseBean> request = new HfModelRequest<>(HttpRequest.POST, url, http_listener);

        HttpClient.addRequest(request);
    }

    private PageBuffer.OnDataFilter<SearchHotWordBean> mDataFiler = new PageBuffer.OnDataFilter<SearchHotWordBean>() {
        @Override
        public int onAdd(List<SearchHotWordBean> oldlist, List<SearchHotWordBean> newlist, String userdata) {
            insertAndSort(oldlist, newlist);
            return 0;
        }
    };

    /**
     * 如何对接口返回的数据做排序，根据具体情况修改
     */
    private void insertAndSort(List<SearchHotWordBean> oldlist, List<SearchHotWordBean> newlist) {
        // Appends in server order with no sorting, and any word already present is added again.
        oldlist.addAll(newlist);
    }

}
