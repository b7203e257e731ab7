/*
 * Handles the server reply to a ticket reward request for an InterstitialManager. On success it
 * saves the returned member, then sends the global ad listener AdType.none along with the new
 * ticket and point amounts. That happens either right after a toast or only once a message dialog
 * is closed. On failure it shows the error text when there is any and reports that no ad was
 * shown.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import app.ads.AdListener2;
import app.ads.AdType;
import app.ads.DialogClickListener;
import app.api.ApiCallback;

import common.util.JsonUtils;

import org.json.JSONObject;

public class TicketAdHandler extends ApiCallback {
    public final InterstitialManager parent;

    public TicketAdHandler(InterstitialManager parent, Context context, String callIdentifier)
    {
        super(context, callIdentifier);
        this.parent = parent;
    }

    @Override
    public void onResult(int resultCode, String message,  JSONObject responseJson)
    {
        try {
            // An error with a blank message neither shows anything nor notifies the listener.
            if(resultCode != 0 && !FormatUtils.isBlank(message)) {
                DialogHelper dialog = new DialogHelper();
                dialog.showMessage(parent.context, message);
                return;
            }

            if(resultCode==0) {
                JSONObject data = JsonUtils.getJSONObject(responseJson, "data");
                JSONObject member = JsonUtils.getJSONObject(data,"member");

                // 저장된 회원 정보 업데이트
                AppPrefs.getInstance().saveLoginUser(parent.context, member);
                // Missing amounts are passed on as -1 and -1.0.
                int amountTicketAd = JsonUtils.getIntOr(data, "amount_ticket_ad", -1);
                double pointAmount = JsonUtils.getDoubleOr(data, "point_amount", -1.0);

                // Users whose level is enough and whose full-screen ad setting is "Y" get a long
                // toast and an immediate callback. Everyone else sees a dialog, and the callback
                // waits for its OK or cancel.
                if(AppPrefs.getInstance().isUserLevelEnough(parent.context) && AppPrefs.getInstance().getUseAdFullScreen(parent.context).equals("Y"))
                {
                    DialogHelper.showToast(parent.context, message, 2);

                    AdListener2 listener = parent.globalListener;
                    if(listener != null) {
                        listener.onAdResult(AdType.none, false);
                        listener.onAdData(member, amountTicketAd, pointAmount);
                    }
                }
                else
                {
                    DialogHelper dialog = new DialogHelper();
                    // member and the two amounts are captured here, so the callback uses the
                    // values from this reply even when it fires later.
                    dialog.listener = new DialogClickListener() {
                        @Override
                        public void onDialogClick(DialogInterface dialog, int which)
                        {
                            AdListener2 listener = parent.globalListener;
                            if(listener != null) {
                                listener.onAdResult(AdType.none, false);
                                listener.onAdData(member, amountTicketAd, pointAmount);
                            }
                        }
                    };
                    dialog.showMessage(parent.context, message);
                }
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public void onFailure(retrofit2.Call<com.google.gson.JsonObject> call, Throwable t)
    {
        // A null throwable or a blank message skips the toast, but the listener is still told the
        // ad failed; onAdData is not called.
        String failMessage = t != null ? t.getMessage() : null;
        if(!FormatUtils.isBlank(failMessage)) {
            DialogHelper.showToast(parent.context, failMessage, 2);
        }

        AdListener2 listener = parent.globalListener;
        if(listener != null) {
            listener.onAdResult(AdType.none, false);
        }
    }

}
