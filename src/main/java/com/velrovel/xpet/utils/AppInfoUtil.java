package com.velrovel.xpet.utils;

import android.content.Context;
import android.text.TextUtils;

/**
 * 应用信息工具类
 */
public class AppInfoUtil {

    /**
     * @return the app's package name, or defaultName when the context has none
     */
    public static String getAppPackageName(Context context, String defaultName) {
        String name = context == null ? null : context.getPackageName();
        return TextUtils.isEmpty(name) ? defaultName : name;
    }

    /**
     * @return the app's versionName
     */
    public static String getAppVersion(Context context) {
        return CommonUtil.getVersion(context);
    }
}
