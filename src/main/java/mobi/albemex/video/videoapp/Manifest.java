/*
 * Declares the app's custom permission name as a constant string.
 */
package mobi.albemex.video.videoapp;

public final class Manifest {
    public static final class permission {
        public static final String videoapp = "getui.permission.GetuiService.mobi.albemex.video.videoapp";
    }
}
