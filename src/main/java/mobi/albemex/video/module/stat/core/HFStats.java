/*
 * Posts statistics events to a server. Channel and uid are held in static fields set by init and
 * setUid and sent with every event. The shorter onEvent overloads fill in defaults and reach the
 * five-argument one, which builds a form body and enqueues an asynchronous OkHttp POST. The result
 * is never returned to the caller.
 */
package mobi.albemex.video.module.stat.core;

import android.content.Context;

import java.io.IOException;
import java.util.Map;

import mobi.albemex.video.module.stat.StatConfig;
import mobi.albemex.video.utils.LiveLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The statistics engine. Every event is posted at once, in the background, to StatConfig.getStatUrl()
 * as form fields: event, channel, uid, time (ms), count, realtime, then each attribute under its own key.
 * A failed post is only logged.
 */
public class HFStats {
    private static final String TAG = "HFStats";
    /**
     * One client is shared by all events, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient sClient = new OkHttpClient();
    /**
     * Starts empty, so events sent before init carry an empty channel.
     */
    private static String sChannel = "";
    /**
     * Empty until setUid is called, and set back to empty when setUid receives null.
     */
    private static String sUid = "";

    public static void init(Context context, String channel) {
        // A null channel is stored as "", so the form never receives null.
        sChannel = channel == null ? "" : channel;
    }

    public static void setUid(String uid) {
        sUid = uid == null ? "" : uid;
    }

    public static void onEvent(Context context, String event) {
        // Passes null attributes; the next overload then adds count 1 and realtime false.
        onEvent(context, event, null);
    }

    public static void onEvent(Context context, String event, Map<String, Object> attributes) {
        onEvent(context, event, attributes, 1, false);
    }

    public static void onEvent(Context context, String event, Map<String, Object> attributes, int count,
                               boolean realtime) {
        // The fixed fields go first. An attribute with the same key, e.g. "event", adds a second
        // field of that name rather than replacing the first.
        FormBody.Builder form = new FormBody.Builder()
                .add("event", event)
                .add("channel", sChannel)
                .add("uid", sUid)
                .add("time", String.valueOf(System.currentTimeMillis()))
                .add("count", String.valueOf(count))
                .add("realtime", realtime ? "1" : "0");
        if (attributes != null) {
            for (Map.Entry<String, Object> e : attributes.entrySet()) {
                // A null attribute value is sent as ""; anything else goes through String.valueOf.
                form.add(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        // The URL is read from StatConfig on each event, not cached.
        Request request = new Request.Builder().url(StatConfig.getStatUrl()).post(form.build()).build();
        // enqueue returns at once; the callbacks run on OkHttp's threads.
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LiveLog.e(TAG, "stat " + event + " not sent: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Closes the response without reading it, which releases the connection.
                response.close();
            }
        });
    }
}
