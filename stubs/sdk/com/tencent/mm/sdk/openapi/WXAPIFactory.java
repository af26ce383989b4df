// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. Its IWXAPI reads the
// extras WeChat puts on the intent it sends back: "_wxapi_command_type" (2 = send message to WeChat)
// and "_wxapi_baseresp_errcode", "_wxapi_baseresp_errstr", "_wxapi_baseresp_transaction",
// "_wxapi_baseresp_openId". handleIntent hands the response built from them to the handler's
// onResp and returns true; an intent with another or no command type returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || handler == null
                        || extras.getInt(EXTRA_COMMAND_TYPE, 0) != COMMAND_SENDMESSAGE_TO_WX) {
                    return false;
                }
                handler.onResp(new SendMessageToWX.Resp(extras));
                return true;
            }
        };
    }
}
