package com.zendavo.basemodule.network;

/**
 * The older request layer's name for the response envelope; the same fields as HfBaseBean.
 */
public class ResponseBean extends HfBaseBean {
}
