/*
 * Keeps the items of a paged list in one array, together with its paging state. That state is the
 * next page number to request, the set of page numbers already added, a last-page flag and a
 * loading flag. getNextPage and refrush hand the next page number to the ILoader, and the fetched
 * page comes back through addPageData, which rejects repeated pages and merges through an optional
 * filter. The owner must call setLoadingEnd before another load is accepted, and must advance the
 * page number with setNextPageNo.
 */
package mobi.albemex.video.dataloader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import mobi.albemex.video.utils.LiveLog;

public class PageBuffer<TDataBase> {

    private static final String TAG = "PageBuffer";
    protected PropertyTable mPropertyTable;
    /**
     * The value mNextPageNo takes on reset; with the one-argument constructor it stays empty, so
     * the first request passes "".
     */
    protected String mDefaultFirstPageNo = "";
    protected String mCurrentPageNo = "";
    protected String mNextPageNo = "";
    /**
     * Page numbers already added; addPageData refuses a page number found here unless forceAdd is
     * true.
     */
    protected HashSet<String> mPageNoMap = new HashSet();
    protected boolean mIsLastPage = false;
    protected boolean mIsLoading = false;
    /**
     * When true, getNextPage and refrushAndNoClearData skip the mIsLoading check, so loads may
     * overlap.
     */
    protected boolean mAllowMoreTimeLoad = false;
    protected ArrayList<TDataBase> mDataBuffer;
    protected PageBuffer.ILoader mLoaderImpl;
    /**
     * One lock covers the item list, page set, page numbers and property table; getDataLock
     * exposes it so outside code can hold it while using getDataBuffer.
     */
    private Object mDataLock = new Object();

    public PageBuffer(PageBuffer.ILoader loader) {

        this.mLoaderImpl = loader;
        this.mDataBuffer = new ArrayList();
    }

    public PageBuffer(PageBuffer.ILoader loader, String defaultFirstPageNo) {

        this.mLoaderImpl = loader;
        this.mDataBuffer = new ArrayList();
        this.mDefaultFirstPageNo = defaultFirstPageNo;
    }

    public String getCurrentPageNo() {

        synchronized (this.mDataLock) {
            return (this.mCurrentPageNo);
        }
    }

    public String getNextPageNo() {

        synchronized (this.mDataLock) {
            return (this.mNextPageNo);
        }
    }

    /**
     * A null pageno leaves the value as it is; either way the old value is returned, so with "2"
     * stored, setNextPageNo("3") returns "2".
     */
    public String setNextPageNo(String pageno) {

        String strOldVal;
        if (pageno == null) {
            strOldVal = this.mNextPageNo;
        } else {
            synchronized (this.mDataLock) {
                strOldVal = this.mNextPageNo;
                this.mNextPageNo = pageno;
            }
        }

        return (strOldVal);
    }

    public boolean isLastPage() {

        synchronized (this.mDataLock) {
            return (this.mIsLastPage);
        }
    }

    public void setLastPageFlag(boolean isLast) {

        synchronized (this.mDataLock) {
            this.mIsLastPage = isLast;
        }
    }

    public String getVersion() {

        return ("");
    }

    private boolean isPageExist(String pageno) {

        boolean isExist;

        if (pageno == null) {
            isExist = false;
        } else {

            synchronized (this.mDataLock) {
                isExist = this.mPageNoMap.contains(pageno);
            }
        }

        return (isExist);
    }

    public int getCount() {

        synchronized (this.mDataLock) {
            return (this.mDataBuffer != null ? this.mDataBuffer.size() : 0);
        }
    }

    /**
     * Appends to outlist without clearing it; the result is false only when outlist is null.
     */
    public boolean copyData(List<TDataBase> outlist) {

        boolean bRet = false;

        if (outlist != null) {

            synchronized (this.mDataLock) {
                if (this.mDataBuffer != null) {
                    outlist.addAll(this.mDataBuffer);
                    bRet = true;
                }

                return (bRet);
            }
        }

        return (false);
    }

    /**
     * reset runs even while a load is in progress, so the items are cleared, but getNextPage then
     * refuses the new load and returns false.
     */
    public boolean refrush(String userdata) {

        this.reset();
        return (this.getNextPage(userdata));
    }

