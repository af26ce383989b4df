/*
 * Loads the recommended video list for one category into a PageBuffer and reports each load. The
 * buffer calls back into loadData, which posts a request whose direction and min/max bounds come
 * from the buffer's count, its next-page mark and its property table. The async response either
 * appends a page or, on a refresh of a non-empty list, inserts the new videos at the top. It then
 * stores the returned min/max for the next request. Results go to an external listener if one is
 * set, otherwise out as an EventBus event.
 */
package mobi.albemex.video.main.home.recommend;

import android.text.TextUtils;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.bean.VideoiRecommendListResponseData;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;

/**
 * 推荐栏目
 */
public class RecommendDataLoader extends IDataLoaderAbs<VideoBean> {
    public static final String TAG = "RecommendDataLoader";
    
    private String mCategoryId = "";
    
    private PageBuffer.OnDataFilter<VideoBean> mBufferChangeListener = new PageBuffer.OnDataFilter<VideoBean>(){
        @Override
        public int onAdd(List<VideoBean> outBuff, List<VideoBean> newData, String userdata) {
            insertAndSort(outBuff, newData);
            return 0;
        }
    };
    
    /**
     * Set through setOnDataChangeListener; while it is null, results are broadcast on the EventBus
     * instead.
     */
    private OnDataChangeListener mOutOnDataChangeListener = null;
    
    // 有外部监听时转发给外部，否则通过EventBus广播
    private OnDataChangeListener mListener = new OnDataChangeListener(){
        @Override
        public void onChanged(IDataLoaderAbs loader, String userdata, boolean success, Object expand) {
            if(mOutOnDataChangeListener != null){
                mOutOnDataChangeListener.onChanged(RecommendDataLoader.this, userdata, success, expand);
            }else{
                // The event carries the category id, the caller's userdata, 1 or 0 for success and
                // the merged count. The count is -1 when expand is not an Integer, as on failure,
                // where null is passed.
                EventObj event = new EventObj(36880);
                event.m_strArg0 = mCategoryId;
                event.m_strArg1 = userdata;
                event.m_arg0 = success ? 1 : 0;
                if(expand instanceof Integer){
                    event.m_arg1 = (Integer) expand;
                }else{
                    event.m_arg1 = -1;
                }
                EventBusManager.getInstance().post(event);
            }
        }
    };
    
    private PageBuffer<VideoBean> mBuffer;
    
    /**
     * A null category id is stored as empty, so events never carry null in m_strArg0.
     */
    public RecommendDataLoader(String categoryID){
        if(categoryID != null){
            mCategoryId = categoryID;
        }else{
            mCategoryId = "";
        }
        
        // The buffer drives paging through this loader. The fetch is asynchronous and finishes in
        // the request listener in loadData, which ends the buffer's loading state.
        PageBuffer.ILoader loader = new PageBuffer.ILoader(){
            @Override
            public boolean load(String fromMark, String userdata) {
                loadData(fromMark, userdata);
                return false;
            }
        };
        
        mBuffer = new PageBuffer<VideoBean>(loader);
    }
    
    @Override
    public PageBuffer getDataBuffer() {
        return mBuffer;
    }
    
    @Override
    public boolean refrush(String userdata) {
        // Items are kept on refresh. Whether the response is appended or merged at the top is
        // decided in onAsyncResponse from the buffer count and fromMark.
        return mBuffer.refrushAndNoClearData(userdata);
    }
    @Override
    public boolean getNextPage(String userdata) {
        return mBuffer.getNextPage(userdata);
    }
    
    @Override
    public boolean isLastPage() {
        return mBuffer.isLastPage();
    }
    
    @Override
    public boolean copyData(List<VideoBean> outlist) {
        return mBuffer.copyData(outlist);
    }
    
    /**
     * Copies a window of the buffer under its data lock. A negative pos is clamped to 0 and count
     * is trimmed to what remains: with 10 items, pos 8 and count 5, count becomes 2 and items 8
     * and 9 are copied. If pos is past the end, count goes negative and nothing is copied; the
     * result is true whenever out is non-null.
     */
    @Override
    public boolean copyData(List<VideoBean> out, int pos, int count) {
        if(out == null){
            return false;
        }
        if(pos <0){
            pos = 0;
        }
        synchronized (mBuffer.getDataLock()) {
            ArrayList<VideoBean> datas = mBuffer.getDataBuffer();
            if(datas.size() < pos + count){
                count = datas.size() - pos;
            }
            for(int i=0; i<count;i++){
                out.add(datas.get(i+pos));
            }
        }
        return true;
    }
    
    public void setOnDataChangeListener(OnDataChangeListener l) {
        mOutOnDataChangeListener = l;
    }
    
    
    public void reset(){
        mBuffer.reset();
    }
    
