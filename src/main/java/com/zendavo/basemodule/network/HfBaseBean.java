/*
 * Serializable holder for the common fields of a server reply: a status code, a message, two
 * numeric values and the payload kept as an unparsed string. toString prints all five.
 */
package com.zendavo.basemodule.network;

import java.io.Serializable;

public class HfBaseBean implements Serializable {

    public int code;
    public String msg;
    public int consume;
    public long time;
    public String data;

    @Override
    public String toString() {
        return "HfBaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", consume=" + consume +
                ", time=" + time +
                ", data='" + data + '\'' +
                '}';
    }
}
