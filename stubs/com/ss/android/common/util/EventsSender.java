/*
 * Stand-in for the ByteDance AppLog SDK's EventsSender: logs the host and the switch it is given
 * (tag "EventsSender") and sends nothing to that host.
 */
package com.ss.android.common.util;

import android.util.Log;

public class EventsSender {
    private static final String TAG = "EventsSender";
    private static final EventsSender INSTANCE = new EventsSender();

    public static EventsSender inst() {
        return INSTANCE;
    }

    public void setHost(String host) {
        Log.i(TAG, "setHost " + host);
    }

    public void setSenderEnable(boolean senderEnable) {
        Log.i(TAG, "setSenderEnable " + senderEnable);
    }
}
