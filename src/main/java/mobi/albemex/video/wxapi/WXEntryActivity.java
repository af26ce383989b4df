/*
 * Receives callbacks from the WeChat SDK. On creation it hands the launching intent to the API,
 * which calls back onReq or onResp. A response within two seconds of the previous one is dropped.
 * Only message-send responses reach the inherited handling.
 */
package mobi.albemex.video.wxapi;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import mobi.albemex.video.utils.LiveLog;

public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.handleIntent(getIntent(), this);
    }


    /**
     * Time of the last response in milliseconds, per activity instance; zero means no response
     * seen yet.
     */
    long lastRespTime = 0;
    @Override
    public void onResp(BaseResp resp) {
        // Ignore a repeated callback arriving within two seconds of the previous one
        if (lastRespTime == 0) lastRespTime = System.currentTimeMillis();
        else if (System.currentTimeMillis() - lastRespTime <= 2000) {
            // Each ignored call also refreshes the time, so the window slides: responses at 0,
            // 1500 and 3000 ms are handled, ignored and ignored, since 3000 − 1500 ≤ 2000.
            lastRespTime = System.currentTimeMillis();
            LiveLog.d("wxshare", "dup invoke WeixinEntry");
            return;
        }
        lastRespTime = System.currentTimeMillis();
        // Other response types are neither forwarded nor handled here.
        if (resp instanceof SendMessageToWX.Resp) {
            super.onResp(resp);
            return;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // The request reaches the inherited handler before it is logged.
        super.onReq(baseReq);
        LiveLog.d("wxshare", "开始请求");
    }

    /**
     * Assembles the token-exchange request URL, appending the given code as is.
     */
    private String buildAccessTokenUrl(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
        sb.append("appid=");
        sb.append("YOUR_WEIXIN_APP_ID");
        sb.append("&secret=");
        sb.append("YOUR_WEIXIN_APP_SECRET");
        sb.append("&code=");
        sb.append(code);
        sb.append("&grant_type=authorization_code");
        return sb.toString();
    }
}
