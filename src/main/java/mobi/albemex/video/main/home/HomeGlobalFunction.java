/*
 * Posts event 36881 on the event bus with the reason in m_arg0 and data in m_strArg0; the two
 * constants are reason values for it.
 */
package mobi.albemex.video.main.home;

import com.zendavo.basemodule.EventBusManager;

import mobi.albemex.video.EventBus.EventObj;

public class HomeGlobalFunction {
    public static final int REFRUSH_REASON_MAIN_ACTIVITY = 1;
    public static final int REFRUSH_REASON_CUSTOM = 11;


    public static void refrushPage(int reason, String data, int listViewSelectIndex) {
        EventObj eventObject = new EventObj(36881);
        eventObject.m_strArg0 = data;
        eventObject.m_arg0 = reason;
        EventBusManager.getInstance().post(eventObject);
    }
}
