/*
 * GDTAction conversion tracking is switched on by a manifest meta-data flag in this class. init
 * must run first: it reads that flag, loads the action-set id and app key as strings, and
 * initialises GDTAction. The event methods then check the stored static flag and log a fixed
 * action name, so before init, or with the flag off, they do nothing.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.qq.gdt.action.GDTAction;
import com.eltator.game.sdk.utils.TWHttpUtils;

public class GDTActionUtils {

    /**
     * Meta-data key whose boolean value enables tracking.
     */
    public static final String ISGDTACTION = "ISGDTACTION";
    public static final String GDTSERACTIONSETID = "GDTSERACTIONSETID";
    private static String GDTAPPSECRETKEY = "GDTAPPSECRETKEY";

    private static  String serActionSetID;
    private static  String appSecretKey;
    /**
     * Starts false, so event calls made before init are dropped.
     */
    private static boolean isOpenGDTAction = false;

    public static void completeOrder(){
        if(isOpenGDTAction){
            Log.i("eltator", "GDTActionUtils  completeOrder");
            GDTAction.logAction("COMPLETE_ORDER");
        }
    }

    /**
     * Each call looks up the application's meta-data again and turns the stored value into a
     * string; an integer 42 comes back as "42".
     */
    public static String getStringFromMateData(Context context, String key)
    {
        String value = "";
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // Without GET_META_DATA, metaData comes back null.
            Bundle bundle = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // With no meta-data bundle the result stays the empty string.
            if (bundle != null)
                value = value + bundle.get(key);
        }
        catch (Exception e)
        {
            // Any failure during the lookup yields the fixed string "1000" instead of an
            // exception.
            value = "1000";
        }
        return value;
    }

    public static void init(Context context){
        isOpenGDTAction = TWHttpUtils.getBooleanFromMateData(context, ISGDTACTION);
        Log.i("eltator", "isOpenGDTAction=" +isOpenGDTAction);

        if(isOpenGDTAction){
            serActionSetID = getStringFromMateData(context, GDTSERACTIONSETID);
            appSecretKey = getStringFromMateData(context, GDTAPPSECRETKEY);
            Log.i("eltator", "GDTActionUtils-----serActionSetID="+serActionSetID);
            Log.i("eltator", "GDTActionUtils------appSecretKey loaded");

            // Both values are already strings here, whatever type the manifest used.
            GDTAction.init(context, serActionSetID, appSecretKey);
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
            // Unlike the other event methods, this one logs the action before writing its log
            // line.
            GDTAction.logAction("START_APP");
            Log.i("eltator", "GDTActionUtils  startApp");
        }
    }
}
