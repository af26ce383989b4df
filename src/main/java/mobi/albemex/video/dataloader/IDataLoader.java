/*
 * Contract for a paged list source: init and uninit, count and version reads, copying the items
 * out, and refresh or next-page requests that carry a userdata string.
 */
package mobi.albemex.video.dataloader;

import java.util.List;

public interface IDataLoader<T> {

    boolean init();

    void uninit();

    int getCount();

    int getDataVersion();

    boolean copyData(List<T> outlist);

    boolean copyData(List<T> outlist, int offset, int count);

    boolean refrush(String userdata);

    boolean getNextPage(String userdata);

    boolean isLastPage();
}
