/*
 * Stand-in for the ByteDance AppLog SDK's EventUtils: logs each event with its arguments
 * (tag "EventUtils") and sends nothing.
 */
package com.ss.android.common.lib;

import android.util.Log;

import java.util.Arrays;

/**
 * Every public method hands log its own name and its arguments in declared order, and log joins
 * them with Arrays.toString into one Log.i line, so setRegister("x", true) gives "setRegister [x,
 * true]".
 */
public class EventUtils {
    private static final String TAG = "EventUtils";

    private static void log(String event, Object... args) {
        Log.i(TAG, event + " " + Arrays.toString(args));
    }

    public static void setCheckout(String extra1, String extra2, String extra3, int itemCount, boolean success, String orderId, String groupId, boolean reInit) {
        log("setCheckout", extra1, extra2, extra3, itemCount, success, orderId, groupId, reInit);
    }

    public static void setPurchase(String uniqueId, String extra1, String extra2, int duration, String campaign, String appName, boolean reInit, int payChannel) {
        log("setPurchase", uniqueId, extra1, extra2, duration, campaign, appName, reInit, payChannel);
    }

    public static void setRegister(String registerMethod, boolean reInit) {
        log("setRegister", registerMethod, reInit);
    }

    public static void setAccessAcount(String uniqueId, boolean reInit) {
        log("setAccessAcount", uniqueId, reInit);
    }

    public static void setAccessPaymentChannel(String paymentChannel, boolean reInit) {
        log("setAccessPaymentChannel", paymentChannel, reInit);
    }

    public static void setAddCart(String uniqueId, String contentType, String extra1, int extra2, boolean reInit) {
        log("setAddCart", uniqueId, contentType, extra1, extra2, reInit);
    }

    public static void setLogin(String loginMethod, boolean reInit) {
        log("setLogin", loginMethod, reInit);
    }

    public static void setQuest(String extra1, String extra2, String extra3, int extra4, boolean reInit, String extra5) {
        log("setQuest", extra1, extra2, extra3, extra4, reInit, extra5);
    }

    public static void setUpdateLevel(int roleLevel) {
        log("setUpdateLevel", roleLevel);
    }

    public static void setViewContent(String uniqueId, String contentType, String contentName) {
        log("setViewContent", uniqueId, contentType, contentName);
    }
}
