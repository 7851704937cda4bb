package com.velrovel.xpet;

import com.velrovel.xpet.bean.DeviceBean;
import com.velrovel.xpet.db.DeviceDao;

import org.robolectric.RuntimeEnvironment;

import standin.Host;

/**
 * Test support: stores feeders of stubs/feeders.txt in the app's Device table, the first as the current device,
 * as the add-device flow leaves them, then starts the app from its launcher and lets it log in and subscribe.
 */
public final class FeederApp {
    public static final String ONLINE = "PF20481";
    public static final String ONLINE_PWD = "123456";
    public static final String SMALL = "PF36117";
    public static final String SMALL_PWD = "654321";
    public static final String WAITING = "PF73905";
    public static final String WAITING_PWD = "888888";
    /** The password of HomeNet, the Wi-Fi network the feeders are near (the phone's network in the tests). */
    public static final String WIFI_PWD = "kibble24";

    private FeederApp() {
    }

    /** Pairs of id and password; the first becomes the current device. */
    public static Host launchWith(String... idsAndPasswords) {
        for (int i = 0; i < idsAndPasswords.length; i += 2) {
            DeviceBean bean = new DeviceBean();
            bean.setDeviceId(idsAndPasswords[i]);
            bean.setDevicePwd(idsAndPasswords[i + 1]);
            bean.setDeviceName(idsAndPasswords[i]);
            bean.setProductId("161");
            bean.setIsCheck(i == 0 ? 1 : 0);
            DeviceDao.getInstance().insert(RuntimeEnvironment.getApplication(), bean);
        }
        return Host.launch(6000);
    }
}
