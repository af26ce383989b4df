/*
 * Outer push payload parsed by fastjson. msgType picks the handler and childType the message kind;
 * content is a nested JSON string parsed later, and jumpTo is copied to the row.
 */
package mobi.albemex.video.push.bean;

import java.io.Serializable;

public class PushBean implements Serializable {
    public int msgType;
    public int childType;
    public String content;
    public String jumpTo;

    @Override
    public String toString() {
        return "PushBean{" +
                "msgType=" + msgType +
                ", childType=" + childType +
                ", content='" + content + '\'' +
                ", jumpTo='" + jumpTo + '\'' +
                '}';
    }
}
