package mobi.albemex.video.bean;

import java.io.Serializable;

/**
 * A hot search word; the one flagged isfirst is the default hint.
 */
public class SearchHotWordBean implements Serializable {
    public String word;
    public boolean isfirst;
}
