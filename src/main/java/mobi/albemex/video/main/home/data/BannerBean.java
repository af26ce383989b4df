/*
 * Serializable item type for banner pages; it declares no fields.
 */
package mobi.albemex.video.main.home.data;

import java.io.Serializable;

public class BannerBean implements Serializable {

}
