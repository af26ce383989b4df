package com.zendavo.basemodule.network;

/**
 * The device's network: state (0 none, -1 unknown, else the kind) and a name to show.
 */
public class NetWorkBean {
    public int state;
    public String name;
}
