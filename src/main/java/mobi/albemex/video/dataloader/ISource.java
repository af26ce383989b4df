/*
 * Contract for a source that has string properties, can move to a position, and returns its
 * current item for a given version number.
 */
package mobi.albemex.video.dataloader;

public interface ISource<T> {

    String  getProperty(String key, String defVal);

    void setProperty(String key, String val);

    T moveTo(int pos);

    T getCurrent(int replayTVVersion);
}
