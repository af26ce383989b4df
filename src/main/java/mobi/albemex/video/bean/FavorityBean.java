/*
 * Serializable record of one favorited video, holding its playback details, watch count and
 * publisher information.
 */
package mobi.albemex.video.bean;

import java.io.Serializable;

public class FavorityBean  implements Serializable{
    //视频id
    public long id;
    public long status;
    //播放时长
    public long duration;
    //视频播放地址
    public String play_url;
    //视频描述
    public String description;
    //视频封面
    public String cover;
    //观看人数
    public long watch_num;

    //视频发布者信息
    public AuthorBean user_info;
}
