/*
 * Stand-in for the ByteDance AppLog SDK's TeaAgent, which no registry here serves: it logs each
 * call with its arguments (tag "TeaAgent") and sends nothing.
 */
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TeaAgent {
    private static final String TAG = "TeaAgent";

    public static void init(TeaConfig config) {
        Log.i(TAG, "init " + config);
    }

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void setUserUniqueID(String uniqueId) {
        Log.i(TAG, "setUserUniqueID " + uniqueId);
    }

    public static void setHeaderInfo(Map headerInfo) {
        Log.i(TAG, "setHeaderInfo " + headerInfo);
    }
}
