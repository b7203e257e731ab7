/*
 * Shows one in-app product row with a name, a formatted won price and a badge chosen from the SKU.
 * setData keeps the JSON, so getSKU and the pay-button listener both read the record most recently
 * passed to setData.
 */
package app.ui.item;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.ItemClickListener;
import app.util.FormatUtils;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class PaymentItemView extends LinearLayout {
    public RelativeLayout btnPay = null;
    public TextView nameText = null;
    public TextView priceText = null;
    public ImageView imgAd = null;
    public ImageView imgTradeVote = null;
    public JSONObject data = null;
    public ItemClickListener clickListener = null;


    public PaymentItemView(Context context) {
        super(context);

        PaymentItemView.inflate(getContext(), R.layout.item_payment, this);

        btnPay = findViewById(R.id.btnPay);
        nameText = findViewById(R.id.txtName);
        priceText = findViewById(R.id.txtPrice);
        imgAd = findViewById(R.id.img_ad);
        imgTradeVote = findViewById(R.id.img_trade_vote);
        btnPay.setOnClickListener(new PaymentClickListener(this));
    }

    public String getSKU() {
        return JsonUtils.getString(data, "sku");
    }

    public void setData(JSONObject data) {
        this.data = data;

        String sku = JsonUtils.getString(data, "sku");

        // The badge depends on substrings of the SKU: "remove_ad" shows the ad badge, and
        // "auto_ticket" shows the vote badge, checked in that order. Any other SKU leaves both
        // badges as they were, so a reused view can keep an earlier product's badge.
        if (sku.contains("remove_ad")) {
            imgAd.setVisibility(VISIBLE);
            imgTradeVote.setVisibility(GONE);
        } else if (sku.contains("auto_ticket")) {
            imgAd.setVisibility(GONE);
            imgTradeVote.setVisibility(VISIBLE);
        }
        nameText.setText(JsonUtils.getString(data, "name"));
        priceText.setText(FormatUtils.formatNumber(JsonUtils.getString(data, "price")) + "원");
    }

    public void setOnClickViewListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
