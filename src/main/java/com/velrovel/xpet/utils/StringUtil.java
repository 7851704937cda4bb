/*
 * Wraps the last four characters of a device ID in square brackets.
 */
package com.velrovel.xpet.utils;

import android.text.TextUtils;

public class StringUtil {

    public static String subDeviceIdLastFour(String deviceId) {
        if (!TextUtils.isEmpty(deviceId)) {
            // For example "ABC12345" gives "[2345]".
            return "[" + deviceId.substring(deviceId.length() - 4, deviceId.length()) + "]";
        } else {
            return "";
        }
    }


}
