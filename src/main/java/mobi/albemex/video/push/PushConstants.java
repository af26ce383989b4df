/*
 * Integer codes that the push handler compares with a message's msgType (module codes 1 to 4) and
 * childType (system codes 101 to 103, dynamic codes 202 to 205) to decide how each payload is
 * handled.
 */
package mobi.albemex.video.push;

public class PushConstants {
    public final static int MODULE_SYSTEM = 1;//主消息
    public final static int MODULE_DYNAMIC = 2;
    public final static int MODULE_CHAT = 3;
    public final static int MODULE_SYSTEM_SINGLE = 4;



    public final static int DYNAMIC_VIDEO_REPLY = 202;//视频+新评论
    public final static int DYNAMIC_VIDEO_COMMENT_REPLY = 203;//评论+新回复
    public final static int DYNAMIC_VIDEO_PRAISE = 204;//视频+新赞
    public final static int DYNAMIC_VIDEO_COMMENT_PRAISE = 205;//评论+新赞

    public final static int SYSTEM_COMMON_TEXT = 101;
    public final static int SYSTEM_USER_PROFILE = 102;
    public final static int SYSTEM_VIDEO_DETAIL = 103;
}
