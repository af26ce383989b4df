package mobi.albemex.video.network.queue;

import mobi.albemex.video.network.VideoRequest;
import mobi.albemex.video.newnet.base.HttpClient;

/**
 * Sends older-layer requests through HttpClient, so they carry the same extras and token as the
 * rest; OkHttp's dispatcher is the queue.
 */
public class RequestQueueManager {

    public static void add(VideoRequest request) {
        HttpClient.addRequest(request);
    }
}
