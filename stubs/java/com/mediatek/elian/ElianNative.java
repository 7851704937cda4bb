/*
 * Stand-in for MediaTek's Elian smart connection, whose native library sends the SSID and password over the
 * air for a feeder to hear. Here it hands them to the feeder stand-in through standin.WifiAir.
 */
package com.mediatek.elian;

import standin.WifiAir;

public class ElianNative {

    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, String key, int authMode, int version, int flag) {
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String custom) {
        WifiAir.send(ssid, password);
        return 0;
    }

    public int StopSmartConnection() {
        return 0;
    }
}
