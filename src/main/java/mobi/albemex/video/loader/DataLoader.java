package mobi.albemex.video.loader;

/**
 * A source of data loaded in pages; the result of every load is reported to its DataLoadListener.
 */
public interface DataLoader {

    interface DataLoadListener {
        void onDataLoaded(DataLoader loader, String errorMsg, boolean succ, Object param);
    }
}
