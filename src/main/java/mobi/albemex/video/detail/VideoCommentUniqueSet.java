/*
 * Keeps a set of comment ids so callers can tell whether a comment with the same id was already
 * recorded; addAndContains checks and records in one call, while add and addAll only record.
 */
package mobi.albemex.video.detail;

import java.util.HashSet;
import java.util.List;

import mobi.albemex.video.bean.CommentBean;

public class VideoCommentUniqueSet
{
	private HashSet<String> ids = null;
	public VideoCommentUniqueSet()
	{
		ids = new HashSet<String>();
	}
	
	public void clear()
	{
		ids.clear();
	}
	public void addAll(List<CommentBean> array)
	{
		// A null or empty list records nothing.
		if(array==null||array.size()<=0)
			return;
		for ( CommentBean bean :array)
		{	
			add(bean);		
		}
	}
	private String getId(CommentBean bean)
	{
		return bean.id;
	}
	public void add(CommentBean bean)
	{
		if(bean==null)return;
		String id = getId(bean);
		boolean isexist = contains(id);
		if(!isexist)
			ids.add(id);		
	}
	/**
	 * Returns true when the id was already present and false when it has just been recorded; a
	 * null bean returns true, so it counts as a duplicate and adds nothing.
	 */
	public boolean addAndContains(CommentBean bean)
	{
		if(bean==null)return true;
		String id = getId(bean);
		boolean isexist = contains(id);
		if(!isexist)
			ids.add(id);	
		return isexist;
	}
	public boolean contains(String id)
	{
		return ids.contains(id);
	}
	public void remove(String id)
	{
		ids.remove(id);
	}
}
