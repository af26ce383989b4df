/*
 * Holds the preset reply comments returned by the server; each Reply carries its text, an id, a
 * creation time and a weight used for ordering.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.ResponseBean;

import java.io.Serializable;
import java.util.List;

public class QuickReplyBean extends ResponseBean
{
    public List<Reply> comments;

    public static class Reply implements Serializable
    {
        //评论 id
        public long id;

        //评论创建时间
        public String create_time;

        //权重（排序）
        public long weight;

        //评论内容
        public String content;

    }
}
