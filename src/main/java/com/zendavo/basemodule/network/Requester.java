package com.zendavo.basemodule.network;

/**
 * A request of the older request layer, handed back to its failure callbacks.
 */
public interface Requester {
}
