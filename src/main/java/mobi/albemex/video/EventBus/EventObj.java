package mobi.albemex.video.EventBus;

/**
 * A message on the app's event bus: a message code plus a few arguments.
 */
public class EventObj {

    public int n_message;
    public int m_arg0;
    public int m_arg1;
    public String m_strArg0;
    public String m_strArg1;
    public Object m_object0;

    public EventObj(int message) {
        n_message = message;
    }
}