    /**
     * Builds and queues the POST for one page. The success notification from onAsyncResponse is
     * moved to the UI thread through ThreadHelper, while onFailure calls the listener directly.
     */
    private void loadData(final String fromMark, final String userdata){
        HfModelRequestListenerABS listener = new HfModelRequestListenerABS<VideoiRecommendListResponseData>(){
            
            @Override
            public void onResponse(VideoiRecommendListResponseData mVideoListResponseData) {}
            
            @Override
            public void onFailure(HttpError error, int errstatus, String errmsg, VideoiRecommendListResponseData responseData) {
                LiveLog.e("zzf", "get recommend video list. onFailure errno=" + errstatus);
                // Ends the buffer's loading state on failure as on success, then reports
                // success=false with no count.
                if(mBuffer != null){
                    mBuffer.setLoadingEnd();
                }
                if(mListener != null){
                    mListener.onChanged(RecommendDataLoader.this, userdata, false, null);
                }
            }
            
            @Override
            public void onAsyncResponse(VideoiRecommendListResponseData videoListResponseData) {
                // mergeCount ends as -1 when a page is appended or the response is null, 0 when no
                // videos came back, and the number inserted when merging at the top.
                Integer mergeCount = -1;
                if (videoListResponseData != null) {
                    if ( videoListResponseData.videos != null
                            && videoListResponseData.videos.size() > 0) {
                        // An empty buffer or a non-empty fromMark means a first load or the next
                        // page, so the videos are appended and min becomes the next-page mark.
                        // Otherwise it is a refresh: with 20 items and 5 new videos, they go to
                        // indices 0-4 and mergeCount is 5.
                        if (mBuffer.getCount() == 0 || !TextUtils.isEmpty(fromMark)) { //reg 或 加载下一页
                            if(mBuffer.getCount() == 0){
                                // Prefetches the covers of at most the first three videos.
                                loadImage(videoListResponseData.videos, 3);
                            }
                            mBuffer.addPageData(fromMark, videoListResponseData.videos, null,true,"");
                            mBuffer.setNextPageNo(videoListResponseData.min + "");
                        } else {    //加载更多 合并到列表顶部
                            loadImage(videoListResponseData.videos, 3);
                            mergeCount = mergeData(videoListResponseData);
                        }
                        
                    }else{
                        mergeCount = 0;
                    }
                    // more=false marks the last page. max and min are kept as strings in the
                    // property table and sent back with the next request; max is also handed to
                    // PollNewVideoHotCount.
                    mBuffer.setLastPageFlag(!videoListResponseData.more);
                    mBuffer.getPropertyTable().set("max",videoListResponseData.max+"");
                    mBuffer.getPropertyTable().set("min",videoListResponseData.min+"");
                    // 保存参数max的值
                    PollNewVideoHotCount.getInstance().mParamMax = videoListResponseData.max;
                }
                mBuffer.setLoadingEnd();
                LiveLog.e("zzf", "get recommend video list. onAsyncResponse count=" + mergeCount);
                notifyOk(fromMark,userdata,mergeCount);
            }
    
            void notifyOk(final String fromMark,final String userdata,final Integer mergeCount){
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                
                        if (mListener != null) {
                            mListener.onChanged(RecommendDataLoader.this, userdata, true, mergeCount);
                        }
                    }
                });
        
            }
        };
        
        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,"/video/GetVideoRecommendList");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<VideoListResponseData>(HttpRequest.POST, url, listener);
        // "next", or an empty list, asks for older videos with dir=bottom. Any other call on a
        // non-empty list asks for newer ones at the top and passes the stored next-page mark as
        // offset. userdata is dereferenced here, so it must not be null.
        if(userdata.equalsIgnoreCase("next")){
            request.addPostParameter("dir", "bottom");
        }else{
            if(getCount() == 0){
                request.addPostParameter("dir", "bottom");
            }else {
                request.addPostParameter("dir", "top");
                request.addPostParameter("offset", mBuffer.getNextPageNo() );
            }
        }
        // Before any response the property table has no min or max, so both are sent as empty
        // strings.
        String min = "";
        Object oMin = mBuffer.getPropertyTable().get("min");
        if(oMin != null){
            min= (String) oMin;
        }
        String max = "";
        Object oMax = mBuffer.getPropertyTable().get("max");
        if(oMax != null){
            max = (String) oMax;
        }
        request.addPostParameter("min", min);
        request.addPostParameter("max", max);
        HttpClient.addRequest(request);
        LiveLog.e("zzf", "get recommend video list. " + url);
    }
    
    /**
     * Starts cover loads for at most num videos from the front of the list. No listener is given,
     * so the loaded images are not used here.
     */
    private void loadImage(List<VideoBean> data, int num) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (i >= num) {
                    break;
                }
                VideoBean videoBean = data.get(i);
                ImageLoader.getInstance().loadImage(videoBean.cover,null);
            }
        }
    }
    
    
    private void insertAndSort(List<VideoBean> old,List<VideoBean> newData){
        HashSet<String> hashData = new HashSet<String>();
        if(old != null){
            for(VideoBean v : old){
                hashData.add(v.getVideoId());
            }
        }
        
        if(newData != null){
            for(VideoBean v : newData){
                if(!hashData.contains(v.getVideoId())){
                    old.add(v);
                }
            }
        }
        
    }
    
    /**
     * Inserts the response's videos at the front of the buffer in their received order, under the
     * data lock. When the buffer is empty they are added through addDataAll and -1 is returned;
     * otherwise the inserted count is returned.
     */
    private int mergeData(VideoiRecommendListResponseData videoListResponseData) {
        int result = -1;
        if (mBuffer != null && videoListResponseData != null) {
            if (mBuffer.getCount() == 0) {
                mBuffer.addDataAll(videoListResponseData.videos);
            } else {
                int i = 0;
                synchronized (mBuffer.getDataLock()) {
                    ArrayList<VideoBean> l = mBuffer.getDataBuffer();
                    while (i < videoListResponseData.videos.size()) {
                        l.add(i, videoListResponseData.videos.get(i));
                        i++;
                    }
                }
                result = videoListResponseData.videos.size();
            }
        }
        return result;
    }
}
