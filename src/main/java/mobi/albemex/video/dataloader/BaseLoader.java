/*
 * Paged data loader built around a PageBuffer. A refresh or next-page request goes to the buffer,
 * which calls back into onLoadData with the page number. The subclass fetches that page and passes
 * it to addOnePageData, where onInsertData merges it into the list. The subclass then calls
 * notifyDataChanged or notifyDataChangedMainThread, which clears the buffer's loading flag so the
 * next request is accepted and tells the listener.
 */
package mobi.albemex.video.dataloader;

import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

public abstract class BaseLoader<T> extends IDataLoaderAbs<T> {

    protected IDataLoaderAbs.OnDataChangeListener mListener;
    /**
     * This loader always returns false, so refrush and getNextPage report false even when a fetch
     * was started; callers learn the outcome only through the listener.
     */
    protected PageBuffer<T> mDataBuffer = new PageBuffer(new PageBuffer.ILoader() {

        @Override
        public boolean load(String pageno, String userdata) {

            onLoadData(pageno, userdata);
            return false;
        }
    });
    /**
     * Sends the buffer's merge step to onInsertData, so a subclass can change how a new page joins
     * the list by overriding that one method.
     */
    protected PageBuffer.OnDataFilter<T> mDataFiler = new PageBuffer.OnDataFilter<T>() {

        @Override
        public int onAdd(List<T> oldData, List<T> newData, String userdata) {

            return onInsertData(oldData, newData, userdata);
        }
    };

    public void setOnDataChangeListener(IDataLoaderAbs.OnDataChangeListener listener) {

        this.mListener = listener;
    }

    /**
     * The listener runs before the loading flag is cleared, so a getNextPage made from inside
     * onChanged is still refused while the buffer does not allow overlapping loads.
     */
    public void notifyDataChanged(String userdata, boolean success, Object expand) {

        if (this.mListener != null) {
            this.mListener.onChanged(this, userdata, success, expand);
        }

        this.mDataBuffer.setLoadingEnd();
    }

    /**
     * Clears the loading flag at once on the calling thread, then posts the listener call to the
     * UI thread, where notifyDataChanged clears it a second time.
     */
    public void notifyDataChangedMainThread(final String userdata, final boolean success, final Object expand) {

        this.mDataBuffer.setLoadingEnd();
        ThreadHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataChanged(userdata, success, expand);
            }
        });
    }

    /**
     * Returns -1 when data is null or the page number was already added, but the last-page flag is
     * set from last in every case.
     */
    public int addOnePageData(String pageno, List<T> data, boolean last, String userdata) {

        int count = this.mDataBuffer.addPageData(pageno, data, this.mDataFiler, userdata);
        this.mDataBuffer.setLastPageFlag(last);
        return (count);
    }

    public PageBuffer<T> getDataBuffer() {

        return (this.mDataBuffer);
    }

    @Override
    public boolean refrush(String userdata) {

        return (this.mDataBuffer.refrush(userdata));
    }

    @Override
    public boolean getNextPage(String userdata) {

        return (this.mDataBuffer.getNextPage(userdata));
    }

    @Override
    public boolean isLastPage() {

        return (this.mDataBuffer.isLastPage());
    }

    @Override
    public boolean copyData(List<T> outlist) {

        return (this.mDataBuffer.copyData(outlist));
    }

    public String getNextPageNo(){

        return this.mDataBuffer.getNextPageNo();
    }

    protected abstract void onLoadData(String pageno, String userdata);

    /**
     * Default merge appends the new items: 20 old and 10 new leave 30 items and return 10. A null
     * list on either side adds nothing and returns 0.
     */
    protected int onInsertData(List<T> oldData, List<T> newData, String userdata) {

        int count;

        if (oldData == null || newData == null) {
            count = 0;
        } else {
            oldData.addAll(newData);
            count = newData.size();
        }

        return (count);
    }
}
