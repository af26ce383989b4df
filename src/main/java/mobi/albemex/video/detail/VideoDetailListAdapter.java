/*
 * Feeds a list view with one combined sequence: recommended videos first, then comment rows, both
 * read from the caller's lists. getItemViewType picks one of five row types from each bean's id,
 * where marker ids stand for the "more" row, the comment section headers and the empty-comment
 * row. ListPositionToDataPosition turns a list position into an index within the matching list,
 * and getView builds or reuses a row view through a Holder tag and binds the bean to it. doPraise
 * sends a like request for a comment and, on success, updates the matching beans and refreshes.
 */
package mobi.albemex.video.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zendavo.basemodule.network.HfBaseBean;
import com.zendavo.basemodule.network.HttpError;

import java.util.List;

import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.CommentBean;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.utils.ContextUtils;
import mobi.albemex.video.utils.ToastUtils;
import mobi.albemex.video.utils.UserUtils;

public class VideoDetailListAdapter extends BaseAdapter {

	/**
	 * When the constructor is given null, this falls back to the application context.
	 */
	Context m_context=null;
	public final static int ITEM_VIEW_TYPE_MORE_RECOMMAND = 1;
	public final static int ITEM_VIEW_TYPE_COMMENT_TYPE   = 2;
	public final static int ITEM_VIEW_TYPE_COMMENT        = 3;
	public final static int ITEM_VIEW_TYPE_NO_COMMENT     = 4;
	/**
	 * Types run from 0 to 4, matching ITEM_VIEW_TYPE_COUNT of 5, because the list view needs every
	 * type below getViewTypeCount.
	 */
	public final static int ITEM_VIEW_TYPE_RECOMMAND      = 0;
	private  final static int ITEM_VIEW_TYPE_COUNT        = 5;
	/**
	 * Marker ids stored in a bean's id field to flag rows that are not real comments or videos;
	 * getItemViewType compares ids against them.
	 */
	public  final static String TYPE_COMMENT_HOT          = "type_comment_hot";
	public  final static String TYPE_COMMENT_ALL          = "type_comment_all";
	public  final static String TYPE_COMMENT_NO_COMMENT   = "type_comment_no";
	public  final static String TYPE_RECOMMEND_MORE       = "type_recommend_more";
	public  final static int MORE_RECOMMEND_THRESHOLD    = 8;
	public  final static int MAX_RECOMMEND_THRESHOLD      = 20;
	public  final static long NOT_SHOW_CONTENT_FOR_RECOMMEND_MORE = 444;

