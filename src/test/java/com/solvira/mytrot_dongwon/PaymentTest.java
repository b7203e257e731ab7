/*
 * Payment tests open AtvPayment from the More tab's pay row. They check three purchase paths
 * against the server store's tables and the app's shared preferences: trading points for vote
 * tickets, buying through the billing client, and paying for a booster with points. A purchase the
 * billing client should report is queued with BillingClient.setNextPurchase before the pay button
 * is tapped, and is cleared after each test, so an unpaid flow is the default. ShadowAlertDialog
 * is reset before each action, so the latest alert found afterwards was raised by that action.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import app.ui.item.PaymentItemView;
import app.util.AppPrefs;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** AtvPayment (products, points to vote tickets, Play purchase through the billing stand-in, owned items). */
public class PaymentTest extends AppTestBase {

    @After
    public void unpaid() {
        // Clearing the queued purchase keeps a paid purchase from carrying into the next test,
        // where a tap would otherwise come back paid.
        BillingClient.setNextPurchase(null);
    }

    /** A signed-in member with the given points (on the server and in the stored user info). */
    private JsonObject member(double point) throws Exception {
        JsonObject m = signedInMember();
        m.addProperty("point", point);
        m.addProperty("ticket_init_date", backend.Store.today()); // today's free tickets already taken
        // Saving the member as the login user makes the screen's locally stored balance match the
        // server's point value.
        AppPrefs.getInstance().saveLoginUser(app, new org.json.JSONObject(m.toString()));
        return m;
    }

    /** The payment screen as the more tab's pay row opens it, with its products and owned items loaded. */
    private AtvPayment open() {
        openMore().findViewById(R.id.basePay).performClick();
        AtvPayment pay = follow(AtvPayment.class);
        // The screen is ready once the booster list holds its one product and the owned-items call
        // has gone out; the idle lets that result land, and the reset drops alerts shown while
        // loading.
        waitUntil("products", () -> pay.voteBoosterLayout.getChildCount() == 1 && server.calls.contains("memberItem.get_all"));
        idle(200);
        ShadowAlertDialog.reset();
        return pay;
    }

