/*
 * Reads boolean and int values from the app's own manifest meta-data. Both getters go through
 * getMetaData, which asks the package manager for the app's ApplicationInfo with GET_META_DATA,
 * and which yields null when the package is not found.
 */
package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data, as GDTActionUtils.getStringFromMateData does. A missing
 * bundle or key gives false or 0.
 */
public class TWHttpUtils {

    public static boolean getBooleanFromMateData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        return bundle != null && bundle.getBoolean(key);
    }

    public static int getIntFromMateData(Context context, String key) {
        Bundle bundle = getMetaData(context);
        return bundle == null ? 0 : bundle.getInt(key);
    }

    private static Bundle getMetaData(Context context) {
        try {
            // metaData is itself null when the manifest declares no meta-data, and callers treat
            // that like a failed lookup.
            return context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
