/*
 * Comment response with two lists: hot comments and all comments.
 */
package mobi.albemex.video.bean;

import com.zendavo.basemodule.network.HfBaseBean;

import java.util.List;

public class CommentListBean extends HfBaseBean {
    public List<CommentBean> hot;
    public List<CommentBean> all;
}