    private static AlertDialog dialog() {
        // Waits for any AlertDialog; callers reset the shadow beforehand so the one found is new.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }


    private static void press(AlertDialog d, int button) {
        // Resetting before the click means the next dialog() only returns an alert raised by this
        // press.
        ShadowAlertDialog.reset();
        d.getButton(button).performClick();
        idle(100);
    }

    /**
     * Counts rows of a server table whose field, read as a string, equals the value.
     */
    private int rows(String table, String key, String value) {
        int n = 0;
        for (JsonElement e : server.store.table(table)) if (value.equals(e.getAsJsonObject().get(key).getAsString())) n++;
        return n;
    }

    @Test
    public void productsAreListedByType() throws Exception {
        member(0);
        AtvPayment pay = open();
        // One product in each of the four lists matches the 4 SKUs kept in skuList.
        assertEquals(1, pay.hProductLayout.getChildCount());
        assertEquals(1, pay.adProductLayout.getChildCount());
        assertEquals(1, pay.voteProductLayout.getChildCount());
        PaymentItemView booster = (PaymentItemView) pay.voteBoosterLayout.getChildAt(0);
        assertEquals("mytrot.booster_30", booster.getSKU());
        assertEquals("4,900원", booster.priceText.getText().toString());
        assertEquals(4, pay.skuList.size());
    }

    @Test
    public void pointsBuyTwoVoteTicketsEach() throws Exception {
        JsonObject m = member(100);
        AtvPayment pay = open();
        // The seek bar's maximum equals the 100 points owned.
        assertEquals(100, pay.seekBar.getMax());
        pay.pointEdit.setText("30");
        idle(100);
        // Each point buys two tickets: 30 points show as 60, and after the trade 100 − 30 = 70
        // points remain with vote_cnt 60.
        assertEquals("60장", pay.tradeVoteText.getText().toString());
        pay.tradeButton.performClick();
        AlertDialog confirm = dialog();
        assertTrue(message(confirm).contains("투표권 60장으로 교환"));
        press(confirm, DialogInterface.BUTTON_POSITIVE);
        AlertDialog done = dialog();
        assertEquals("교환이 완료 되었습니다.", message(done));
        assertEquals(70.0, m.get("point").getAsDouble(), 0.001);
        assertEquals(60, m.get("vote_cnt").getAsInt());
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void tooFewOrMorePointsThanOwnedAreRefused() throws Exception {
        JsonObject m = member(100);
        AtvPayment pay = open();
        // 9 is below the 10-point minimum and is refused on the device, so buy_vote_ticket is
        // never called.
        pay.pointEdit.setText("9");
        idle(100);
        pay.tradeButton.performClick();
        assertEquals("10P 이상 부터 교환할 수 있습니다.", message(dialog()));
        assertFalse(server.calls.contains("point.buy_vote_ticket"));

        m.addProperty("point", 20.0); // spent elsewhere: the stored balance is stale
        pay.pointEdit.setText("50");
        idle(100);
        ShadowAlertDialog.reset();
        // The screen still believes 100 points and offers the 50-point trade; the server holds 20
        // and refuses, so points, tickets and the open screen are unchanged.
        pay.tradeButton.performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("보유 포인트가 부족합니다.", message(dialog()));
        assertEquals(20.0, m.get("point").getAsDouble(), 0.001);
        assertEquals(0, m.get("vote_cnt").getAsInt());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void unpaidPlayPurchaseRecordsNothing() throws Exception {
        JsonObject m = member(0);
        AtvPayment pay = open();
        ((PaymentItemView) pay.adProductLayout.getChildAt(0)).btnPay.performClick();
        waitUntil("order", () -> server.calls.contains("pay.order_add"));
        // The idle gives a late sales_add time to appear before its absence is asserted.
        idle(500);
        assertFalse(server.calls.contains("pay.sales_add"));
        assertEquals(0, rows("member_items", "member_no", m.get("member_no").getAsString()));
        assertFalse(app.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false));
    }

    @Test
    public void paidPlayPurchaseIsRecordedWithItsOrderAndPriceAndOwned() throws Exception {
        JsonObject m = member(0);
        AtvPayment pay = open();
        // The queued purchase JSON carries productId, orderId and purchaseToken, and the billing
        // client reports it for the next purchase flow.
        BillingClient.setNextPurchase(new Purchase(
                "{\"productId\":\"mytrot.remove_ad\",\"orderId\":\"GPA.1234\",\"purchaseToken\":\"tok-1\"}", ""));
        ((PaymentItemView) pay.adProductLayout.getChildAt(0)).btnPay.performClick();
        AlertDialog done = dialog();
        assertEquals("감사합니다.\n앞으로 광고는 모두 제거됩니다.", message(done));
        JsonObject order = server.store.table("pay_orders").get(0).getAsJsonObject();
        JsonObject sale = server.store.table("pay_sales").get(0).getAsJsonObject();
        // The sale points back to its order by order_no, records the 5900 price and the billing
        // orderId, and has pay_type A, against P for the points payment below.
        assertEquals(order.get("no").getAsInt(), sale.get("order_no").getAsInt());
        assertEquals(5900, sale.get("price").getAsInt());
        assertEquals("GPA.1234", sale.get("order_id").getAsString());
        assertEquals("A", sale.get("pay_type").getAsString());
        assertEquals(1, rows("member_items", "member_no", m.get("member_no").getAsString()));
        // Owning the ad-removal item also sets the SPU_K_IS_HAVE_AD_REMOVE_ITEM preference.
        assertTrue(app.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", false));
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(pay.isFinishing());

        // Opened again, the owned item is found before anything is ordered.
        AtvPayment again = open();
        ((PaymentItemView) again.adProductLayout.getChildAt(0)).btnPay.performClick();
        assertEquals("광고제거상품은 이미 보유중입니다.", message(dialog()));
        assertEquals(1, server.store.table("pay_orders").size());
    }

    @Test
    public void boosterPaidByPointsSetsTheBoosterItem() throws Exception {
        JsonObject m = member(5000);
        AtvPayment pay = open();
        ((PaymentItemView) pay.voteBoosterLayout.getChildAt(0)).btnPay.performClick();
        AlertDialog offer = dialog();
        // The booster costs 4,900 points: 5000 − 4900 leaves 100, the sale has pay_type P, and the
        // booster flag and one member_items row are set.
        assertTrue(message(offer).contains("사용 포인트 : 4,900P"));
        press(offer, DialogInterface.BUTTON_POSITIVE);
        dialog();
        assertEquals(100.0, m.get("point").getAsDouble(), 0.001);
        JsonObject sale = server.store.table("pay_sales").get(0).getAsJsonObject();
        assertEquals("P", sale.get("pay_type").getAsString());
        assertEquals(4900, sale.get("price").getAsInt());
        assertTrue(app.getSharedPreferences("spu.pn.sys", 0).getBoolean("SPU_K_IS_HAVE_BOOSTER_ITEM", false));
        assertEquals(1, rows("member_items", "sku", "mytrot.booster_30"));
    }

    @Test
    public void anOwnedAutoTicketIsNotSoldAgain() throws Exception {
        member(0);
        AtvPayment pay = open();
        // Bought through the stand-in store, then the screen opened anew.
        BillingClient.setNextPurchase(new Purchase(
                "{\"productId\":\"mytrot.auto_ticket_30\",\"orderId\":\"GPA.77\",\"purchaseToken\":\"tok-77\"}", ""));
        ((PaymentItemView) pay.voteProductLayout.getChildAt(0)).btnPay.performClick();
        // Dismisses the purchase alert before the screen is opened again.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        AtvPayment again = open();
        ((PaymentItemView) again.voteProductLayout.getChildAt(0)).btnPay.performClick();
        String msg = message(dialog());
        // The refusal names the auto-charge product and its 30-day item, and the order count stays
        // 1, so the second tap never reached order_add.
        assertTrue(msg, msg.contains("'투표권 자동 충전' 상품은 이미 보유중입니다."));
        assertTrue(msg, msg.contains("투표권 자동 충전 (30일)"));
        assertEquals(1, server.store.table("pay_orders").size());
    }
}