	/**
	 * The lists are held by reference, so a caller that changes them must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	List<CommentBean> m_comment_bean_list=null;
	List<VideoBean> m_recommand_bean_list=null;
	public VideoDetailListAdapter(Context context,List<CommentBean> comments,List<VideoBean> recommends)
	{
		m_context = context;
		if(null == m_context){
			m_context = VideoApplication.instance();
		}
		m_comment_bean_list = comments;
		m_recommand_bean_list = recommends;
	}
	@Override
	public int getCount() {
		// Total rows is the sum of both sizes, e.g. 3 recommends and 10 comments give 13 rows.
		int n_count = 0;
        if(m_comment_bean_list!=null)
        	n_count = n_count + m_comment_bean_list.size();
        if(m_recommand_bean_list!=null)
        	n_count = n_count + m_recommand_bean_list.size();
		return n_count;
	}

	@Override
	public Object getItem(int position) {
		return  null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Kept as the result when both lists are null or empty.
		int n_type = ITEM_VIEW_TYPE_COMMENT_TYPE;
        if(m_recommand_bean_list!=null&&m_recommand_bean_list.size()>0&&m_comment_bean_list!=null&&m_comment_bean_list.size()>0)
        {
        	if(position<m_recommand_bean_list.size())
        	{
        		if(m_recommand_bean_list.get(position).id.equals(TYPE_RECOMMEND_MORE))
        			n_type = ITEM_VIEW_TYPE_MORE_RECOMMAND;
        		else
        			n_type = ITEM_VIEW_TYPE_RECOMMAND;
        	}
        	else
        	{
        		// With both lists filled, positions past the recommends index into comments, e.g.
        		// 3 recommends and position 5 give comment index 2.
        		position -= m_recommand_bean_list.size();
        		if(m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_HOT)||
        		   m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_ALL))
        			n_type = ITEM_VIEW_TYPE_COMMENT_TYPE;
        		else if (m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_NO_COMMENT))
                    n_type = ITEM_VIEW_TYPE_NO_COMMENT;
                else
        			n_type = ITEM_VIEW_TYPE_COMMENT;
        	}
        }
        else if ((m_recommand_bean_list==null||m_recommand_bean_list.size()<=0)&&m_comment_bean_list!=null&&m_comment_bean_list.size()>0)
        {
        	// Only comments exist here, so the position indexes the comment list directly.
        	if(m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_HOT)||
        	   m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_ALL))
        		n_type = ITEM_VIEW_TYPE_COMMENT_TYPE;
        	else if (m_comment_bean_list.get(position).id.equals(TYPE_COMMENT_NO_COMMENT))
                n_type = ITEM_VIEW_TYPE_NO_COMMENT;
            else
        		n_type = ITEM_VIEW_TYPE_COMMENT;
        }
        else if ((m_comment_bean_list==null||m_comment_bean_list.size()<=0)&&m_recommand_bean_list!=null&&m_recommand_bean_list.size()>0)
        {
        	// Only recommends exist here, so the position indexes the recommend list directly.
        	if(m_recommand_bean_list.get(position).id.equals(TYPE_RECOMMEND_MORE))
    			n_type = ITEM_VIEW_TYPE_MORE_RECOMMAND;
    		else
    			n_type = ITEM_VIEW_TYPE_RECOMMAND;
        }
		return n_type;
	}
	
	/**
	 * Recommend types keep the position; comment types subtract the recommend count, e.g. position
	 * 5 with 3 recommends gives 2. A null recommend list leaves the position as is, and a negative
	 * result is clamped to 0.
	 */
	public int ListPositionToDataPosition(int pos,int type)
	{
		int n_ret = pos;
		if(type==ITEM_VIEW_TYPE_MORE_RECOMMAND||type==ITEM_VIEW_TYPE_RECOMMAND)
		{
			n_ret = pos;
		}
		else if(type==ITEM_VIEW_TYPE_COMMENT_TYPE||type==ITEM_VIEW_TYPE_COMMENT || type==ITEM_VIEW_TYPE_NO_COMMENT)
		{
			if(m_recommand_bean_list!=null)
				n_ret = pos - m_recommand_bean_list.size();
		}
		if(n_ret<0)
			n_ret = 0;
		return n_ret;
	}

