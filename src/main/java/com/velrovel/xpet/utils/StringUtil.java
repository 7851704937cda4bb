package com.velrovel.xpet.utils;

import android.text.TextUtils;

public class StringUtil {

    public static String subDeviceIdLastFour(String schemeStr) {
        if (!TextUtils.isEmpty(schemeStr)) {
            // Brackets the last four characters: "A1B2C3D4" gives "[C3D4]"; null or empty gives
            // "".
            return "[" + schemeStr.substring(schemeStr.length() - 4, schemeStr.length()) + "]";
        } else {
            return "";
        }
    }


}
