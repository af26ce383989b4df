// Stand-in for the Qiniu upload SDK's com.qiniu.android.common.Zone: the upload region. The real
// zones name Qiniu's cloud hosts, which can't be reached here; this stand-in's UploadManager sends
// every upload to the backend replacement instead, so a zone only carries its name.
package com.qiniu.android.common;

public final class Zone {

    public static final Zone zone1 = new Zone("zone1");

    private final String mName;

    private Zone(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}
