/*
 * Runs ToPayActivity under Robolectric against a local PayServer and checks either the PayReq it
 * fills or the toast it shows; pay aims the payserver property at a port and returns the
 * activity's req field.
 */
package com.app.paual.sqapp;

import static org.junit.Assert.*;

import android.content.Intent;

import com.tencent.mm.opensdk.modelpay.PayReq;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class ToPayActivityTest {

    private static PayReq pay(int port, String money) throws Exception {
        System.setProperty("payserver", "http://127.0.0.1:" + port);
        // Cleared so that a toast left by an earlier pay call is not taken as this call's outcome.
        ShadowToast.reset();
        Intent it = new Intent().putExtra("money", money).putExtra("userid", "u7");
        PayReq req = ReflectionHelpers.getField(Robolectric.buildActivity(ToPayActivity.class, it).create().get(), "req");
        // Polls up to 200 times 25 ms; the reply is posted to the main looper, so each round idles
        // that looper to deliver it.
        for (int i = 0; i < 200 && req.prepayId == null && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return req;
    }

    @Test
    public void handsTheOrderToWeChat() throws Exception {
        PayReq req = pay(PayServer.start(), "12.50");
        assertEquals("YOUR_WECHAT_APP_ID", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertTrue(req.prepayId.startsWith("wx"));
    }

    @Test
    public void showsWhyNoOrderWasMade() throws Exception {
        // Empty money fails the server's money pattern, so the server answers FAIL.
        pay(PayServer.start(), "");
        assertEquals("下单失败！", ShadowToast.getTextOfLatestToast());
        // A port that was just bound and closed has no listener, so the request fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        pay(closed.getLocalPort(), "12.50");
        assertEquals("网络错误！", ShadowToast.getTextOfLatestToast());
    }
}
