package mobi.albemex.video.detail;

/** 传递计数参数 */
public class PassVideoDetailNums {
	/** 视频id */
	public String video_id;
	/** 点赞数 */
	public long praise_num;
	/** 回复数 */
	public long reply_num;
	/** 是否喜欢 */
	public boolean is_like;
}
