package com.velrovel.xpet.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.WindowManager;

import java.text.DecimalFormat;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * Product ids of feeders that are put on Wi-Fi by Elian smart connection and the sound wave
     * (type 1); every other product uses EspTouch (type 2).
     */
    private static final String[] ELIAN_PRODUCT_IDS = {"161"};

    /**
     * @return the app's versionName, or "" when it cannot be read
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * @return 1 for an Elian (sound wave) product, 2 for an EspTouch product
     */
    public static int judgmentProductType(String productId) {
        for (String id : ELIAN_PRODUCT_IDS) {
            if (id.equals(productId)) {
                return 1;
            }
        }
        return 2;
    }

    /**
     * Keeps the screen on while the activity's window is shown.
     */
    public static void powerManager(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static int convertDpToPixel(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * @return the color with its alpha multiplied by factor
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * @return true in landscape
     */
    public static boolean isScreenChange(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * For example 1572864 gives "1.50MB".
     */
    public static String formatFileSizeToMB(long size) {
        return new DecimalFormat("0.00").format(size / 1024.0 / 1024.0) + "MB";
    }
}
