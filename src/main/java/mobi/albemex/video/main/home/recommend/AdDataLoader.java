/*
 * Loads pages of ads into a PageBuffer and tells the rest of the app when a page arrives. The
 * buffer calls the ILoader built in the constructor, which queues a POST request. The asynchronous
 * reply adds the filtered, index-sorted ads, stores the next-page key and last-page flag, and ends
 * loading. The change listener then posts event 36872 with the loader name, the caller's userdata
 * and a success flag. refrush, getNextPage, isLastPage, copyData and reset all delegate to the
 * same buffer, and a scroll offset is kept in its property table.
 */
package mobi.albemex.video.main.home.recommend;

import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.dataloader.IDataLoaderAbs;
import mobi.albemex.video.dataloader.PageBuffer;
import mobi.albemex.video.main.home.data.ADBean;
import mobi.albemex.video.main.home.data.ADListResponseData;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class AdDataLoader extends IDataLoaderAbs<ADBean>{
	public static final String TAG="AdDataLoader";
	/**
	 * Merges a new page into the buffered list: only ads whose isValidTarget is true are appended,
	 * then the whole list is re-sorted by index. With old indices [1, 5] and a new page of 3
	 * (valid) and 2 (invalid), the result is [1, 3, 5].
	 */
	PageBuffer.OnDataFilter<ADBean> mOnDataFilter = new PageBuffer.OnDataFilter<ADBean>(){
		@Override
		public int onAdd(List<ADBean> oldData, List<ADBean> newData, String userdata) {
            for (ADBean bean : newData){
            	if (bean.isValidTarget()){
            		oldData.add(bean);
            	}
			}
			Collections.sort(oldData, new ADBeanComparator());			
			return 0;
		}};
	/**
	 * Runs on the UI thread after a successful page, and directly on the callback's thread on
	 * failure; success is sent as 1 or 0 in m_arg0.
	 */
	private IDataLoaderAbs.OnDataChangeListener mListener = new OnDataChangeListener(){
			@Override
			public void onChanged(IDataLoaderAbs loader,
					String userdata, boolean success ,Object expand) {
				EventObj event = new EventObj(36872);
				event.m_strArg0 = mName;
				event.m_strArg1 = userdata;
				event.m_arg0 = success ? 1:0;
				EventBusManager.getInstance().post(event);
			}};
	private String mName ="AdDataLoader";
	
    private PageBuffer<ADBean> mBuffer;
	public AdDataLoader (){
		// The request is asynchronous, so load returns as soon as it is queued; the result reaches
		// the buffer later through the listener in loadData.
		PageBuffer.ILoader loader = new PageBuffer.ILoader(){
			@Override
			public boolean load(String pageNo, String userdata) {
				loadData(pageNo,userdata);
				return false;
			}};
    	
    	mBuffer = new PageBuffer<ADBean>(loader);
    }
	
	@Override
	public PageBuffer getDataBuffer() {
		return mBuffer;
	}

	private void loadData(final String pageNo,final String userdata)
	{
		
		HfModelRequestListenerABS listener = new HfModelRequestListenerABS<ADListResponseData>(){

			@Override
			public void onResponse(ADListResponseData bean) {
			}

			@Override
			public void onFailure(HttpError e, int errno, String errmsg,ADListResponseData bean) {
				// On failure no page data or page key is stored; loading is ended and a false
				// result is reported.
				if (mBuffer != null){
					mBuffer.setLoadingEnd();
				}
				if (mListener != null){
					mListener.onChanged(AdDataLoader.this, userdata,false,null);
				}
			}

			@Override
			public void onAsyncResponse(ADListResponseData bean) {
				if (mBuffer != null){
					if (bean.ads != null){
			   			mBuffer.addPageData(pageNo, bean.ads, mOnDataFilter);
			   		}
					// pagelastobj becomes the next page key as a string. A hasnextpage of 0 marks
					// the last page.
					mBuffer.setNextPageNo(""+bean.pagelastobj);
					mBuffer.setLastPageFlag(bean.hasnextpage == 0);
					mBuffer.setLoadingEnd();
				}
				ThreadHelper.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (mListener != null){
						mListener.onChanged(AdDataLoader.this, userdata,true,null);
					}
				}});

			}
		};
		String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoAd");
		HfModelRequest<VideoListResponseData> request = new HfModelRequest<>(HttpRequest.POST, url, listener);
		request.addPostParameter("cid", "hot");
        HttpClient.addRequest(request);						
    }    

	@Override
	public boolean refrush(String userdata) {
		return mBuffer.refrush(userdata);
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
	public boolean copyData(List<ADBean> outlist) {
		return mBuffer.copyData(outlist);
	}
	public void reset(){
		mBuffer.reset();
	}
	
	/**
	 * Returns 0 when no offset has been saved yet.
	 */
	public int loadOffset(){
		Object obj = mBuffer.getPropertyTable().get("offset");
		return obj == null ? 0:(Integer)obj;
	}
	public void saveOffset(int position){
		mBuffer.getPropertyTable().set("offset", position);
	}

	static class ADBeanComparator implements Comparator<ADBean> {		
		@Override
		public int compare(ADBean lhs, ADBean rhs) {
			// Sorts ascending by index, and ties return 0; since Collections.sort is stable, ads
			// with equal index keep their arrival order.
			return lhs.index<rhs.index ? -1:(lhs.index > rhs.index ? 1 : 0);
		}
	}

}
