/*
 * Holds the splash settings parsed from the cached cloud JSON.
 */
package mobi.albemex.video.module.cloud;

import org.json.JSONObject;

public class SplashCloudBean {

    public String cover_url ;
    public String cover_type ;
    public String goto_type ;
    public String goto_value ;

    /**
     * Copies the four fields from js_obj into data. Missing keys become empty strings through
     * optString, and a null argument leaves data untouched.
     */
    public static void DealWithData(JSONObject js_obj, SplashCloudBean data) {
        if (js_obj == null || data == null) {
            return;
        }

        data.cover_url = js_obj.optString("cover_url");
        data.cover_type = js_obj.optString("cover_type");
        data.goto_type = js_obj.optString("goto_type");
        data.goto_value = js_obj.optString("goto_value");
    }


}
