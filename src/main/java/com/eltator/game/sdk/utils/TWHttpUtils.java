package com.eltator.game.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data, as GDTActionUtils.getStringFromMateData does. A missing
 * bundle or key gives false or 0.
 */
public class TWHttpUtils {

    public static boolean getBooleanFromMateData(Context paramContext, String paramString) {
        Bundle localBundle = getMetaData(paramContext);
        return localBundle != null && localBundle.getBoolean(paramString);
    }

    public static int getIntFromMateData(Context paramContext, String paramString) {
        Bundle localBundle = getMetaData(paramContext);
        return localBundle == null ? 0 : localBundle.getInt(paramString);
    }

    private static Bundle getMetaData(Context paramContext) {
        try {
            return paramContext.getPackageManager().getApplicationInfo(
                    paramContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
