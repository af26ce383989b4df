// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.UpProgressHandler: told on the
// main thread how much of the file has been sent, as a fraction from 0 to 1.
package com.qiniu.android.storage;

public interface UpProgressHandler {

    void progress(String key, double percent);
}
