/*
 * Checks what AppLogUtils and GDTActionUtils log, reading the messages back from Robolectric's
 * ShadowLog by tag after the SDK starts with the given manifest meta-data and channel. start must
 * run before any event, since init reads the meta-data then; reportEvents sends one AppLog event
 * of each kind. The tests expect AppLog to forward events only for channel 1 with its switch on,
 * and GDT to log only with its switch on.
 */
package com.eltator.gamesdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.gamesdk.TwLoginControl;
import com.eltator.gamesdk.net.status.TwBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void start(Bundle metaData, String channelId) {
        // The manifest lookup in init returns this replaced meta-data from Robolectric's package
        // info.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        TwBaseInfo.gChannelId = channelId;
        TwLoginControl.getInstance().init(activity);
    }

    private static List<String> logged(String tag) {
        // Only message texts are kept, so the assertions compare plain strings in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    private static void reportEvents() {
        AppLogUtils.onResume(null);
        AppLogUtils.setRegister("phone", false);
        AppLogUtils.setPurchase("gem", "pack", "p1", 1, "wechat", "game", true, 6);
        new AppLogUtils() {
            {
                onEventV3Bundle("level_up", new Bundle());
            }
        };
    }

    @Test
    public void appLogForwardsEventsWhenOnForChannelOne() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("ELTATOR_APPLOG", true);
        metaData.putInt("ELTATOR_JRTT_APPIID", 1234);
        metaData.putBoolean("JRTTAPPLOG_DEBUG", true);
        start(metaData, "1");
        reportEvents();
        AppLogUtils.setDebug(activity);

        // With no ELTATOR_CHANNELID the logged channel is 67, and aid is taken from
        // ELTATOR_JRTT_APPIID, 1234.
        assertEquals("init [appName=" + activity.getPackageName() + ", channel=67, aid=1234]", logged("TeaAgent").get(0));
        // setDebug logs true because JRTTAPPLOG_DEBUG is set.
        assertEquals("setDebug true", logged("TeaAgent").get(1));
        assertEquals("onResume null", logged("TeaAgent").get(2));
        assertEquals(List.of("setRegister [phone, false]", "setPurchase [gem, pack, p1, 1, wechat, game, true, 6]"),
                logged("EventUtils"));
        assertEquals("onEventV3Bundle level_up Bundle[{}]", logged("AppLogNewUtils").get(0));
        // setDebug also logs these two EventsSender lines.
        assertEquals(List.of("setHost 192.168.6.157:10304", "setSenderEnable true"), logged("EventsSender"));
    }

    @Test
    public void appLogDropsEventsWhenOffOrOnAnotherChannel() {
        Bundle metaData = new Bundle();
        metaData.putBoolean("ELTATOR_APPLOG", true);
        metaData.putInt("ELTATOR_CHANNELID", 12);
        // The first start has AppLog on but uses channel 2, while the second uses channel 1 with
        // no meta-data at all.
        start(metaData, "2");
        reportEvents();
        start(new Bundle(), "1");
        reportEvents();
        AppLogUtils.setDebug(activity);

        // Only the first start's init is logged, with the given channel 12 and aid 0 because
        // ELTATOR_JRTT_APPIID is absent; neither start forwards an event or a debug line.
        assertEquals(List.of("init [appName=" + activity.getPackageName() + ", channel=12, aid=0]"), logged("TeaAgent"));
        assertEquals(List.of(), logged("EventUtils"));
        assertEquals(List.of(), logged("AppLogNewUtils"));
        assertEquals(List.of(), logged("EventsSender"));
    }

    @Test
    public void gdtLogsActionsOnlyWhenOn() {
        // With empty meta-data ISGDTACTION reads false, so not even init is logged.
        start(new Bundle(), "1");
        GDTActionUtils.register();
        assertEquals(List.of(), logged("GDTAction"));

        Bundle metaData = new Bundle();
        metaData.putBoolean("ISGDTACTION", true);
        metaData.putString("GDTSERACTIONSETID", "555");
        metaData.putString("GDTAPPSECRETKEY", "key");
        start(metaData, "1");
        GDTActionUtils.startApp();
        GDTActionUtils.register();
        GDTActionUtils.purchase();
        GDTActionUtils.completeOrder();

        // init logs the action set id and the secret key from meta-data, and each later call logs
        // its action name.
        assertEquals(List.of("init 555 key", "logAction START_APP", "logAction REGISTER", "logAction PURCHASE",
                "logAction COMPLETE_ORDER"), logged("GDTAction"));
    }
}
