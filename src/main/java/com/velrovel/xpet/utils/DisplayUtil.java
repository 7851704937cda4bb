/*
 * Converts dp to pixels by the screen density, rounded: 10 dp at density 1.5 gives 15 px.
 */
package com.velrovel.xpet.utils;

import android.content.Context;

/**
 * 屏幕尺寸转换
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dpValue * scale);
    }
}
