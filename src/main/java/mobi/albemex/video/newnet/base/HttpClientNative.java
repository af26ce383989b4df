package mobi.albemex.video.newnet.base;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;
import com.zendavo.basemodule.network.HttpResponse;
import com.zendavo.basemodule.network.HttpTask;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends an HttpRequest with OkHttp. Method 1 posts the parameters as form fields; method 0 is a GET
 * with the parameters in the query. A null parameter value is sent as "".
 */
public class HttpClientNative {
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    /**
     * Asynchronous: the request's onResponse or onFailure runs on an OkHttp thread. An answer other
     * than 2xx is a failure. Returns null, after reporting the failure, when the URL is malformed.
     */
    public static HttpTask addRequest(final HttpRequest request) {
        Call call;
        try {
            call = sClient.newCall(build(request));
        } catch (IllegalArgumentException e) {
            request.onFailure(new HttpError(e));
            return null;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                request.onFailure(new HttpError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (response.isSuccessful()) {
                        request.onResponse(response);
                    } else {
                        request.onFailure(new HttpError("HTTP " + response.code(), 1));
                    }
                } finally {
                    response.close();
                }
            }
        });
        return new HttpTask(call);
    }

    /**
     * Blocking; the caller reads and closes the answer. A failed call gives an empty HttpResponse.
     */
    public static HttpResponse addRequestSync(HttpRequest request) {
        try {
            return new HttpResponse(sClient.newCall(build(request)).execute());
        } catch (IOException e) {
            return new HttpResponse(null);
        } catch (IllegalArgumentException e) {
            return new HttpResponse(null);
        }
    }

    private static Request build(HttpRequest request) {
        Map<String, String> params = request.getPostParameters();
        Request.Builder builder = new Request.Builder();
        if (request.getMethod() == HttpRequest.POST) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            builder.url(request.getUrl()).post(form.build());
        } else {
            HttpUrl url = HttpUrl.parse(request.getUrl());
            if (url == null) {
                throw new IllegalArgumentException("bad url: " + request.getUrl());
            }
            HttpUrl.Builder urlBuilder = url.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
            builder.url(urlBuilder.build());
        }
        Map<String, String> headers = request.getHeaders();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder.build();
    }
}
