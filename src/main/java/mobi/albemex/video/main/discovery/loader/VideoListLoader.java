/*
 * Fetches one discovery channel's videos page by page and keeps them in a list that callers copy
 * out with fillVideos. load stores the listener and asks for the first page, and loadMore asks for
 * the next page while the server reports more. Both go through request, where the loading flag
 * drops any call made while a request is still in flight. Each response updates the list, the more
 * flag and the cursor before the listener is told.
 */
package mobi.albemex.video.main.discovery.loader;

import com.zendavo.basemodule.network.HttpError;
import com.zendavo.basemodule.network.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import mobi.albemex.video.app.AppKeyUrl;
import mobi.albemex.video.bean.VideoBean;
import mobi.albemex.video.bean.VideoListResponseData;
import mobi.albemex.video.loader.DataLoader;
import mobi.albemex.video.newnet.HfModelRequest;
import mobi.albemex.video.newnet.HfModelRequestListenerABS;
import mobi.albemex.video.newnet.base.HttpClient;
import mobi.albemex.video.utils.NetUtils;

/**
 * Videos of one discovery channel, in pages from video/GetVideoNewList (cid = channel id). Each
 * page is appended; the pagelastobj cursor of the last page asks for the next one.
 */
public class VideoListLoader implements DataLoader {
    private final String channelId;
    private final List<VideoBean> videos = new ArrayList<>();
    /**
     * Holds the cursor from the last answered page; the first-page request ignores it and sends an
     * empty offset.
     */
    private String pageLastObj = "";
    /**
     * Starts true so loadMore can ask before any load, then follows hasnextpage.
     */
    private boolean more = true;
    /**
     * True from sending a request until either callback runs; it stops overlapping requests from
     * appending the same page twice.
     */
    private boolean loading = false;
    private DataLoadListener listener;

    public VideoListLoader(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }

    public int getCount() {
        return videos.size();
    }

    public boolean hasMore() {
        return more;
    }

    public void fillVideos(List<VideoBean> out) {
        // Appends to out without clearing it, so a caller that wants only this channel's videos
        // passes an empty list.
        out.addAll(videos);
    }

    /**
     * Loads the first page again; the listener also gets the pages loadMore fetches.
     */
    public void load(DataLoadListener listener) {
        // Replaces any earlier listener; pages fetched by loadMore before any load report to no
        // one.
        this.listener = listener;
        request(true);
    }

    public void loadMore() {
        if (more) {
            request(false);
        }
    }

    private void request(final boolean first) {
        // A call made while a request is running is dropped, not queued, so a refresh issued
        // during loadMore does not happen.
        if (loading) {
            return;
        }
        loading = true;
        String url = NetUtils.getUrl(AppKeyUrl.VIDEO_URL, "video/GetVideoNewList");
        HfModelRequest<VideoListResponseData> request = new HfModelRequest<VideoListResponseData>(HttpRequest.POST, url,
                new HfModelRequestListenerABS<VideoListResponseData>() {
                    @Override
                    public void onResponse(VideoListResponseData data) {
                        loading = false;
                        if (first) {
                            // The old videos are cleared only once the first page arrives, so they
                            // stay in place until then and survive a failed refresh.
                            videos.clear();
                        }
                        if (data.videos != null) {
                            videos.addAll(data.videos);
                        }
                        // Example: hasnextpage 1 gives more true; 0 gives more false, and loadMore
                        // then stops asking.
                        more = data.hasnextpage != 0;
                        pageLastObj = data.pagelastobj;
                        notifyLoaded(null, true);
                    }

                    @Override
                    public void onFailure(HttpError e, int errno, String msg, VideoListResponseData bean) {
                        loading = false;
                        // more and pageLastObj are left as they were, so the next loadMore asks
                        // for the same page again.
                        notifyLoaded(msg, false);
                    }
                });
        request.addPostParameter("cid", channelId);
        request.addPostParameter("offset", first ? "" : pageLastObj);
        HttpClient.addRequest(request);
    }

    private void notifyLoaded(String errorMsg, boolean succ) {
        if (listener != null) {
            // The param argument is always null here.
            listener.onDataLoaded(this, errorMsg, succ, null);
        }
    }
}
