/*
 * Serializable holder for a single category, carrying only its name.
 */
package mobi.albemex.video.bean;

import java.io.Serializable;

public class CategoryBean implements Serializable {
    public String name;
}
