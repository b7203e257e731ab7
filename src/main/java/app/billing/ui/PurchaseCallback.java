/*
 * Handles the server's reply to a purchase request from the payment screen. It closes the progress
 * dialog and shows a nonzero result code as a message. On success it stores the returned data as
 * the item type, then starts payment by pay type. Type A hands the matching SKU to the Play
 * billing client, and type P submits the purchase directly.
 */
package app.billing.ui;

import android.app.Dialog;
import android.content.Context;

import common.util.JsonUtils;
import com.google.gson.JsonObject;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;

import app.api.ApiCallback;
import app.util.DialogHelper;
import retrofit2.Call;

import org.json.JSONObject;

public class PurchaseCallback extends ApiCallback{

    final AtvPayment payment;
    final Dialog dialog;
    final String sku;



    public PurchaseCallback(AtvPayment payment, Context ctx, String resultMessgae, Dialog dialog, String sku){
        super(ctx, resultMessgae);
        this.payment = payment;
        this.dialog = dialog;
        this.sku = sku;
    }



    /* Override Method */
    @Override
    public void onResult(int resultCode, String resultMessage, JSONObject json){
        // Dismissed before the result code is checked, so the progress dialog closes on both error
        // and success.
        JsonUtils.dismiss(this.dialog);

        if(resultCode!=0){
            new DialogHelper().showMessage(this.payment, resultMessage);
            return;
        }

        // Set on every successful reply, before and whatever the pay-type branch.
        this.payment.itemType = JsonUtils.getValue(json, "data");

        if(this.payment.payType.equals("A")){    // type A: launch the Play billing flow for the matching SKU

            SkuDetails skuDetails = null;

            if(this.payment.skuDetailsList!=null){
                for(SkuDetails details : this.payment.skuDetailsList){
                    if(details.getSku().equals(this.sku)){
                        skuDetails = details;
                        break;
                    }
                }
            }

            // If the SKU list is null or no entry matches the requested SKU, no billing flow
            // starts and no message is shown.
            if(skuDetails!=null){
                BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                this.payment.billingClient.launchBillingFlow(this.payment, flowParams);
            }



        }else if(this.payment.payType.equals("P")){
            // Passes empty strings for the two trailing arguments on this path.
            this.payment.submitPurchase(this.sku, "", "");
        }
    }

    /**
     * A network failure only closes the dialog and shows the user no message.
     */
    @Override
    public void onFailure(Call<JsonObject> call, Throwable t){
        JsonUtils.dismiss(this.dialog);
    }



}
