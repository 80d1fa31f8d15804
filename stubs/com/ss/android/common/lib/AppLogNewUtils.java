/*
 * Stand-in for the ByteDance AppLog SDK's AppLogNewUtils: logs each event with its arguments
 * (tag "AppLogNewUtils") and sends nothing.
 */
package com.ss.android.common.lib;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

public class AppLogNewUtils {
    private static final String TAG = "AppLogNewUtils";

    public static void onEventV3(String event, JSONObject params) {
        Log.i(TAG, "onEventV3 " + event + " " + params);
    }

    public static void onEventV3Bundle(String event, Bundle params) {
        Log.i(TAG, "onEventV3Bundle " + event + " " + params);
    }
}
