/*
 * Tests LoginService against a fresh local GameServer in each test, reached through the server
 * property. Handler-based calls go through await, which pumps the main looper until their message
 * arrives; the other calls return their results directly. Each test uses its own phone number, and
 * the random SMS codes are read back from the server with lastCode.
 */
package com.eltator.gamesdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.eltator.gamesdk.net.model.CommenHttpResult;
import com.eltator.gamesdk.net.model.LoginReturn;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
    static final String APPID = "1001";
    private final LoginService service = new LoginService();
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        System.setProperty(BaseService.SERVER_PROPERTY, server.url());
        TwBaseInfo.gAppId = APPID;
        // A real activity is used as context because the service shows toasts and reads the
        // Android ID through gContext.
        TwBaseInfo.gContext = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Clearing the property keeps later tests in the same JVM from aiming at a stopped server.
        System.clearProperty(BaseService.SERVER_PROPERTY);
    }

    /** Runs a job that answers through a handler on the main looper, and returns its message. */
    public static Message await(Consumer<Handler> job) throws InterruptedException {
        // The one-element array lets the lambda store the message, since captured locals must be
        // effectively final.
        Message[] got = new Message[1];
        job.accept(new Handler(Looper.getMainLooper(), message -> {
            // The message is copied because the looper recycles the original once the callback
            // returns.
            got[0] = Message.obtain(message);
            return true;
        }));
        // Polls at most 1000 times at 10 ms, about 10 seconds; each idle runs the messages already
        // posted to the main looper, and on timeout null is returned.
        for (int i = 0; i < 1000 && got[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return got[0];
    }

    private String requestLoginCode(String phone) throws InterruptedException {
        Message message = await(handler -> service.getLoginVerificationCode(phone, handler));
        // 10029 is the what of the code-request reply, and its msg is the session that phoneLogin
        // needs next.
        assertEquals(10029, message.what);
        return ((CommenHttpResult) message.obj).getMsg();
    }

    private String register(String phone, String pwd) throws Exception {
        String session = service.getRegisterVerificationCode(APPID, phone).getMsg();
        // The code is read from the server for this phone after the request, so it is the one just
        // issued for this session.
        return service.registerByPhone(APPID, session, pwd, server.lastCode(phone)).getUname();
    }

    @Test
    public void smsLoginSignsInWithTheSentCode() throws Exception {
        String session = requestLoginCode("13800000001");
        Message message = await(handler -> service.phoneLogin(server.lastCode("13800000001"), session, "7", "8", handler));

        // 10030 is the what of the SMS login reply both on success and on refusal, as the next
        // test shows.
        assertEquals(10030, message.what);
        LoginReturn login = (LoginReturn) message.obj;
        assertEquals(1, login.getRet());
        assertEquals("13800000001", login.getUname());
        assertNotNull(login.getSessionid());
    }

    @Test
    public void smsLoginWithAWrongCodeIsRefused() throws Exception {
        String session = requestLoginCode("13800000001");
        // Picks a code different from the one sent: 0000, or 0001 when 0000 happens to be the real
        // code.
        String wrong = server.lastCode("13800000001").equals("0000") ? "0001" : "0000";
        Message message = await(handler -> service.phoneLogin(wrong, session, "7", "8", handler));

        assertEquals(10030, message.what);
        assertEquals(0, ((LoginReturn) message.obj).getRet());
        assertEquals(GameServer.WRONG_CODE, ((LoginReturn) message.obj).getError());
    }

    @Test
    public void unreachableServerFailsTheHandlerJobsAndShowsTheToast() throws Exception {
        // With the server stopped, every request fails to connect, state stays 0, and both jobs
        // report -10000.
        server.stop();

        assertEquals(-10000, await(handler -> service.getLoginVerificationCode("13800000001", handler)).what);
        // The failed code request also shows this toast, while the failed phoneLogin is checked
        // only by its what.
        assertEquals("发送验证码失败，请检查网络", ShadowToast.getTextOfLatestToast());
        assertEquals(-10000, await(handler -> service.phoneLogin("1234", "session", "7", "8", handler)).what);
    }

    @Test
    public void oneTapSignInLogsInTheNamedAccount() throws Exception {
        // sendMsgToLogin logs in an existing account by name, so the account is registered first;
        // 10028 is the what of its reply.
        register("13800000002", "secret");
        Message message = await(handler -> service.sendMsgToLogin("13800000002", "7", "8", handler));

        assertEquals(10028, message.what);
        assertEquals("13800000002", ((LoginReturn) message.obj).getUname());
    }

    @Test
    public void phoneRegistrationMakesTheAccount() throws Exception {
        assertEquals("13800000003", register("13800000003", "secret"));
    }

    @Test
    public void bindPhoneNeedsTheSentCode() throws Exception {
        register("13800000004", "secret");
        // The code is sent to the new number under the given session, and both bindPhone calls
        // reuse that session.
        assertEquals(1, service.bindPhoneCode("13800000004", APPID, "13900000004", "bind-session"));
        String wrong = server.lastCode("13900000004").equals("0000") ? "0001" : "0000";

        // On refusal bindPhone gives the server's error code, and on success it gives 1.
        assertEquals(GameServer.WRONG_CODE, service.bindPhone(APPID, wrong, "bind-session"));
        assertEquals(1, service.bindPhone(APPID, server.lastCode("13900000004"), "bind-session"));
    }

    @Test
    public void bindMailNeedsThePassword() throws Exception {
        register("13800000005", "secret");

        // bindMail returns only 1 or 0, and the password must match the registered one.
        assertEquals(1, service.bindMail("13800000005", "secret", "player@example.com"));
        assertEquals(0, service.bindMail("13800000005", "wrong", "player@example.com"));
    }

    @Test
    public void passwordResetByPhoneSetsTheNewPassword() throws Exception {
        register("13800000006", "secret");
        // The phone doubles as the account name because phone registration names the account after
        // it; msg is the session used by the next two calls.
        String session = service.findPasswordCode("13800000006", "13800000006", APPID).getMsg();

        // The check must succeed for this session before findPassword may reset the password.
        assertEquals(1, service.findPasswordCodeCheck("13800000006", server.lastCode("13800000006"), APPID, session));
        assertEquals(1, service.findPassword("13800000006", "fresh", APPID, session));
        // bindMail passing with fresh shows that the reset took effect.
        assertEquals(1, service.bindMail("13800000006", "fresh", "player@example.com"));
    }

    @Test
    public void changePasswordNeedsTheOldPassword() throws Exception {
        register("13800000007", "secret");

        assertEquals(1, service.changePassword("13800000007", "secret", "fresh", APPID, "s"));
        // The first call set the password to fresh, so secret no longer matches as the old
        // password.
        assertEquals(GameServer.WRONG_PASSWORD, service.changePassword("13800000007", "secret", "other", APPID, "s"));
    }

    @Test
    public void loginLogKnowsOnlyAccounts() throws Exception {
        register("13800000008", "secret");

        assertEquals(1, service.uploadGameInfo("13800000008", APPID, "s1"));
        // An unknown name gives the error code rather than 0.
        assertEquals(GameServer.UNKNOWN_USER, service.uploadGameInfo("nobody", APPID, "s1"));
    }

    @Test
    public void logoutIsAccepted() throws Exception {
        // logout needs no account or session and returns 1.
        assertEquals(1, service.logout(APPID));
    }
}
