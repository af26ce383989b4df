/*
 * A lazily created singleton turns the integer network type from HttpUtils.getNetWorkType into a
 * NetWorkBean with a state code and a display name. Type codes 0, 2, 3, 5 and 4 map to states 0
 * through 4 (none, 2G, 3G, 4G, Wi-Fi), and any other code gives state -1 with the unknown-network
 * name.
 */
package mobi.albemex.video.newnet.base;

import android.content.Context;

import com.zendavo.basemodule.network.NetWorkBean;

public class NetworkStateManager {
    private static NetworkStateManager instance;

    private NetworkStateManager() {

    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized NetworkStateManager getInstance() {
        if (instance == null) {
            instance = new NetworkStateManager();
        }
        return instance;
    }

    /**
     * Returns a new bean on each call; case 0 keeps the defaults set before the switch. State
     * order differs from type order: type 5 gives state 3 and type 4 gives state 4.
     */
    public NetWorkBean isConnected(Context context) {
        NetWorkBean mNetWorkBean = new NetWorkBean();
        int type = HttpUtils.getNetWorkType(context);
        mNetWorkBean.state = 0;
        mNetWorkBean.name = "没有网络";
        // network type codes as returned by HttpUtils.getNetWorkType
        switch (type) {
            case 0:
                break;
            case 2:
                mNetWorkBean.state = 1;
                mNetWorkBean.name = "2G网络";
                break;
            case 3:
                mNetWorkBean.state = 2;
                mNetWorkBean.name = "3G网络";
                break;
            case 5:
                mNetWorkBean.state = 3;
                mNetWorkBean.name = "4G网络";
                break;
            case 4:
                mNetWorkBean.state = 4;
                mNetWorkBean.name = "WIFI网络";
                break;
            default:
                mNetWorkBean.state = -1;
                mNetWorkBean.name = "未知网络";
        }
        return mNetWorkBean;
    }
}
