/*
 * Analytics for the game SDK go through this class to TeaAgent, EventUtils and AppLogNewUtils,
 * driven by app manifest meta-data. init reads the meta-data flags, builds a TeaConfig, starts
 * TeaAgent and records its outcome in two static flags. The static lifecycle and event methods,
 * and the protected instance event methods, then read those flags on every call. Because isAppLog
 * starts false, nothing is forwarded until init has run with the flag on. setDebug is separate
 * from this gate and only points EventsSender at a fixed host.
 */
package com.eltator.gamesdk.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.AppLogNewUtils;
import com.ss.android.common.lib.EventUtils;
import com.ss.android.common.util.EventsSender;
import com.eltator.game.sdk.utils.TWHttpUtils;
import com.eltator.gamesdk.base.CommonFunctionUtils;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * Wrapper around the TeaAgent and EventUtils analytics. Every forwarding method does nothing
 * unless init found ELTATOR_APPLOG true and TwBaseInfo.gChannelId is exactly "1".
 */
public class AppLogUtils {
    /**
     * Manifest meta-data key whose boolean value turns TeaAgent analytics on; init reads it.
     */
    public static final String ELTATOR_APPLOG = "ELTATOR_APPLOG";
    /**
     * Manifest meta-data key for debug mode, read by both init and setDebug.
     */
    public static final String ELTATOR_JRTTAPPLOG_DEBUG = "JRTTAPPLOG_DEBUG";
    /**
     * Written only by init, and read by every forwarding method's gate, so a later init call can
     * switch forwarding on or off.
     */
    private static boolean isAppLog = false;
    /**
     * Shared by init and setDebug; whichever ran last decides its value.
     */
    private static boolean isDebug = false;

    public static void init(Context context){
        // Re-reading on each init lets a second call switch forwarding off as well as on.
        isAppLog = TWHttpUtils.getBooleanFromMateData(context,ELTATOR_APPLOG);
        Log.i("eltator", "isAppLog=" +isAppLog);
        if(isAppLog){
            // A missing or zero ELTATOR_CHANNELID becomes channel "67", while a value of 12 becomes
            // "12". The number is turned into a string because setChannel takes the string form.
            String channel = (TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID") == 0 ? 67 : TWHttpUtils.getIntFromMateData(context, "ELTATOR_CHANNELID")) + "";
            // The config needs the app name, the derived channel string and the integer app id
            // from ELTATOR_JRTT_APPIID before TeaAgent can start.
            TeaConfig config = TeaConfigBuilder.create(context)
                    //App Name，APP标识
                    .setAppName(CommonFunctionUtils.getAppName(context))
                    //应用程序安装的渠道，未配置时为 67
                    .setChannel(channel)
                    //appid
                    .setAid(TWHttpUtils.getIntFromMateData(context, "ELTATOR_JRTT_APPIID"))
                    .createTeaConfig();
            // TeaAgent has to be initialised here before onPause, onResume or setUserUniqueID can
            // forward anything to it.
            TeaAgent.init(config);
            // This is read only when logging is enabled. With ELTATOR_APPLOG off, isDebug keeps its
            // earlier value, which is false unless setDebug already ran.
            isDebug =  TWHttpUtils.getBooleanFromMateData(context,ELTATOR_JRTTAPPLOG_DEBUG);
            Log.i("eltator", "AppLogUtils: init succ");
            // TeaAgent debug is only ever switched on here, never back off.
            if (isDebug){
                TeaAgent.setDebug(true);
            }
        }
    }

    public static void onPause(Context context){
        // The channel id is checked on every call rather than cached at init, so a later change to
        // TwBaseInfo.gChannelId takes effect at once.
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils: onPause");
            TeaAgent.onPause(context);
        }
    }

    public static void onResume(Context context){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils: onResume");
            TeaAgent.onResume(context);
        }
    }

    /**
     * The checkout arguments go unchanged to EventUtils; only the gate and a log line are added.
     */
    public static void setCheckout(String extra1, String extra2, String extra3, int itemCount, boolean success, String orderID, String groupID, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils setCheckout");
            EventUtils.setCheckout(extra1, extra2, extra3, itemCount, success, orderID, groupID, reInit);
        }
    }

    /**
     * This reads the same debug flag as init, but it ignores ELTATOR_APPLOG and the channel check.
     * It configures only EventsSender and never touches TeaAgent.
     */
    public static void setDebug(Context context){
        // Unlike init, this assignment always runs, so calling setDebug after init can override
        // the flag that init stored.
        isDebug = TWHttpUtils.getBooleanFromMateData(context,ELTATOR_JRTTAPPLOG_DEBUG);
        Log.i("eltator", "ELTATOR_JRTTAPPLOG_DEBUG = " + isDebug);
        if (isDebug){
            // The host is a fixed literal, so debug mode sends events to that one destination
            // regardless of configuration.
            EventsSender.inst().setHost("192.168.6.157:10304");
            EventsSender.inst().setSenderEnable(true);
        }
    }

    public static void setPurchase(String uniqueId, String extra1, String extra2, int duration, String campaign, String appName, boolean reInit, int payChannel){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils setPurchase");
            EventUtils.setPurchase(uniqueId, extra1, extra2, duration, campaign, appName, reInit, payChannel);
        }
    }

    public static void setRegister(String registerMethod, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils: setRegister="+registerMethod);
            EventUtils.setRegister(registerMethod, reInit);
        }
    }

    public static void setUserUniqueID(String uniqueId){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            Log.i("eltator", "AppLogUtils: setUserUniqueID="+uniqueId);
            TeaAgent.setUserUniqueID(uniqueId);
        }
    }

    /**
     * From here on the methods are protected instance methods, so callers need an instance or a
     * subclass, and they log nothing before forwarding.
     */
    protected void onEventV3(String eventName, JSONObject params){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            AppLogNewUtils.onEventV3(eventName, params);
        }
    }

    protected void onEventV3Bundle(String eventName, Bundle params){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            AppLogNewUtils.onEventV3Bundle(eventName, params);
        }
    }

    protected void setAccessAcount(String uniqueId, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setAccessAcount(uniqueId, reInit);
        }
    }

    protected void setAccessPaymentChannel(String paymentChannel, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setAccessPaymentChannel(paymentChannel, reInit);
        }
    }

    protected void setAddCart(String uniqueId, String contentType, String extra1, int extra2, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setAddCart(uniqueId, contentType, extra1, extra2, reInit);
        }
    }

    /**
     * Only the header map is passed to TeaAgent.
     */
    protected void setHeaderInfo(Context context, Map headerInfo){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            TeaAgent.setHeaderInfo(headerInfo);
        }
    }

    protected void setLogin(String loginMethod, boolean reInit){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setLogin(loginMethod, reInit);
        }
    }

    protected void setQuest(String extra1, String extra2, String extra3, int extra4, boolean reInit, String extra5){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setQuest(extra1, extra2, extra3, extra4, reInit, extra5);
        }
    }

    protected void setUpdateLevel(int roleLevel){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setUpdateLevel(roleLevel);
        }
    }

    protected void setViewContent(String uniqueId, String contentType, String contentName){
        if(TwBaseInfo.gChannelId.equals("1") && isAppLog){
            EventUtils.setViewContent(uniqueId, contentType, contentName);
        }
    }
}
