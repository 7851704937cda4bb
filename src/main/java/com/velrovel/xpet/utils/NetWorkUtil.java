package com.velrovel.xpet.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.velrovel.newpetfeeder.R;

/**
 * 网络状态工具类
 */
public class NetWorkUtil {

    /**
     * @param showToast when true, a missing network also shows the global_net_error toast
     * @return true when a network is connected
     */
    public static boolean isNetworkAvailable(Context context, boolean showToast) {
        boolean available = checkNetwork(context);
        if (!available && showToast) {
            Toast.makeText(context, context.getString(R.string.global_net_error), Toast.LENGTH_SHORT).show();
        }
        return available;
    }

    /**
     * @return true when the active network is connected
     */
    public static boolean checkNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return true when the connected active network is mobile data (4G), false on Wi-Fi or with
     * no network
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