    /**
     * Keeps the items and the page set, passes "" instead of mNextPageNo, and ignores the
     * last-page flag; a page added back under a number already in mPageNoMap needs forceAdd to be
     * accepted.
     */
    public boolean refrushAndNoClearData(String userdata) {

        boolean success;

        if (!this.mAllowMoreTimeLoad && this.mIsLoading) {
            LiveLog.e(TAG, "getNextPage mIsLoading=true");
            success = false;
        } else if (this.mLoaderImpl == null) {
            LiveLog.e(TAG, "getNextPage mLoaderImpl is null");
            success = false;
        } else {
            // Set before load is called, so a call made from inside load is refused; it stays true
            // until setLoadingEnd.
            this.mIsLoading = true;
            success = this.mLoaderImpl.load("", userdata);
        }

        return (success);
    }

    public boolean getNextPage(String userdata) {

        boolean success;

        if (!this.mAllowMoreTimeLoad && this.mIsLoading) {
            LiveLog.e(TAG, "getNextPage mIsLoading=true");
            success = false;
        } else if (this.mLoaderImpl == null) {
            LiveLog.e(TAG, "getNextPage mLoaderImpl is null");
            success = false;
        } else if (this.isLastPage()) {
            success = false;
        } else {
            this.mIsLoading = true;
            // mNextPageNo only changes through reset and setNextPageNo, so unless the loader
            // advances it after each page, the same number is requested again and addPageData then
            // rejects that page.
            success = this.mLoaderImpl.load(this.getNextPageNo(), userdata);
        }

        return (success);
    }

    public void setLoadingEnd() {

        this.mIsLoading = false;
    }

    /**
     * Restores the first-page state under the lock but leaves mIsLoading unchanged.
     */
    public void reset() {

        synchronized (this.mDataLock) {
            this.mIsLastPage = false;
            this.mDataBuffer.clear();
            this.mPageNoMap.clear();
            this.mCurrentPageNo = "";
            this.mNextPageNo = this.mDefaultFirstPageNo;
            if (this.mPropertyTable != null) {
                this.mPropertyTable.clear();
            }

        }
    }

    public void addData(TDataBase data) {

        synchronized (this.mDataLock) {
            this.mDataBuffer.add(data);
        }
    }

    public void addDataAll(List<TDataBase> data) {

        synchronized (this.mDataLock) {
            this.mDataBuffer.addAll(data);
        }
    }

    public int addPageData(String pageno, List<TDataBase> newData, PageBuffer.OnDataFilter<TDataBase> listener) {

        return (this.addPageData(pageno, newData, listener, null));
    }

    public int addPageData(String pageno, List<TDataBase> newData, PageBuffer.OnDataFilter<TDataBase> listener, String userdata) {

        return (this.addPageData(pageno, newData, listener, false, userdata));
    }

    /**
     * Returns -1 for null data or for a repeated page without forceAdd. Otherwise the page number
     * is recorded before the merge, so a page is marked as seen even when the filter adds nothing.
     * A negative filter result becomes 0; for example, -3 is returned as 0.
     */
    public int addPageData(String pageno, List<TDataBase> newData, PageBuffer.OnDataFilter<TDataBase> listener, boolean forceAdd, String userdata) {

        int count;

        if (newData == null) {
            count = -1;
        } else {

            synchronized (this.mDataLock) {
                if (!forceAdd && this.isPageExist(pageno)) {
                    LiveLog.e(TAG, "add page data. " + pageno + " exist.");
                    count = -1;
                } else {
                    this.mPageNoMap.add(pageno);
                    if (listener != null) {
                        count = listener.onAdd(this.mDataBuffer, newData, userdata);
                        if (count < 0) {
                            count = 0;
                        }
                    } else {
                        this.mDataBuffer.addAll(newData);
                        count = newData.size();
                    }
                }
            }
        }

        return (count);
    }

    /**
     * Returns the live list itself; hold getDataLock while iterating or changing it.
     */
    public ArrayList<TDataBase> getDataBuffer() {

        return (this.mDataBuffer);
    }

    public Object getDataLock() {

        return (this.mDataLock);
    }

    /**
     * Created on first request under the lock; reset clears its entries but keeps the same object.
     */
    public PropertyTable getPropertyTable() {

        synchronized (this.mDataLock) {
            if (this.mPropertyTable == null) {
                this.mPropertyTable = new PropertyTable();
            }

            return (this.mPropertyTable);
        }
    }

    /**
     * A class rather than an interface: the default load does nothing and returns false, so
     * callers override it.
     */
    public static class ILoader {

        public ILoader() {
        }

        public boolean load(String pageno, String userdata) {

            return (false);
        }
    }

    public static interface OnDataFilter<TDataBase> {

        public abstract int onAdd(List<TDataBase> oldData, List<TDataBase> newData, String userdata);
    }
}
