/*
 * Stand-in for the ByteDance AppLog SDK's EventsSender: keeps the host it is given and logs it and
 * the switch (tag "EventsSender"); it sends nothing to that host.
 */
package com.ss.android.common.util;

import android.util.Log;

public class EventsSender {
    private static final String TAG = "EventsSender";
    private static final EventsSender INSTANCE = new EventsSender();

    private String host;

    public static EventsSender inst() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
        Log.i(TAG, "setHost " + host);
    }

    public void setSenderEnable(boolean senderEnable) {
        Log.i(TAG, "setSenderEnable " + senderEnable);
    }
}
