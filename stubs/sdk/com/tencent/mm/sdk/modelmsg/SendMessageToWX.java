// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelmsg.SendMessageToWX: only its Resp,
// WeChat's answer to a share, is used.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

    public static class Resp extends BaseResp {

        public Resp(Bundle bundle) {
            fromBundle(bundle);
        }
    }
}
