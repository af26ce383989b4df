// Stand-in for the Getui push SDK's com.igexin.sdk.PushManager (not served by any registry here).
// It keeps the intent service class from registerPushIntentService and the bound alias. There is no push connection; instead
// sendTransmitMessage (a hook of this stand-in, not of the real SDK) hands a transmit message with
// the given payload bytes to the registered intent service, as the push service would.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static PushManager sInstance;

    private Class<?> mIntentServiceClass;
    private String mAlias;

    public static synchronized PushManager getInstance() {
        if (sInstance == null) {
            sInstance = new PushManager();
        }
        return sInstance;
    }

    public void initialize(Context context, Class<?> userPushService) {
    }

    public void registerPushIntentService(Context context, Class<?> intentService) {
        mIntentServiceClass = intentService;
    }

    public boolean bindAlias(Context context, String alias) {
        mAlias = alias;
        return true;
    }

    public String getAlias() {
        return mAlias;
    }

    /**
     * Delivers a transmit message to a new instance of the registered intent service, on the
     * calling thread. Returns false when no GTIntentService is registered.
     */
    public boolean sendTransmitMessage(Context context, byte[] payload) {
        if (mIntentServiceClass == null || !GTIntentService.class.isAssignableFrom(mIntentServiceClass)) {
            return false;
        }
        try {
            GTIntentService service = (GTIntentService) mIntentServiceClass.newInstance();
            Intent intent = new Intent(context, mIntentServiceClass);
            intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
            service.dispatch(context, intent);
            return true;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
