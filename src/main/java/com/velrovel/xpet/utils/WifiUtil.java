package com.velrovel.xpet.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 工具类
 */
public class WifiUtil {

    /**
     * @return the phone's Wi-Fi IPv4 address in dotted form, "0.0.0.0" when not on Wi-Fi
     */
    public static String getLocalIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager == null || wifiManager.getConnectionInfo() == null ? 0
                : wifiManager.getConnectionInfo().getIpAddress();
        // The int holds the address in little-endian byte order.
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }
}
