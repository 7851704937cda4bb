/*
 * Stand-in for Espressif's EspTouch task, which sends the SSID and password over the air and waits for a
 * device to take them. Here they go to the feeder stand-in through standin.WifiAir.
 */
package com.esptouch;

import android.content.Context;

import standin.WifiAir;

public class EsptouchTask {
    private final String ssid;
    private final String password;
    private volatile boolean interrupted;

    public EsptouchTask(String ssid, String bssid, String password, boolean isSsidHidden, Context context) {
        this.ssid = ssid;
        this.password = password;
    }

    public IEsptouchResult executeForResult() {
        final boolean suc = !interrupted && WifiAir.send(ssid, password);
        return new IEsptouchResult() {
            @Override
            public boolean isSuc() {
                return suc;
            }
        };
    }

    public void interrupt() {
        interrupted = true;
    }
}
