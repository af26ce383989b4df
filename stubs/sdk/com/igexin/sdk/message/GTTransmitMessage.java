// Stand-in for the Getui push SDK's com.igexin.sdk.message.GTTransmitMessage: a pass-through
// message, of which the app reads only the payload bytes.
package com.igexin.sdk.message;

public class GTTransmitMessage {

    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
