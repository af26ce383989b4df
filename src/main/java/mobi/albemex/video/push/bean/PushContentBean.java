/*
 * Inner object parsed from PushBean.content. text becomes the stored text and the notification
 * body, vid and cover go to the row, and fromUser supplies sender details.
 */
package mobi.albemex.video.push.bean;

import java.io.Serializable;

public class PushContentBean implements Serializable {

    public String text;
    public String vid;
    public String cover;
    public PushUserBean fromUser;

    @Override
    public String toString() {
        return "PushContentBean{" +
                "text='" + text + '\'' +
                ", vid='" + vid + '\'' +
                ", cover='" + cover + '\'' +
                ", fromUser=" + fromUser +
                '}';
    }
}
