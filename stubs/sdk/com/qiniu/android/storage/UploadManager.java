// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.UploadManager. The real SDK sends
// files to Qiniu's cloud hosts; this one sends each file with its token to the backend replacement:
// POST <system property app.server.url, default http://127.0.0.1:8090/>upload, multipart/form-data
// with the fields token, key (when given), the options' params, and file. The request runs on
// OkHttp's threads; progress, cancellation (asked between 8 KB blocks of the file) and completion
// are handed to the main thread. The completion gets the server's JSON answer ({"key": ...}); a
// non-2xx answer or an IO error gives a ResponseInfo with that status or NetworkError.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public final class UploadManager {

    private static final int BLOCK_SIZE = 8 * 1024;

    private final OkHttpClient mClient;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        mClient = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Unlike the Qiniu SDK, which checks its arguments first and reports a missing token or a
     * zero-length file to the completion handler without sending anything, this stub sends
     * whatever it is given. It also sends every file as one form request, where the SDK switches
     * to chunked, resumable upload once a file passes the configured size threshold.
     */
    public void put(String filePath, final String key, String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        final UpProgressHandler progressHandler = options == null ? null : options.progressHandler;
        final UpCancellationSignal cancellationSignal = options == null ? null : options.cancellationSignal;
        final File file = new File(filePath);
        String mimeType = options == null || options.mimeType == null ? "application/octet-stream" : options.mimeType;

        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        body.addFormDataPart("token", token);
        if (key != null) {
            body.addFormDataPart("key", key);
        }
        if (options != null && options.params != null) {
            for (Map.Entry<String, String> param : options.params.entrySet()) {
                body.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        final boolean[] cancelled = new boolean[1];
        body.addFormDataPart("file", file.getName(),
                new FileBody(file, MediaType.parse(mimeType), key, progressHandler, cancellationSignal, cancelled));

        String base = System.getProperty("app.server.url", "http://127.0.0.1:8090/");
        Request request = new Request.Builder()
                .url(base.endsWith("/") ? base + "upload" : base + "/upload")
                .post(body.build())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                complete(completionHandler, key, cancelled[0]
                        ? new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user")
                        : new ResponseInfo(ResponseInfo.NetworkError, e.toString()), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body().string();
                JSONObject json = null;
                try {
                    json = new JSONObject(text);
                } catch (JSONException e) {
                    // not JSON: the completion gets no response object
                }
                complete(completionHandler, key,
                        new ResponseInfo(response.code(), response.isSuccessful() ? null : text), json);
            }
        });
    }

    private void complete(final UpCompletionHandler handler, final String key,
                          final ResponseInfo info, final JSONObject response) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, response);
            }
        });
    }

    /** The file part: written block by block, reporting progress and stopping when cancelled. */
    private final class FileBody extends RequestBody {

        private final File mFile;
        private final MediaType mType;
        private final String mKey;
        private final UpProgressHandler mProgressHandler;
        private final UpCancellationSignal mCancellationSignal;
        private final boolean[] mCancelled;

        FileBody(File file, MediaType type, String key, UpProgressHandler progressHandler,
                 UpCancellationSignal cancellationSignal, boolean[] cancelled) {
            mFile = file;
            mType = type;
            mKey = key;
            mProgressHandler = progressHandler;
            mCancellationSignal = cancellationSignal;
            mCancelled = cancelled;
        }

        @Override
        public MediaType contentType() {
            return mType;
        }

        @Override
        public long contentLength() {
            return mFile.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = mFile.length();
            long sent = 0;
            Buffer buffer = new Buffer();
            try (Source source = Okio.source(mFile)) {
                long read;
                do {
                    if (mCancellationSignal != null && mCancellationSignal.isCancelled()) {
                        mCancelled[0] = true;
                        throw new IOException("cancelled by user");
                    }
                    read = source.read(buffer, BLOCK_SIZE);
                    if (read > 0) {
                        sink.write(buffer, read);
                        sent += read;
                        progress(total == 0 ? 1.0 : (double) sent / total);
                    }
                } while (read != -1);
            }
        }

        private void progress(final double percent) {
            if (mProgressHandler != null) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mProgressHandler.progress(mKey, percent);
                    }
                });
            }
        }
    }
}
