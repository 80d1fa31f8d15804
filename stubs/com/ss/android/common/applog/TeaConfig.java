/*
 * Stand-in for the ByteDance AppLog SDK's TeaConfig: the settings that TeaConfigBuilder collects.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    String appName;
    String channel;
    int aid;

    @Override
    public String toString() {
        return "[appName=" + appName + ", channel=" + channel + ", aid=" + aid + "]";
    }
}
