/*
 * Fetches cloud configuration from the server and caches it through CloudSharePreferenceUtil for
 * later readers. getCloudData queues a POST whose async callback first clears the cached splash
 * entry, then writes each splash-typed item from the reply. getCloudStringData reads cached values
 * back through the application context.
 */
package mobi.albemex.video.module.cloud;

import android.content.Context;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.bean.CloudBean;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

public class GetCloudData {

    public static void getCloudData() {
        HfModelRequestListenerABS<CloudBean> listenerABS = new HfModelRequestListenerABS<CloudBean>() {

            @Override
            public void onResponse(CloudBean bean) {

            }

            //apply write cloud data to  sharePreference
            @Override
            public void onAsyncResponse(CloudBean bean) {
                // Clearing first means a reply without a splash item removes the old one, so a
                // stale splash is not shown again.
                super.onAsyncResponse(bean);
                clearCloudPreference();
                try {
                    // A null list or item throws into the catch below, leaving the cache cleared.
                    // If several items share the splash type, the last one written wins.
                    for (int i = 0; i < bean.cloudList.size(); i++) {
                        // Item types other than TYPE_SPLASH are ignored.
                        switch ((int) bean.cloudList.get(i).type) {
                            case ICloudConstant.TYPE_SPLASH:
                                setData(ICloudConstant.SPLASH_CLOUD_KEY, bean.cloudList.get(i).value);
                                break;
                        }
                    }
                } catch (Throwable x) {

                }
            }

            @Override
            public void onFailure(HttpError e, int errno, String msg, CloudBean data) {

            }
        };

        String str_url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "/video/GetCloud");
        HfModelRequest<CloudBean> request = new HfModelRequest<>(HttpRequest.POST, str_url, listenerABS);
        HttpClient.addRequest(request);
    }

    /**
     * Returns an empty string when nothing is cached. The class lock serialises each read or
     * write, but clear and set are separate calls, so a read between them sees the cleared value.
     */
    public synchronized static String getCloudStringData(String key) {
        Context context = VideoApplication.instance();
        return CloudSharePreferenceUtil.getString(context, key, "");
    }

    private synchronized static void clearCloudPreference() {
        Context context = VideoApplication.instance();
        CloudSharePreferenceUtil.clear_cloud(context);
    }

    private synchronized static void setData(String key, String value) {
        Context context = VideoApplication.instance();
        CloudSharePreferenceUtil.setString(context, key, value);
    }

    private synchronized static void setData(String key, int value) {
        Context context = VideoApplication.instance();
        CloudSharePreferenceUtil.setInteger(context, key, value);
    }

}
