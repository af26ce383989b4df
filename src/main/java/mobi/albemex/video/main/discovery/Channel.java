package mobi.albemex.video.main.discovery;

import mobi.albemex.video.loader.DataLoader;
import mobi.albemex.video.main.discovery.loader.VideoListLoader;

/**
 * One discovery zone: its id, its loader and the background and title images shown for it.
 */
class Channel {
    String name;
    String id;
    VideoListLoader loader;
    int bgRes;
    int titleRes;

    void load(DataLoader.DataLoadListener listener) {
        loader.load(listener);
    }

    void loadMore() {
        loader.loadMore();
    }
}
