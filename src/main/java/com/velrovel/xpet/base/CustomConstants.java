/*
 * App-wide constants: the APK file name, default page size, direction strings, and settings for
 * the cloud account, a host list, a port list and a second int list.
 */
package com.velrovel.xpet.base;

public class CustomConstants {
    public static final String APPNAME = "xpet.apk";
    /**
     * 默认每页数据
     */
    public static final int DEFAULT_PAGER_SIZE = 10;
    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";
    /**
     * These fields are not final, so their values can be reassigned at runtime.
     */
    public static String xloudAccount = "YOUR_XCLOUD_ACCOUNT";
    public static String xloudPassword = "YOUR_XCLOUD_PASSWORD";
    /**
     * The array holds eight host names and is mutable, so callers can change its entries.
     */
    public static String[] hostArray = {"aikan1.welrolix.com", "aikan2.welrolix.com",
            "aikan3.welrolix.com", "aikan4.welrolix.com", "aikan5.welrolix.com", "aikan6.welrolix.com", "aikan7.welrolix.com", "aikan8.welrolix.com"};
    public static int[] port = {8080, 81, 80};
    public static int[] poto = {11, 12};

}