	@Override
	public int getViewTypeCount() {
		return ITEM_VIEW_TYPE_COUNT;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The type is worked out first so a new row gets the layout class for that type; recycled
		// views match it because the list view sorts scrap views by the reported type.
		int n_type = getItemViewType(position);
		Holder holder =null;
		if(null == convertView)
		{
			holder = new Holder();
			switch(n_type)
			{
			case ITEM_VIEW_TYPE_RECOMMAND:
				holder.m_recommand_layout = new RecommandItemLayout(m_context);
				convertView = holder.m_recommand_layout;
				break;
			case ITEM_VIEW_TYPE_MORE_RECOMMAND:
				holder.m_more_recommand_layout = new MoreRecommandItemLayout(m_context);
				convertView = holder.m_more_recommand_layout;
				break;
			case ITEM_VIEW_TYPE_COMMENT_TYPE:
				holder.m_comment_type_layout = new CommentTypeItemLayout(m_context);
				convertView = holder.m_comment_type_layout;
				break;
			case ITEM_VIEW_TYPE_COMMENT:
				holder.m_comment_layout = new CommentItemLayout(m_context);
				// Comment rows keep a reference back to this adapter.
				holder.m_comment_layout.SetAdapter(this);
				convertView =  holder.m_comment_layout;
				break;
            case ITEM_VIEW_TYPE_NO_COMMENT:
                holder.m_no_comment_type_layout = new NoCommentItemLayout(m_context);
                convertView = holder.m_no_comment_type_layout;
                break;
			default :
				break;
			};

			// The holder rides on the view's tag so a recycled view finds its layout without a
			// fresh lookup.
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}

		// No-comment rows fall through to the default branch and get no data bound.
		switch(n_type)
		{
		case ITEM_VIEW_TYPE_RECOMMAND:
		{
			int n_pos_rec = ListPositionToDataPosition(position, n_type);
			holder.m_recommand_layout.UpdateViews(m_recommand_bean_list.get(n_pos_rec));
			break;
		}
		case ITEM_VIEW_TYPE_MORE_RECOMMAND:
		{
			int n_pos_rec_more = ListPositionToDataPosition(position, n_type);
			holder.m_more_recommand_layout.UpdateViews(m_recommand_bean_list.get(n_pos_rec_more));
			break;
		}
		case ITEM_VIEW_TYPE_COMMENT_TYPE:
		{
			int n_pos_type = ListPositionToDataPosition(position, n_type);
			holder.m_comment_type_layout.UpdateViews(m_comment_bean_list.get(n_pos_type));
			break;
		}
		case ITEM_VIEW_TYPE_COMMENT:
		{
			int n_pos = ListPositionToDataPosition(position, n_type);
			holder.m_comment_layout.UpdateViews(m_comment_bean_list.get(n_pos));
			break;
		}
		default :
			break;	
		}
		
		return convertView;
	}
	
	/**
	 * A request goes out only for a comment that is not yet liked, so isPraise is true there and a
	 * success raises heart_num by one.
	 */
	public void doPraise(final CommentBean commentBean) {
		if(!commentBean.has_like){
			final boolean isPraise = !commentBean.has_like;
			VideoAPI.addVideoReplyLike( commentBean.vid, commentBean.id, UserUtils.getInstance().getUserId(),
				isPraise, new HfModelRequestListenerABS<HfBaseBean>() {
					@Override
					public void onResponse(HfBaseBean hfBaseBean) {
						// Responses that arrive after the context has finished are ignored.
						if(!ContextUtils.isContextFinish(m_context)) {
							// Every comment in the list with the same id is updated, not only the
							// first match.
							for(int i =0; i < m_comment_bean_list.size(); i++) {
								if(m_comment_bean_list.get(i).id.equals(commentBean.id)) {
									if (isPraise){
										m_comment_bean_list.get(i).heart_num ++;
									}else{
										m_comment_bean_list.get(i).heart_num--;
										if (m_comment_bean_list.get(i).heart_num < 0){
											m_comment_bean_list.get(i).heart_num = 0;
										}
									}
									m_comment_bean_list.get(i).has_like = isPraise;
								}
							}
							// Redraws the rows so the new count and like state appear.
							notifyDataSetChanged();
						}
					}
					
					@Override
					public void onFailure(HttpError httpError, int error_no, String msg, HfBaseBean bean) {
						if(!ContextUtils.isContextFinish(m_context)) {
							// An empty server message falls back to a fixed failure text.
							if (TextUtils.isEmpty(msg)){
								ToastUtils.showToast(VideoApplication.instance(), "点赞失败，请稍后重试");
							}else{
								ToastUtils.showToast(VideoApplication.instance(), msg);
							}
						}
					}
				});
		}
	}	

	/**
	 * Only the field matching the row's type is filled; the others stay null.
	 */
	private class Holder {
		MoreRecommandItemLayout m_more_recommand_layout;
		RecommandItemLayout     m_recommand_layout;
		CommentTypeItemLayout   m_comment_type_layout;
		CommentItemLayout       m_comment_layout;
		NoCommentItemLayout     m_no_comment_type_layout;
	}
}
