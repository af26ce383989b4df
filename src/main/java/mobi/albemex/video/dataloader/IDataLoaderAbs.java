/*
 * Gives IDataLoader default behaviour, so a subclass mainly supplies getDataBuffer. The count is
 * read from that buffer, init returns true and uninit does nothing. The property getters return
 * the given default, and the setters do nothing.
 */
package mobi.albemex.video.dataloader;

import java.util.List;

public abstract class IDataLoaderAbs<T> implements IDataLoader<T> {

    protected String mLoaderName = "";
    /**
     * Starts at 0 and only moves when a subclass calls changeDataVersion, by one each time.
     */
    protected Integer mVersion = Integer.valueOf(0);

    public IDataLoaderAbs() {
    }

    public IDataLoaderAbs(String loaderName) {

        this.mLoaderName = loaderName;
    }

    @Override
    public boolean init() {

        return (true);
    }

    @Override
    public void uninit() {

    }

    @Override
    public int getDataVersion() {

        return (this.mVersion.intValue());
    }

    protected void changeDataVersion() {

        this.mVersion = Integer.valueOf(this.mVersion.intValue() + 1);
    }

    public String getName() {

        return (this.mLoaderName);
    }

    @Override
    public int getCount() {

        // Returns 0 when the subclass has no buffer.
        PageBuffer pageBuffer = getDataBuffer();

        return (pageBuffer != null ? pageBuffer.getCount() : 0);
    }

    /**
     * offset and count are ignored: the whole list is appended to outlist.
     */
    @Override
    public boolean copyData(List<T> outlist, int offset, int count) {

        return (copyData(outlist));
    }

    public int getIntProperty(String proKey, int defVal) {

        return (defVal);
    }

    public void setIntProperty(String proKey, int proVal){

    }

    public String getStringProperty(String proKey, String defVal) {

        return (defVal);
    }

    public void setStringProperty(String proKey, String proVal){

    }

    public abstract PageBuffer getDataBuffer();

    public abstract interface OnDataChangeListener {

        public abstract void onChanged(IDataLoaderAbs loader, String userdata, boolean success, Object expand);
    }
}
