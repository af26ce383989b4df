package mobi.albemex.video.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service MainActivity hands to the push SDK (PushManager.initialize): the SDK keeps its push
 * connection in this service's process (":pushservice" in the manifest). It binds to nothing.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
