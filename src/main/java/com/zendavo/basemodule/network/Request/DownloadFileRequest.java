/*
 * Streams a GET response body into a file chosen by the subclass through getFile, 8 KB at a time,
 * then hands the file to the listener. The copy runs inside onResponse on the transport's thread,
 * so onDownloadProgress is called there too, not on the main thread. A read or write error ends in
 * onFailure with an HttpError of type 1, and skips both the final done=true progress call and the
 * listener.
 */
package com.zendavo.basemodule.network.Request;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpListener;
import com.zendavo.basemodule.network.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * GETs url and writes the body to getFile(), reporting progress after each chunk. The listener gets
 * the file through onAsyncResponse on the transport thread, then onResponse on the main thread.
 */
public abstract class DownloadFileRequest extends HttpRequest<File> {

    public DownloadFileRequest(String url, HttpListener<File> listener) {
        super(GET, url, listener);
    }

    public abstract File getFile();

    public void onDownloadProgress(long progress, long contentLength, boolean done) {
    }

    @Override
    public void onResponse(Response response) {
        super.onResponse(response);
        final File file = getFile();
        // OkHttp reports -1 when the server sends no length, and that value is passed on unchanged
        // to every onDownloadProgress call.
        long contentLength = response.body().contentLength();
        long progress = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            // Missing parent folders are created first because FileOutputStream cannot open a file
            // in a folder that does not exist.
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            in = response.body().byteStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // Progress is the running byte total: reads of 8192, 8192 and 3616 bytes report
                // 8192, 16384 and 20000.
                progress += len;
                onDownloadProgress(progress, contentLength, false);
            }
            out.flush();
        } catch (IOException e) {
            onFailure(new HttpError(e));
            return;
        } finally {
            // This also runs before the return in the catch, so both streams are closed on success
            // and on failure.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {}
        }
        onDownloadProgress(progress, contentLength, true);
        final HttpListener<File> listener = getListener();
        if (listener != null) {
            // The listener can work with the file here on the transport thread before onResponse
            // is posted to the main thread.
            listener.onAsyncResponse(file);
            postOnMain(new Runnable() {
                @Override
                public void run() {
                    listener.onResponse(file);
                }
            });
        }
    }
}
