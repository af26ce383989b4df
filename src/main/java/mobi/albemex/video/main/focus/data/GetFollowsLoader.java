/*
 * Loads the current user's follow list from the user service into a PageBuffer, which does the
 * page bookkeeping. The public paging calls only delegate to that buffer, and the buffer fetches a
 * page by calling back into loadData through its ILoader, which sends a POST request. On success
 * the entries are appended, the buffer is marked as the last page and loading is ended, and then
 * the listener is told on the UI thread. On failure only loading is ended and the listener gets a
 * false flag. The buffer and the listener are shared between callers and the network callbacks.
 */
package mobi.albemex.video.main.focus.data;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.FollowListResponseData;
import mobi.albemex.video.bean.SubscribeBeans;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;
import mobi.albemex.video.utils.UserUtils;

public class GetFollowsLoader extends IDataLoaderAbs<SubscribeBeans.UserInfo> {
    private PageBuffer<SubscribeBeans.UserInfo> mBuffer;
    private OnDataChangeListener mListener;

    public GetFollowsLoader(String tags) {
        super(tags);
        // The loader passes the page number and caller data on to loadData, so both come back
        // unchanged in the listener callbacks.
        mBuffer = new PageBuffer<>(new PageBuffer.ILoader() {

            @Override
            public boolean load(String pageno, final String userdata) {
                // The fetched page reaches the buffer later through the request listener in
                // loadData, not through this return value.
                loadData(pageno, userdata);

                return false;
            }
        });
    }

    /**
     * Keeps a single listener, and a later call replaces it; with null the results go unreported,
     * since each callback checks for null.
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
        HfModelRequestListenerABS requestListener = new HfModelRequestListenerABS<FollowListResponseData>() {

            @Override
            public void onResponse(FollowListResponseData o) {
            }

            @Override
            public void onFailure(HttpError httpError, int errCode, String desc, FollowListResponseData o) {
                // Loading is ended on failure as well, and the listener is then called directly
                // from this callback with success false.
                if (mBuffer != null) {
                    mBuffer.setLoadingEnd();
                }

                if (mListener != null) {
                    mListener.onChanged(GetFollowsLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(final FollowListResponseData rsp) {
                if (mBuffer != null) {
                    mBuffer.addPageData(pageno, rsp.follows, mDataFiler);
                    // This is set to true on every success, so the follow list is always treated
                    // as one page, however many entries come back.
                    mBuffer.setLastPageFlag(true);
                    mBuffer.setLoadingEnd();
                }

                // The UI-thread notice is posted only after the buffer has been updated, so a
                // listener that calls copyData sees the new page.
                ThreadHelper.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onChanged(GetFollowsLoader.this, userdata, true, null);
                        }
                    }
                });
            }

        };

        String address = NetUtils.getUrl(AppKeyUrl.USER_URL, "/follow/GetFollows");
        HfModelRequest<FollowListResponseData> request = new HfModelRequest<>(
                HttpRequest.POST, address, requestListener);

        // With a null or empty page number, as on the first load, no offset is sent and the
        // request carries only uid.
        if (!TextUtils.isEmpty(pageno)) {
            request.addPostParameter("offset", pageno);
        }
        // The user id is read from the UserUtils singleton each time a request is built.
        request.addPostParameter("uid", UserUtils.getInstance().getUserId());

        HttpClient.addRequest(request);
    }

    /**
     * Appends the new page after the cached entries in the order they arrived, without any
     * sorting.
     */
    private void insertAndSort(List<SubscribeBeans.UserInfo> cacheData, List<SubscribeBeans.UserInfo> curData) {
        cacheData.addAll(curData);
    }

    /**
     * The field initializer runs before the constructor body, so the filter exists before any load
     * can start; onAdd ignores its data argument and always returns 0.
     */
    private PageBuffer.OnDataFilter<SubscribeBeans.UserInfo> mDataFiler = new PageBuffer.OnDataFilter<SubscribeBeans.UserInfo>() {

        @Override
        public int onAdd(List<SubscribeBeans.UserInfo> cacheData, List<SubscribeBeans.UserInfo> curData, String data) {
            insertAndSort(cacheData, curData);
            return 0;
        }

    };
}
