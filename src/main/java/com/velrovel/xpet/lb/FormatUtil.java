/*
 * Formats a string resource, inserting one string argument.
 */
package com.velrovel.xpet.lb;

import android.content.Context;

public class FormatUtil {
	public static String formatString(Context context , int id , String data) {
		return String.format(context.getString(id), data);
	}
}
