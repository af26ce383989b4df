/*
 * Builds the query extras added to requests and classifies the active connection. getExtra joins
 * the app version, OS version and the network code from getNetWorkType into one URL-encoded query
 * string.
 */
package mobi.albemex.video.newnet.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

public class HttpUtils {

    /**
     * Query extras sent with every request: app version, OS version and network type, e.g.
     * "version=1.0&os=android&osv=15&net=4".
     */
    public static String getExtra(Context context) {
        // Stays empty if the package lookup fails or has no version name.
        String version = "";
        // Any exception from the lookup is swallowed and leaves version as "".
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                version = info.versionName;
            }
        } catch (Exception e) {
        }
        // The values are Uri.encoded, so spaces or symbols in a version name cannot break the
        // query string.
        return "version=" + Uri.encode(version)
                + "&os=android&osv=" + Uri.encode(Build.VERSION.RELEASE)
                + "&net=" + getNetWorkType(context);
    }

    /**
     * 0 no network, 2 2G, 3 3G, 5 4G, 4 wifi, 1 another kind of connection.
     */
    public static int getNetWorkType(Context context) {
        // A missing service counts as no network, the same as a disconnected one.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is checked before the mobile subtype, so it reports 4 whatever the cellular state.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 4;
        }
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, reports 1.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 1;
        }
        // Only mobile connections reach this point; the subtype picks the generation.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 2;
            // LTE is the only subtype mapped to 5.
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 5;
            // Any subtype not listed here, including unknown ones, reports 3.
            default:
                return 3;
        }
    }
}
