/*
 * Runs the SDK end to end under Robolectric against a local GameServer. It sets the app id, the
 * channel and the manifest meta-data, initializes the SDK, logs in by SMS, records a login, places
 * an Alipay order, asks for its result and reports register and purchase analytics. Results are
 * printed rather than asserted.
 */
package com.eltator.gamesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.service.LoginService;
import com.eltator.gamesdk.net.service.LoginServiceTest;
import com.eltator.gamesdk.net.service.PayService;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.server.GameServer;
import com.eltator.gamesdk.utils.AppLogUtils;
import com.eltator.gamesdk.utils.GDTActionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, run under Robolectric against the server stand-in (see README):
 * mvn -B -q test -Dtest=Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        GameServer server = GameServer.start();
        // This must be set before any service call, since BaseService reads the property on each
        // request to redirect it here.
        System.setProperty("gamesdk.server", server.url());

        TwBaseInfo.gAppId = "1001";
        TwBaseInfo.gChannelId = "1";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        metaData.putBoolean("ELTATOR_APPLOG", true);
        metaData.putInt("ELTATOR_JRTT_APPIID", 1234);
        metaData.putBoolean("ISGDTACTION", true);
        metaData.putString("GDTSERACTIONSETID", "555");
        metaData.putString("GDTAPPSECRETKEY", "example-key");
        // The meta-data is placed in Robolectric's package info before init, because init starts
        // the analytics helpers, and these read it then.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        TwLoginControl.getInstance().init(activity);

        LoginService login = new LoginService();
        // The reply's msg carries the session from the code request, and phoneLogin needs that
        // session together with the code the server issued for the same phone.
        CommenHttpResult code = (CommenHttpResult) LoginServiceTest
                .await(handler -> login.getLoginVerificationCode("13800000001", handler)).obj;
        System.out.println("code request: ret " + code.getRet() + ", session " + code.getMsg());
        LoginReturn user = (LoginReturn) LoginServiceTest
                .await(handler -> login.phoneLogin(server.lastCode("13800000001"), code.getMsg(), "7", "8", handler)).obj;
        System.out.println("SMS login: ret " + user.getRet() + ", user " + user.getUname() + ", session " + user.getSessionid());
        // uploadGameInfo answers with an int, and 1 means the server knew the user.
        System.out.println("login log: " + login.uploadGameInfo(user.getUname(), "1001", "s1"));

        PayService pay = new PayService();
        System.out.println("Alipay order: " + pay.alipayUpload("1001", "key", "s1", "6", user.getUname(), "7", "c", "game-order-1", "8"));
        // This prints 0, since this server answers every order-result query with 0.
        System.out.println("pay result: " + pay.getPayResult("game-order-1"));

        AppLogUtils.setRegister("phone", true);
        GDTActionUtils.register();
        AppLogUtils.setPurchase("gem", "pack", "game-order-1", 1, "alipay", "game", true, 6);
        GDTActionUtils.purchase();
        server.stop();
    }
}
