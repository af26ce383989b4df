package mobi.albemex.video.module.cloud;

/**
 * Keys and item type codes shared by the cloud fetcher and the splash screen.
 */
public interface ICloudConstant {
    String SPLASH_CLOUD_KEY = "splash_cloud";

    int TYPE_SPLASH = 1;
}
