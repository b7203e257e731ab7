/*
 * Turns the server's product list into purchase views on the payment screen, then starts the
 * billing client. onResult clears the old product views, records every SKU in payment.skuList, and
 * places each item in a layout chosen by product_type and SKU substring. Click listeners check
 * owned products and the user's cached points. They then write the chosen item, price, SKU and pay
 * type into shared fields on the payment activity and call AtvPayment.requestPurchase. The billing
 * client is built and connected only after every view is added, with the activity as its purchase
 * listener.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.view.View;

import common.util.JsonUtils;
import app.photo.ItemInfo;
import app.ads.DialogClickListener;
import app.ads.ItemClickListener;
import app.api.ApiCallback;
import app.util.FormatUtils;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.ui.item.DevPaymentItemView;
import app.ui.item.PaymentItemView;
import com.google.gson.JsonObject;
import retrofit2.Call;

import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;
import com.android.billingclient.api.BillingClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListCallback2 extends ApiCallback {

    public final Dialog dialog;
    public final AtvPayment payment;

    public ProductListCallback2(AtvPayment adPayment, Context activity, String idx, Dialog dialog) {
        super(activity, idx);
        this.payment = adPayment;
        this.dialog = dialog;
    }

    @Override
    public void onResult(int code, String msg, JSONObject obj) {
        JsonUtils.dismiss(this.dialog);
        // Views are cleared before the code is checked, so an error reply leaves the product lists
        // empty rather than showing stale items.
        AtvPayment.clearProductViews(this.payment);

        if (code != 0) {
            new DialogHelper().showMessage(this.payment, msg);
            return;
        }

        JSONArray jsonArray = JsonUtils.getArray(obj, "data");
        // The list is replaced on each load, so reloading does not duplicate entries. Every item's
        // SKU is added, including items that get no view.
        this.payment.skuList = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = JsonUtils.getObject(jsonArray, i);

            final String type = JsonUtils.getString(item, "product_type");
            final String productId = JsonUtils.getString(item, "sku");

            this.payment.skuList.add(productId);

            DevPaymentItemView subItemV = null;
            PaymentItemView normalItemV = null;
            // One variable serves both auto_ticket and booster items; their shared click handler
            // tells them apart by the view's SKU.
            PaymentItemView ticketItemV = null;

            // Type "H" gets the developer item view. For type "P", the substrings are tested in
            // order remove_ad, auto_ticket, booster, and only the first match applies. For
            // example, an SKU containing both "auto_ticket" and "booster" lands in
            // voteProductLayout. Other types, and "P" SKUs matching none of the substrings, get no
            // view.
            if (type.equals("H")) {
                subItemV = new DevPaymentItemView(this.payment);
                subItemV.setData(item);
                this.payment.hProductLayout.addView(subItemV);
            } else if (type.equals("P")) {
                if (productId.contains("remove_ad")) {
                    normalItemV = new PaymentItemView(this.payment);
                    normalItemV.setData(item);
                    this.payment.adProductLayout.addView(normalItemV);
                } else if (productId.contains("auto_ticket")) {
                    ticketItemV = new PaymentItemView(this.payment);
                    ticketItemV.setData(item);
                    this.payment.voteProductLayout.addView(ticketItemV);
                } else if (productId.contains("booster")) {
                    ticketItemV = new PaymentItemView(this.payment);
                    ticketItemV.setData(item);
                    this.payment.voteBoosterLayout.addView(ticketItemV);
                }
            }

            // "H" items skip the owned-product and point checks and go straight to an in-app
            // purchase with pay type "A".
            if (subItemV != null) {
                subItemV.setOnClickViewListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, JSONObject item) {

                        // These fields live on the shared activity and are overwritten by every
                        // click. They are set right before requestPurchase so they describe the
                        // item just clicked.
                        payment.payType = "A";
                        payment.selectedItem = item;
                        final int no = JsonUtils.getInt(payment.selectedItem, "no");
                        payment.price = JsonUtils.getInt(payment.selectedItem, "price");
                        payment.sku = JsonUtils.getString(payment.selectedItem, "sku");

                        AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                    }
                });
            }

            if (normalItemV != null) {
                normalItemV.setOnClickViewListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, JSONObject item) {
                        // 00. 현재 광고제거상품 구입했는지 확인
                        ItemInfo productRemoveAd = AtvPayment.findOwnedProduct(payment, "remove_ad");
                        // An already owned remove_ad product stops the purchase, so it cannot be
                        // bought twice.
                        if (productRemoveAd != null) {
                            // [구입 되었을 경우]
                            new DialogHelper().showMessage(payment, "광고제거상품은 이미 보유중입니다.");
                            return;
                        }


                        // Pay type starts as "A"; only choosing the point option in the dialog
                        // below changes it to "P".
                        payment.payType = "A";
                        payment.selectedItem = item;
                        final int no = JsonUtils.getInt(payment.selectedItem, "no");
                        payment.price = JsonUtils.getInt(payment.selectedItem, "price");
                        payment.sku = JsonUtils.getString(payment.selectedItem, "sku");

                        final JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(payment, "spu.pn.user", "SPU_K_USER_INFO");
                        // Points come from the user info cached in preferences, not from a fresh
                        // server reply.
                        final int point = JsonUtils.getInt(userInfo, "point");

                        // Equality qualifies: with price 2500, holding 2500 points shows the
                        // point-or-in-app choice, while holding 2000 goes straight to an in-app
                        // purchase.
                        if (point >= payment.price) {
                            // [포인트 구매 가능]
                            String msg = String.format("보유하고 있는 포인트 %sP로 구매할 수 있습니다.\n\n"
                                            + "사용 포인트 : %sP\n\n"
                                            + "포인트로 구매하시겠습니까?",
                                    FormatUtils.formatWon(point),
                                    FormatUtils.formatWon(payment.price));

                            DialogHelper dialogHelper = new DialogHelper();
                            dialogHelper.listener = new DialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog, int which) {
                                    // 1: 포인트로 구매, 3: 인앱결제
                                    if (which == 1) {
                                        payment.payType = "P";
                                        AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                                    } else if (which == 3) {
                                        // The in-app option reuses the "A" pay type set before the
                                        // dialog opened.
                                        AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                                    }
                                }
                            };
                            // The false argument and the three labels (confirm, cancel, in-app)
                            // are passed to DialogHelper, which decides how the clicks map to
                            // which.
                            dialogHelper.showChoiceDialog(payment, msg, false, new String[]{"확인", "취소", "인앱결제할게요"});

                        } else {
                            AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                        }

                    }
                });
            }

            if (ticketItemV != null) {
                ticketItemV.setOnClickViewListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, JSONObject item) {
                        // Both auto_ticket and booster items are PaymentItemView instances, so
                        // this cast holds for views registered in this loop.
                        PaymentItemView viewItem = (PaymentItemView) view;


                        // The SKU is read from the view to decide which owned-product check
                        // applies.
                        String productIdToClick = viewItem.getSKU();

                        if (productIdToClick.contains("auto_ticket")) {
                            // 00. 현재 투표권 자동 충전 상품 구입했는지 확인
                            ItemInfo productAutoTicket = AtvPayment.findOwnedProduct(payment, "auto_ticket");
                            if (productAutoTicket != null) {
                                // [구입 되었을 경우]
                                String msg = "'투표권 자동 충전' 상품은 이미 보유중입니다.\n\n유효기간 종료 후에 구매 바랍니다.\n\n\n"
                                        + "상품명 : %s\n\n유효기간 : %s";
                                // The owned item's value fills the product-name slot and its key
                                // fills the expiry slot of the message.
                                msg = String.format(msg, productAutoTicket.value, productAutoTicket.key);
                                new DialogHelper().showMessage(payment, msg);
                                return;
                            }
                        }

                        // This is a separate if rather than else-if, so an SKU containing both
                        // substrings is checked against both owned products.
                        if (productIdToClick.contains("booster")) {
                            // 00. 현재 부스터 상품 구입했는지 확인
                            ItemInfo productBooster = AtvPayment.findOwnedProduct(payment, "booster");
                            if (productBooster != null) {
                                // [구입 되었을 경우]
                                String msg = "'투표권 X2 부스터' 상품은 이미 보유중입니다.\n\n유효기간 종료 후에 구매 바랍니다.\n\n\n"
                                        + "상품명 : %s\n\n유효기간 : %s";
                                msg = String.format(msg, productBooster.value, productBooster.key);
                                new DialogHelper().showMessage(payment, msg);
                                return;
                            }
                        }

                        // From here the flow matches the remove_ad handler: set shared fields,
                        // then offer points when the cached balance covers the price.
                        payment.payType = "A";
                        payment.selectedItem = item;
                        final int no = JsonUtils.getInt(payment.selectedItem, "no");
                        payment.price = JsonUtils.getInt(payment.selectedItem, "price");
                        payment.sku = JsonUtils.getString(payment.selectedItem, "sku");

                        final JSONObject userInfo = AppPrefs.getInstance().getJsonObjectPref(payment, "spu.pn.user", "SPU_K_USER_INFO");
                        final int point = JsonUtils.getInt(userInfo, "point");

                        if (point >= payment.price) {
                            // [포인트 구매 가능]
                            String msg = String.format("보유하고 있는 포인트 %sP로 구매할 수 있습니다.\n\n"
                                            + "사용 포인트 : %sP\n\n"
                                            + "포인트로 구매하시겠습니까?",
                                    FormatUtils.formatWon(point),
                                    FormatUtils.formatWon(payment.price));

                            DialogHelper dialogHelper = new DialogHelper();
                            dialogHelper.listener = new DialogClickListener() {
                                @Override
                                public void onDialogClick(DialogInterface dialog, int which) {
                                    // 1: 포인트로 구매, 3: 인앱결제
                                    if (which == 1) {
                                        payment.payType = "P";
                                        // The point path is the only one that switches pay type to
                                        // "P" before requesting the purchase.
                                        AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                                    } else if (which == 3) {
                                        AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                                    }
                                }
                            };
                            dialogHelper.showChoiceDialog(payment, msg, false, new String[]{"확인", "취소", "인앱결제할게요"});

                        } else {
                            // When points fall short, the purchase proceeds directly as an in-app
                            // payment with pay type "A".
                            AtvPayment.requestPurchase(payment, no, payment.price, payment.sku);
                        }


                    }
                });
            }
        }

        // 2. Build Client
        BillingClient billingClient = BillingClient.newBuilder(payment).setListener(payment).enablePendingPurchases().build();
        // Each successful list load builds a new client and replaces the one stored on the
        // activity. Error replies return earlier and never reach this point.
        payment.billingClient = billingClient;
        // The setup listener is bound to the activity and receives the result of startConnection.
        BillingSetupListener setupListener = new BillingSetupListener(payment);

        // 3. Connect Check
        billingClient.startConnection(setupListener);
    }


    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        // A failure leaves the existing product views untouched, because clearProductViews runs
        // only in onResult.
        JsonUtils.dismiss(this.dialog);

    }
}
