package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.eltator.game.sdk.utils.TWHttpUtils;

/**
 * Wrapper around GDTAction. Actions are logged only after init has read ISGDTACTION as true, and
 * calls made before init are dropped.
 */
public class GDTActionUtils {

    public static final String ISGDTACTION = "ISGDTACTION";
    public static final String GDTSERACTIONSETID = "GDTSERACTIONSETID";
    private static String GDTAPPSECRETKEY = "GDTAPPSECRETKEY";

    private static  String serActionSetID;
    private static  String appSecretKey;
    private static boolean isOpenGDTAction = false;

    public static void completeOrder(){
        if(isOpenGDTAction){
            Log.i("eltator", "GDTActionUtils  completeOrder");
            GDTAction.logAction("COMPLETE_ORDER");
        }
    }

    /**
     * This returns "" when there is no meta-data bundle and "null" when the key is absent.
     * Otherwise it returns the value as a string, so an integer 123 gives "123". If the lookup
     * throws, it returns "1000".
     */
    public static String getStringFromMateData(Context paramContext, String paramString)
    {
        String str = "";
        PackageManager localPackageManager = paramContext.getPackageManager();
        try
        {
            // Without GET_META_DATA, metaData comes back null.
            Bundle localBundle = localPackageManager.getApplicationInfo(paramContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (localBundle != null)
                str = str + localBundle.get(paramString);
        }
        catch (Exception localException)
        {
            str = "1000";
        }
        return str;
    }

    public static void init(Context paramContext){
        isOpenGDTAction = TWHttpUtils.getBooleanFromMateData(paramContext, ISGDTACTION);
        Log.i("eltator", "isOpenGDTAction=" +isOpenGDTAction);

        // Both IDs are read only when GDTAction is enabled. Otherwise serActionSetID and
        // appSecretKey stay null.
        if(isOpenGDTAction){
            serActionSetID = getStringFromMateData(paramContext, GDTSERACTIONSETID);
            appSecretKey = getStringFromMateData(paramContext, GDTAPPSECRETKEY);
            Log.i("eltator", "GDTActionUtils-----serActionSetID="+serActionSetID);
            Log.i("eltator", "GDTActionUtils------appSecretKey loaded");

            GDTAction.init(paramContext, serActionSetID, appSecretKey);
            Log.i("eltator", "GDTActionUtils  init");
        }
    }

    public static void purchase(){
        if(isOpenGDTAction){
            Log.i("eltator", "GDTActionUtils  purchase");
            GDTAction.logAction("PURCHASE");
        }
    }

    public static void register(){
        if(isOpenGDTAction){
            Log.i("eltator", "GDTActionUtils  register");
            GDTAction.logAction("REGISTER");
        }
    }

    public static void startApp(){
        if(isOpenGDTAction){
            GDTAction.logAction("START_APP");
            Log.i("eltator", "GDTActionUtils  startApp");
        }
    }
}
