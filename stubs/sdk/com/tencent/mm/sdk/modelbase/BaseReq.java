// Stand-in for the old WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq: a request from WeChat;
// the app only takes it as a parameter type.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
