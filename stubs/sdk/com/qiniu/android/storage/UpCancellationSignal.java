// Stand-in for the Qiniu upload SDK's com.qiniu.android.storage.UpCancellationSignal: asked while an
// upload runs; true stops it, and the upload completes as cancelled.
package com.qiniu.android.storage;

public interface UpCancellationSignal {

    boolean isCancelled();
}
