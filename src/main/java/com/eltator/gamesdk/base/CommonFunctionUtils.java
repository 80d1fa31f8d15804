/*
 * Returns the app's label as the package manager resolves it, converted from CharSequence to
 * String.
 */
package com.eltator.gamesdk.base;

import android.content.Context;

public class CommonFunctionUtils {

	/**
	 * 应用名称
	 */
	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
