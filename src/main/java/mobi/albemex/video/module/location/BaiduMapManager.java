/*
 * Gets the device position through Android's LocationManager, turns it into place names with
 * Geocoder, and keeps the result as a BDLocation on the single manager instance. StartLoction
 * either reuses the newest cached fix or asks each enabled provider for one update, delivered to
 * this listener on the main looper. Every fix goes through onLocationChanged, which geocodes on a
 * background thread and then stores the result in setBDLocation on the UI thread. Only a fix whose
 * province or city differs from the stored one posts the event, so repeated fixes in the same city
 * notify once.
 */
package mobi.albemex.video.module.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.zendavo.basemodule.EventBusManager;
import com.zendavo.basemodule.network.utils.ThreadHelper;

import java.util.List;

import mobi.albemex.video.EventBus.EventObj;
import mobi.albemex.video.app.VideoApplication;
import mobi.albemex.video.utils.LiveLog;

/**
 * 定位管理：取得当前位置及其国家、省、市，保存为BDLocation；省或市变化时发出36899（定位信息已更新）
 */
public class BaiduMapManager implements LocationListener {
    private static final String TAG = "BaiduMapManager";

    private static BaiduMapManager mInstance = null;

    private BDLocation mBDLocation = null;

    /**
     * Geocoder lookups block, which is why they run on a background thread in onLocationChanged.
     */
    private Geocoder mGeocoder = null;

    private BaiduMapManager() {
        mGeocoder = new Geocoder(VideoApplication.instance());
    }

    public static BaiduMapManager GetInstance() {
        // The manager is created on the first call; every later call returns the same one.
        if (mInstance == null) {
            synchronized (BaiduMapManager.class) {
                if (mInstance == null) {
                    mInstance = new BaiduMapManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * The last fix, or null while none has arrived.
     */
    public BDLocation getBDLocation() {
        return mBDLocation;
    }

    /**
     * Uses the newest fix the system already has; without one it asks each enabled provider for a
     * single update. Without the location permission nothing happens.
     */
    public void StartLoction() {
        Context context = VideoApplication.instance();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        try {
            Location last = null;
            // Passing true limits the list to enabled providers, so disabled ones are neither read
            // nor asked for an update.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                Location location = locationManager.getLastKnownLocation(provider);
                // Example: a gps fix taken at time 1000 and a network fix taken at 2000 give the
                // network fix, because only the time is compared, not accuracy.
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
            }
            if (last != null) {
                // When a cached fix exists, no fresh update is requested.
                onLocationChanged(last);
                return;
            }
            for (String provider : providers) {
                // With several providers enabled each one may answer, so onLocationChanged can run
                // more than once for a single call, and the last answer stored wins.
                locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // A SecurityException raised for a missing permission is only logged; no location is
            // stored.
            LiveLog.e(TAG, "没有定位权限");
        }
    }

    /**
     * Looks up the place names off the main thread, then stores the fix on the main thread.
     */
    @Override
    public void onLocationChanged(final Location location) {
        ThreadHelper.runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                final BDLocation bdLocation = new BDLocation();
                bdLocation.setLongitude(location.getLongitude());
                bdLocation.setLatitude(location.getLatitude());
                try {
                    // Asks for at most one address; an empty result leaves the place names unset.
                    List<Address> list = mGeocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (list != null && list.size() > 0) {
                        Address address = list.get(0);
                        bdLocation.setCountry(address.getCountryName());
                        bdLocation.setProvince(address.getAdminArea());
                        bdLocation.setCity(address.getLocality());
                    }
                } catch (Throwable e) {
                    // A failed lookup still stores the fix with coordinates but without country,
                    // province or city.
                    LiveLog.e(TAG, "地址解析失败");
                }
                ThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Storing on the UI thread keeps every write to mBDLocation on one thread.
                        setBDLocation(bdLocation);
                    }
                });
            }
        });
    }

    private void setBDLocation(BDLocation bdLocation) {
        // Example: a stored fix in a given province and city followed by a new fix in the same
        // place gives changed false. The first fix always counts, and a fix whose lookup failed
        // has null names, so it counts as a change after a named one.
        boolean changed = mBDLocation == null
                || !TextUtils.equals(mBDLocation.getProvince(), bdLocation.getProvince())
                || !TextUtils.equals(mBDLocation.getCity(), bdLocation.getCity());
        // The new fix replaces the old one even when nothing changed, so the coordinates stay
        // current.
        mBDLocation = bdLocation;
        if (changed) {
            // 定位信息已更新
            EventBusManager.getInstance().post(new EventObj(36899));
        }
    }

    /**
     * Provider status changes are ignored; only the fixes delivered to onLocationChanged are used.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
