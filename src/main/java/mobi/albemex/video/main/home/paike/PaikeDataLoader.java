/*
 * Implements the data loader contract directly over a PageBuffer instead of BaseLoader. The
 * buffer's ILoader callback starts loadData, which POSTs the offset to the new-video list
 * endpoint. On success the page is appended through the filter, the cursor, last-page flag and
 * loading state are updated, and the listener is called on the UI thread. The listener reports
 * each outcome as an EventBus event tagged with this loader's name. The paging, copy and property
 * methods all delegate to mBuffer.
 */
package mobi.albemex.video.main.home.paike;

import android.text.TextUtils;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class PaikeDataLoader extends IDataLoaderAbs<VideoBean> {
    private PageBuffer<VideoBean> mBuffer;
    /**
     * Copied into every event's m_strArg0 so receivers can tell which loader sent it; a null name
     * becomes "".
     */
    private String mDataloaderName = "";

    public PaikeDataLoader(String name) {
        if (null != name) {
            mDataloaderName = name;
        } else {
            mDataloaderName = "";
        }

        PageBuffer.ILoader loaderIf = new PageBuffer.ILoader() {
            // Returns false right after queuing the asynchronous request; the result arrives later
            // through the listener.
            @Override
            public boolean load(String curPageNo, String userdata) {
                loadData(curPageNo, userdata);
                return false;
            }
        };
        mBuffer = new PageBuffer<VideoBean>(loaderIf);
    }

    @Override
    public PageBuffer getDataBuffer() {
        return mBuffer;
    }

    private void loadData(final String pageNo, final String userdata) {
        HfModelRequestListenerABS<VideoListResponseData> listener = new HfModelRequestListenerABS<VideoListResponseData>() {

            @Override
            public void onResponse(VideoListResponseData bean) {

            }

            @Override
            public void onFailure(HttpError e, int errno, String errstr, VideoListResponseData bean) {
                // The buffer's loading state is ended before failure is reported; the listener
                // runs on the failure callback's thread.
                if (null != mBuffer) {
                    mBuffer.setLoadingEnd();
                }

                if (null != mListener) {
                    mListener.onChanged(PaikeDataLoader.this, userdata, false, null);
                }
            }

            @Override
            public void onAsyncResponse(final VideoListResponseData bean) {
                if (null != mBuffer) {
                    mBuffer.addPageData(pageNo, bean.videos, mBufferChangeListener);
                    // The next-page cursor is pagelastobj as text; a null pagelastobj would be
                    // stored as the string "null".
                    mBuffer.setNextPageNo("" + bean.pagelastobj);
                    // hasnextpage of 0 marks this page as the last.
                    mBuffer.setLastPageFlag(bean.hasnextpage == 0);
                    mBuffer.setLoadingEnd();
                }

                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mListener) {
                            mListener.onChanged(PaikeDataLoader.this, userdata, true, null);
                        }
                    }
                });
            }
        };

        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoNewList");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<VideoListResponseData>(HttpRequest.POST, url, listener);
        // The offset is always sent as given, even for an empty first-page value.
        request.addPostParameter("offset", pageNo);

        HttpClient.addRequest(request);
    }

    /**
     * Appends newData after oldData and does not reorder anything.
     */
    private void insertAndSort(List<VideoBean> oldData, List<VideoBean> newData) {
        oldData.addAll(newData);
    }

    private PageBuffer.OnDataFilter<VideoBean> mBufferChangeListener = new PageBuffer.OnDataFilter<VideoBean>() {

        @Override
        public int onAdd(List<VideoBean> oldData, List<VideoBean> newData, String userData) {
            insertAndSort(oldData, newData);

            return 0;
        }
    };

    /**
     * refrush and getNextPage go to the buffer, which calls back into loadData through the ILoader
     * set up in the constructor.
     */
    @Override
    public boolean refrush(String action) {
        return mBuffer.refrush(action);
    }

    @Override
    public boolean getNextPage(String action) {
        return mBuffer.getNextPage(action);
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

    /**
     * 遍历数据，目前不删除任何对象，总是返回false
     */
    public boolean removeData(String videoID) {
        boolean res = false;
        // 参数不正确直接退出
        if (TextUtils.isEmpty(videoID)) {
            return res;
        }
        // Walks the list from the last index down while holding the buffer's data lock.
        synchronized (mBuffer.getDataLock()) {
            List<VideoBean> buffer = mBuffer.getDataBuffer();
            int size = buffer.size();
            for (int i = size - 1; i >= 0; i--) {
                VideoBean data = buffer.get(i);
            }
        }
        return res;
    }

    /**
     * 目前不替换任何数据，总是返回false
     */
    public static boolean replaceData(ArrayList<VideoBean> list, VideoBean newVideo) {
        boolean res = false;
        // 参数不正确直接退出
        if (null == list) {
            return res;
        }

        return res;
    }

    public boolean updateData(VideoBean data) {
        // The buffer list is passed to replaceData while the data lock is held.
        synchronized (mBuffer.getDataLock()) {
            return PaikeDataLoader.replaceData(mBuffer.getDataBuffer(), data);
        }
    }

    @Override
    public int getIntProperty(String name, int defval) {
        int rt = defval;
        Object obj = mBuffer.getPropertyTable().get(name);
        if (null != obj && obj instanceof Integer) {
            rt = (Integer) obj;
        }
        return rt;
    }

    @Override
    public void setIntProperty(String name, int val) {
        mBuffer.getPropertyTable().set(name, val);
    }

    /**
     * Each change is posted as event 36873 with the action in m_strArg1 and the result in m_arg0
     * (1 for success, 0 for failure); the loader and reqArg are not forwarded.
     */
    private OnDataChangeListener mListener = new OnDataChangeListener() {
        @Override
        public void onChanged(IDataLoaderAbs loader, String action, boolean bRes, Object reqArg) {
            EventObj ev = new EventObj(36873);
            ev.m_strArg0 = mDataloaderName;
            ev.m_strArg1 = action;
            ev.m_arg0 = bRes ? 1 : 0;
            EventBusManager.getInstance().post(ev);
        }
    };

}
