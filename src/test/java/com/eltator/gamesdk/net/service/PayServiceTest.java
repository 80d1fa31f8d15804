/*
 * Tests PayService's order, order-result and platform-flag calls against a local GameServer
 * started for each test. The order calls share their arguments apart from the amount and the game
 * order id. The checks then look for that id, the money and the user in the pay data the server
 * returns.
 */
package com.eltator.gamesdk.net.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eltator.gamesdk.net.model.AlipayOrderResult;
import com.eltator.gamesdk.net.model.HeepayInfo;
import com.eltator.gamesdk.net.status.TwBaseInfo;
import com.eltator.gamesdk.server.GameServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {
    private static final String APPID = "1001";
    private final PayService service = new PayService();
    private GameServer server;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
        System.setProperty(BaseService.SERVER_PROPERTY, server.url());
        TwBaseInfo.gAppId = APPID;
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(BaseService.SERVER_PROPERTY);
    }

    @Test
    public void alipayOrderGivesTheOrderString() throws Exception {
        String order = service.alipayUpload(APPID, "key", "s1", "6", "player", "7", "c", "game-order-1", "8");

        // alipayUpload returns only the order string, whose fields appear in the order money,
        // user, order.
        assertTrue(order, order.contains("money=6&user=player&order=game-order-1"));
    }

    @Test
    public void unionPayOrderGivesTheOrderAndToken() throws Exception {
        AlipayOrderResult order = service.UpmpUpload(APPID, "key", "s1", "6", "player", "7", "c", "game-order-2", "8");

        assertEquals(1, order.getRet());
        // The token embeds the server's order id, which ties token and orderid to the same order.
        assertTrue(order.getToken(), order.getToken().contains("order=game-order-2&orderid=" + order.getOrderid()));
    }

    @Test
    public void wftWechatOrderGivesTheOrderAndItsPayWay() throws Exception {
        AlipayOrderResult order = service.wechatUpload(APPID, "key", "s1", "6", "player", "7", "c", "game-order-3", "8");

        assertTrue(order.getToken(), order.getToken().contains("order=game-order-3"));
        // 3 is the third of the server's pay ways, wft_wx, counted from 1.
        assertEquals("3", service.getWftPayWay(APPID));
    }

    @Test
    public void heepayWechatOrderGivesTheOrderAndToken() throws Exception {
        HeepayInfo order = service.heepayWechatUpload(APPID, "key", "s1", "6", "player", "7", "c", "game-order-4", "8");

        assertTrue(order.getToken(), order.getToken().contains("order=game-order-4&orderid=" + order.getOrderid()));
    }

    @Test
    public void payResultIsUnpaid() throws Exception {
        // This server reports every order as unpaid, so any id gives 0.
        assertEquals(0, service.getPayResult("game-order-5"));
    }

    @Test
    public void ordersWithoutAPositiveAmountAreRefused() throws Exception {
        // A zero amount and a non-numeric one are both refused: alipayUpload then gives an empty
        // string, while UpmpUpload keeps the refusal's ret 0 and error code.
        assertEquals("", service.alipayUpload(APPID, "key", "s1", "0", "player", "7", "c", "game-order-6", "8"));
        AlipayOrderResult order = service.UpmpUpload(APPID, "key", "s1", "six", "player", "7", "c", "game-order-6", "8");
        assertEquals(0, order.getRet());
        assertEquals(GameServer.WRONG_MONEY, order.getError());
    }

    @Test
    public void platformFlagsAnswerThePlatformAskedFor() {
        // With a matching sign the server returns the platform value it was sent, so each call
        // answers the platform it asked for.
        assertEquals("2", service.getChargePlatformFlag(APPID, "2", "player", "7", "8"));
        assertEquals("3", service.getLoginPlatformFlag(APPID, "3", "7", "8"));
        // The two calls leave two debug lines on the server, and the second recorded line ends
        // with the charge call's result, 2.
        assertEquals(2, server.infos.size());
        assertTrue(server.infos.get(1), server.infos.get(1).endsWith("getChargePlatformFlag result : 2"));
    }
}
