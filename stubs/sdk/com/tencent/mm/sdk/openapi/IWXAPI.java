// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (the served opensdk lives in
// another package).
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
