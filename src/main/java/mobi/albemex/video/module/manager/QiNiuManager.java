/*
 * Uploads a local file to Qiniu storage through one shared UploadManager. Each upload first asks
 * the video service for upload tokens. The reply holds a cover token and a video token, and the
 * caller's type string picks which one to use. The SDK then sends the file. Its completion handler
 * reports an uploadSuccess with the stored key, or an uploadFail with a message for cancellation,
 * missing tokens or a malformed response.
 */
package mobi.albemex.video.module.manager;

import android.text.TextUtils;

import com.zendavo.basemodule.network.HttpError;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.QiNiuBean;
import mobi.albemex.video.bean.VideoInfoBean;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.LiveLog;
import mobi.albemex.video.utils.NetUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class QiNiuManager {

    /**
     * getInstance builds this with a null check, a lock on the class and a second null check.
     */
    private static QiNiuManager mQiNiuManager = null;

    private UploadManager mUploadManager;

    public static final String QINIU_UPLOAD_TYPE_IMAGE = "image";
    public static final String QINIU_UPLOAD_TYPE_VIDEO = "video";

    /**
     * Files over the 512 * 1024 threshold go up in chunks of 512 * 512 = 262144 bytes, with a 10 s
     * connect timeout and a 60 s response timeout. This one UploadManager is reused for every
     * upload.
     */
    private QiNiuManager() {
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 512) // 分片上传时，每片的大小
                .putThreshhold(512 * 1024) // 启用分片上传阀值
                .connectTimeout(10) // 链接超时，单位秒
                .responseTimeout(60) // 服务器响应超时，单位秒
                .zone(Zone.zone1) // 设置七牛zone。
                .build();
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        mUploadManager = new UploadManager(config);
    }


    public static QiNiuManager getInstance() {
        if (mQiNiuManager == null) {
            synchronized (QiNiuManager.class) {
                if (mQiNiuManager == null) {
                    mQiNiuManager = new QiNiuManager();
                }
            }
        }
        return mQiNiuManager;
    }


    /**
     * Fetches the token pair. The listener gets the parsed QiNiuBean on success or the failure
     * details otherwise.
     */
    private void getToken(HfModelRequestListenerABS<QiNiuBean> listener) {
        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL,
                "video/GetQiNiuToken");
        HfModelRequest<VideoInfoBean> request = new HfModelRequest<>(
                1, url, listener);
        HttpClient.addRequest(request);
    }


    public interface OnUploadListener {
        public void uploadSuccess(String key);

        public void uploadFail(String message);
    }

    /**
     * Short form with no progress handler and no cancellation signal.
     */
    public void uploadFile(final String filePath, final OnUploadListener onUploadListener, String str_type) {
        uploadFile(filePath, onUploadListener, null, null, str_type);
    }

    public void uploadFile(final String filePath, final OnUploadListener onUploadListener,
                           final UpProgressHandler progressHandler, final UpCancellationSignal isCancelled, String str_type) {
        // Only an empty path is rejected here. A non-empty path is passed on without checking that
        // the file exists.
        if (TextUtils.isEmpty(filePath)) {
            if (onUploadListener != null) {
                onUploadListener.uploadFail("上传文件不存在");
            }
            return;
        }
        getToken(new HfModelRequestListenerABS<QiNiuBean>() {
            @Override
            public void onResponse(QiNiuBean resp) {
                // Both tokens must be present even though only one is used, so a reply missing
                // either one fails the upload before anything is sent.
                if (resp == null || TextUtils.isEmpty(resp.cover) || TextUtils.isEmpty(resp.video)) {
                    if (onUploadListener != null) {
                        onUploadListener.uploadFail("获取token失败");
                    }
                    return;
                }
                // Anything thrown while building the options or starting the put is caught below
                // and reported as a data format error.
                try {
                    // 设置上传选项
                    UploadOptions uploadOptions = new UploadOptions(null, null,
                            false, progressHandler, isCancelled);
                    UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            LiveLog.d("qiniu", "key:" + key + ", info:" + info + ", response:" + response);
                            // Cancellation is checked first, so a cancelled upload reports
                            // cancellation rather than a format error.
                            if (info != null && info.isCancelled()) {
                                if (onUploadListener != null) {
                                    onUploadListener.uploadFail("取消上传");
                                }
                                return;
                            }
                            // Success needs a JSON response that contains key, and that value is
                            // what the caller receives. A null response, a missing key or a
                            // failing getString all fall through to the format-error failure.
                            if (response != null && response.has("key")) {
                                try {
                                    if (onUploadListener != null) {
                                        onUploadListener
                                                .uploadSuccess(response
                                                        .getString("key"));
                                    }
                                    return;
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (onUploadListener != null) {
                                onUploadListener.uploadFail("七牛 数据格式错误");
                            }

                        }
                    };
                    // A type equal to QINIU_UPLOAD_TYPE_IMAGE uses the cover token. Any other
                    // value, including null, uses the video token.
                    String toke = TextUtils.equals(str_type, QiNiuManager.QINIU_UPLOAD_TYPE_IMAGE) ? resp.cover : resp.video;
                    // The key passed here is null, so the key reported to the caller is read from
                    // the upload response.
                    mUploadManager.put(filePath, null, toke,
                            upCompletionHandler, uploadOptions);
                } catch (Throwable e) {
                    e.printStackTrace();
                    if (onUploadListener != null) {
                        onUploadListener.uploadFail("七牛 数据格式错误");
                    }
                }
            }

            @Override
            public void onFailure(HttpError error, int error_code,
                                  String message, QiNiuBean videoPostResponse) {
                // When the token request fails, the server message is passed straight through, and
                // it may be empty.
                if (onUploadListener != null) {
                    onUploadListener.uploadFail(message);
                }
            }
        });
    }

}
