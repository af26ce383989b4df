/*
 * A progress view used as the video control layer; every constructor hides the inherited
 * full-screen image, and showFullButton later switches it between VISIBLE and GONE.
 */
package mobi.albemex.video.main.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import mobi.albemex.video.player.common.VideoPlayProgressView;

/**
 *  视频控制层
 */
public class VideoControlBar extends VideoPlayProgressView
{
	
	public VideoControlBar(Context context) 
	{
		super(context);
		initView();
	}

	public VideoControlBar(Context context, AttributeSet attrs) 
	{
		super(context,attrs);
		
		initView();
	}

	public VideoControlBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs,defStyle);
		
		initView();
	}
	
	/**
	 * 初始化view
	 * */
	private void initView() 
	{	
		showFullButton(false);
	}


	public ImageView getFullButton()
	{
		return mFullScreenImg;
	}
	
	public void showFullButton(boolean bShow)
	{
		if (bShow)
		{
			mFullScreenImg.setVisibility(View.VISIBLE);
		}
		else
		{
			// GONE rather than INVISIBLE, so the hidden button takes no layout space.
			mFullScreenImg.setVisibility(View.GONE);
		}
		
	}

}
