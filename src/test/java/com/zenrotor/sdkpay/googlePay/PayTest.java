/*
 * Each test drives the game's ylPay call through the host with a JSON payment request, then reads
 * the in-memory SDK server's orders and reports, and the last message sent to the game. setUp
 * signs up a payer first, so every payment runs with a session. deliverPurchase stands in for the
 * Play Store: it broadcasts a PURCHASES_UPDATED intent for the billing client and lets the host
 * settle before the asserts read any state.
 */
package com.zenrotor.sdkpay.googlePay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.facebook.AccessToken;
import com.zenrotor.gamesdk.SdkCoreTest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import host.AppHost;

/** ylPay: server order, the store purchase, the server check, and the result to the game. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PAY = "{\"productId\":\"coins_100\",\"productName\":\"100 coins\",\"productDesc\":\"coins\","
            + "\"price\":4.99,\"orderID\":\"cp-1\",\"extension\":\"x\",\"currency\":\"USD\",\"serverId\":\"s1\","
            + "\"serverName\":\"Server 1\",\"roleId\":\"r1\",\"roleName\":\"Hero\",\"roleLevel\":\"\",\"vip\":\"2\"}";
    /**
     * The expected answers are compared as exact strings, so key order counts: this path puts
     * cpOrderID before status, while the answers for a rejected request, checked in the last test,
     * put status first.
     */
    private static final String FAILED = "YlKit.GetMsg OnYLPayResult|{\"cpOrderID\":\"cp-1\",\"status\":\"false\"}";
    private static final String PAID = "YlKit.GetMsg OnYLPayResult|{\"cpOrderID\":\"cp-1\",\"status\":\"true\"}";

    @Rule
    public final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The server refuses pay/order without a session token, so without this sign-up no order
        // could be opened.
        SdkCoreTest.signUp(host, "payer@example.com", "secret1");
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been sent to the game yet, since get(-1) is
     * out of range.
     */
    private String lastMessage() {
        List<String> messages = host.messages();
        return messages.get(messages.size() - 1);
    }

    /** The purchase as the Play Store hands it to the billing client. */
    private void deliverPurchase(String productId, String purchaseToken) {
        deliverPurchase(BillingClient.BillingResponseCode.OK, productId, purchaseToken, "");
    }

    /** The store's answer with that response code, holding a purchase made for that server order. */
    private void deliverPurchase(int responseCode, String productId, String purchaseToken, String orderId) {
        String json = "{\"orderId\":\"GPA.1\",\"packageName\":\"com.zenrivan.mfadom\",\"productId\":\"" + productId
                + "\",\"purchaseTime\":1,\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\",\"acknowledged\":false,"
                + "\"obfuscatedProfileId\":\"" + orderId + "\"}";
        Intent intent = new Intent("com.android.vending.billing.PURCHASES_UPDATED");
        intent.putExtra("RESPONSE_CODE", responseCode);
        intent.putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(json)));
        intent.putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("sig")));
        // The broadcast is delivered asynchronously, so settle() must follow before any assert
        // reads the server or the message list.
        host.app.sendBroadcast(intent);
        host.settle();
    }

    @Test
    public void storeUnavailableAnswersFalse() throws Exception {
        host.unity("ylPay", PAY);
        // The server order is opened before the store is reached, so one order exists here even
        // though no purchase follows.
        assertEquals(1, host.server.orders.size());
        Map<String, String> order = host.server.orders.values().iterator().next();
        assertEquals("coins_100", order.get("product_id"));
        assertEquals("cp-1", order.get("cp_order_id"));
        assertEquals(FAILED, lastMessage());
        assertTrue(host.toasts().contains("Google Play service is disconnected, please try again later"));
    }

    @Test
    public void deliveredPurchaseIsCheckedAndPaid() throws Exception {
        // The payer is signed in to Facebook too, and Facebook's profile of them has not come.
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "app", "fb-8", null, null, null, null,
                new Date(4102444800000L), null, null));
        host.unity("ylPay", PAY);
        try {
            deliverPurchase("coins_100", "token-1");
        } finally {
            // Clearing the token in finally keeps a failed delivery from leaving this Facebook
            // session on for later tests.
            AccessToken.setCurrentAccessToken(null);
        }
        assertEquals(PAID, lastMessage());
        Map<String, String> order = host.server.orders.values().iterator().next();
        assertEquals("true", order.get("paid"));
        // The report's orderNo must match the server order id, not cp-1, and amount is the price
        // 4.99 sent as text.
        Map<String, String> report = host.server.reports.get(host.server.reports.size() - 1);
        assertEquals("copyFbData/copyOrderData", report.get("path"));
        assertEquals(order.get("order_id"), report.get("orderNo"));
        assertEquals("4.99", report.get("amount"));
    }

    @Test
    public void alreadyOwnedUnverifiedPurchaseIsCheckedAndPaid() throws Exception {
        host.unity("ylPay", PAY);
        // Only one order exists, so its key is the server order id that the owned purchase must
        // carry.
        String orderId = host.server.orders.keySet().iterator().next();
        deliverPurchase(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED, "coins_100", "token-3", orderId);
        assertEquals("true", host.server.orders.get(orderId).get("paid"));
        assertEquals(PAID, lastMessage());
    }

    @Test
    public void reusedPurchaseTokenIsRefused() throws Exception {
        host.unity("ylPay", PAY);
        deliverPurchase("coins_100", "token-2");
        // Replacing cp-1 with cp-2 opens a second server order, so the later message can be told
        // apart from the first payment's.
        host.unity("ylPay", PAY.replace("cp-1", "cp-2"));
        // The same token-2 is sent again, so the server's set of used tokens refuses the check.
        // The second order stays open, giving two orders and a false answer for cp-2.
        deliverPurchase("coins_100", "token-2");
        assertEquals(FAILED.replace("cp-1", "cp-2"), lastMessage());
        assertEquals(2, host.server.orders.size());
    }

    @Test
    public void jsonMissingAKeyOrWithATextLevelOpensNoPaymentAndAnswersFalse() throws Exception {
        host.unity("ylPay", PAY.replace("\"currency\":\"USD\",", ""));
        assertTrue(host.server.orders.isEmpty());
        assertEquals("YlKit.GetMsg OnYLPayResult|{\"status\":\"false\",\"cpOrderID\":\"cp-1\"}", lastMessage());
        // The missing-key case already left orders empty, so this assert shows that a non-numeric
        // roleLevel also stops the order from being opened.
        host.unity("ylPay", PAY.replace("cp-1", "cp-2").replace("\"roleLevel\":\"\"", "\"roleLevel\":\"ten\""));
        assertTrue(host.server.orders.isEmpty());
        assertEquals("YlKit.GetMsg OnYLPayResult|{\"status\":\"false\",\"cpOrderID\":\"cp-2\"}", lastMessage());
    }
}
