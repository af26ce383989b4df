/*
 * Serializable pair of an integer tid and a title string.
 */
package mobi.albemex.video.bean;

import java.io.Serializable;

public class TopicTypeBean implements Serializable {
    public int tid;
    public String title;
}
