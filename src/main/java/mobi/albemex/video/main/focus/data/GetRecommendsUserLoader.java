/*
 * Fetches recommended users from the user service into a PageBuffer that the paging calls delegate
 * to. The buffer starts each fetch by calling back through its ILoader into loadData, which posts
 * offset and uid. One successful response fills the buffer, clears the next page number and marks
 * it as the last page, and the listener is then notified on the UI thread. A failure ends loading
 * and reports false to the listener straight from the network callback. The listener and the
 * buffer are shared by callers and those callbacks.
 */
package mobi.albemex.video.main.focus.data;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.RecommendListResponseData;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UserUtils;

public class GetRecommendsUserLoader extends IDataLoaderAbs<SubscribeBeans.UserInfo> {
    private PageBuffer<SubscribeBeans.UserInfo> mBuffer;
    private OnDataChangeListener mListener;

    public GetRecommendsUserLoader(String tags) {
        super(tags);
        // The constructor wires the buffer to loadData, so any refresh or next-page request on the
        // buffer becomes a network call.
        mBuffer = new PageBuffer<>(new PageBuffer.ILoader() {

            @Override
            public boolean load(String pageno, final String userdata) {
                // The result arrives through the request listener in loadData; this return value
                // carries none of it.
                loadData(pageno, userdata);

                return false;
            }
        });
    }

    /**
     * Holds one listener at a time, and a later call replaces it; a null listener just leaves the
     * callbacks silent.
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
    public boolean copyData(List<SubscribeBeans.UserInfo> outlist) {
        return mBuffer.copyData(outlist);
    }

    public void reset() {
        mBuffer.reset();
    }

    private void loadData(final String pageno, final String userdata) {
        HfModelRequestListenerABS requestListener = new HfModelRequestListenerABS<RecommendListResponseData>() {

            @Override
            public void onResponse(RecommendListResponseData o) {
            }

            @Override
            public void onFailure(HttpError httpError, int errCode, String desc, RecommendListResponseData o) {
                // On failure loading is ended and the listener is called directly, without the
                // switch to the UI thread that the success path makes.
                if (mBuffer != null) {
                    mBuffer.setLoadingEnd();
                }

                if (mListener != null) {
                    mListener.onChanged(GetRecommendsUserLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(final RecommendListResponseData rsp) {
                if (mBuffer != null) {
                    // The users array of the response is appended as the page stored under the
                    // requested page number.
                    mBuffer.addPageData(pageno, rsp.users, mDataFiler);
                    // The empty next page number and the last-page flag together make
                    // recommendations a single page per refresh.
                    mBuffer.setNextPageNo("");
                    mBuffer.setLastPageFlag(true);
                    mBuffer.setLoadingEnd();
                }

                // The listener is told only after the buffer has been updated, so copyData inside
                // onChanged returns the new users.
                ThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onChanged(GetRecommendsUserLoader.this, userdata, true, null);
                        }
                    }
                });
            }

        };

        String address = NetUtils.getUrl(AppKeyUrl.USER_URL, "/user/GetRecommends");
        HfModelRequest<RecommendListResponseData> request = new HfModelRequest<>(
                HttpRequest.POST, address, requestListener);

        // Unlike the follow request, the offset is always added here, even when the page number is
        // empty.
        request.addPostParameter("offset", pageno);
        // The uid is taken from the UserUtils singleton when the request is built.
        request.addPostParameter("uid", UserUtils.getInstance().getUserId());

        HttpClient.addRequest(request);
    }

    /**
     * Appends the incoming users after the cached ones, in order and without sorting.
     */
    private void insertAndSort(List<SubscribeBeans.UserInfo> cacheData, List<SubscribeBeans.UserInfo> curData) {
        cacheData.addAll(curData);
    }

    /**
     * Set by a field initializer before the constructor body runs; onAdd ignores its data argument
     * and returns 0 each time.
     */
    private PageBuffer.OnDataFilter<SubscribeBeans.UserInfo> mDataFiler = new PageBuffer.OnDataFilter<SubscribeBeans.UserInfo>() {

        @Override
        public int onAdd(List<SubscribeBeans.UserInfo> cacheData, List<SubscribeBeans.UserInfo> curData, String data) {
            insertAndSort(cacheData, curData);
            return 0;
        }

    };
}
