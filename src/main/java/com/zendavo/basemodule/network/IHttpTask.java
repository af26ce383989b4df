/*
 * Handle for a request that can be queried and cancelled.
 */
package com.zendavo.basemodule.network;

public interface IHttpTask {

    boolean isCanceled();

    void cancel();
}
