package mobi.albemex.video.app;

import java.util.ArrayList;
import java.util.List;

/**
 * Registry of clean-up hooks for global values; shutdown() runs them all when the main screen goes.
 */
public class GlobalvalueDeleter {

    public interface Deleter {
        void delete();
    }

    private static GlobalvalueDeleter s_Instance;
    private final List<Deleter> mDeleters = new ArrayList<Deleter>();

    public static synchronized GlobalvalueDeleter getInstance() {
        if (s_Instance == null) {
            s_Instance = new GlobalvalueDeleter();
        }
        return s_Instance;
    }

    public synchronized void add(Deleter deleter) {
        mDeleters.add(deleter);
    }

    /**
     * Runs every registered deleter once, in the order added, and forgets them.
     */
    public void shutdown() {
        List<Deleter> deleters;
        synchronized (this) {
            deleters = new ArrayList<Deleter>(mDeleters);
            mDeleters.clear();
        }
        for (Deleter deleter : deleters) {
            deleter.delete();
        }
    }
}
