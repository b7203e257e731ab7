/*
 * Renders one purchasable product: its description as the name, its price with thousands
 * formatting and a won suffix, and an HTML description of the votes, points and bonuses it grants.
 * setData keeps the JSON so the pay-button listener can hand it to the item listener on click. A
 * click before setData passes null data.
 */
package app.ui.item;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.ItemClickListener;
import app.util.FormatUtils;

import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.R;

import org.json.JSONObject;

public class DevPaymentItemView extends LinearLayout {
    public View btnPay = null;
    public TextView nameText = null;
    public TextView priceText = null;
    public TextView descText = null;
    public JSONObject data = null;
    public ItemClickListener clickListener = null;


    public DevPaymentItemView(Context context) {
        super(context);

        LinearLayout.inflate(getContext(), R.layout.item_payment_dev, this);

        btnPay = findViewById(R.id.btnPay);
        nameText = findViewById(R.id.txtName);
        priceText = findViewById(R.id.txtPrice);
        descText = findViewById(R.id.txtDesc);
        btnPay.setOnClickListener(new DevPaymentClickListener(this));
    }

    public void setData(JSONObject data) {
        this.data = data;

        nameText.setText(JsonUtils.getString(data, "description"));
        priceText.setText(FormatUtils.formatNumber(JsonUtils.getString(data, "price")) + "원");


        // 설명 문단
        descText.setText("");
        // Clearing and hiding first means a rebound view keeps no description from an earlier
        // product when the block below is skipped.
        descText.setVisibility(View.GONE);

        int voteCnt = JsonUtils.getInt(data, "vote_cnt");
        int point = JsonUtils.getInt(data, "point");
        int bonus_vote_cnt = JsonUtils.getInt(data, "bonus_vote_cnt");
        int bonus_point = JsonUtils.getInt(data, "bonus_point");

        String deep_name = JsonUtils.getString(data, "tag");

        // A non-blank tag is wrapped in bold brackets with a trailing space, so tag "EVENT"
        // becomes "<b>[EVENT]</b> ". A blank tag is left unchanged before it is inserted into the
        // bonus line.
        if (!FormatUtils.isBlank(deep_name)) {
            deep_name = String.format("<b>[%s]</b> ", deep_name);
        }

        // The description appears only when both vote_cnt and point are positive; bonuses alone
        // never show it.
        if (voteCnt > 0 && point > 0) {
            String chulbyung;
            String bonus = "";

            chulbyung = String.format("투표권 <font color='#d4364f'>%d장</font>과 포인트 <font color='#d4364f'>%sP</font>를 선물로 드려요.",
                    voteCnt,
                    FormatUtils.formatWon(point)
            );

            // The bonus line takes one of three forms: both bonuses, votes only, or points only.
            // With neither, bonus stays empty. Unlike the main point amount, bonus numbers are
            // appended without number formatting.
            if (bonus_vote_cnt > 0 && bonus_point > 0) {
                bonus = "<br>* " + deep_name + "<font color='#d4364f'>보너스</font> 투표권 <font color='#d4364f'><b>" + bonus_vote_cnt + "장</b></font>과 포인트 <font color='#d4364f'><b>" + bonus_point + "P</b></font> 추가 *";
            } else if (bonus_vote_cnt > 0) {
                bonus = "<br>* " + deep_name + "<font color='#d4364f'>보너스</font> 투표권 <font color='#d4364f'><b>" + bonus_vote_cnt + "장</b></font> 추가 *";
            } else if (bonus_point > 0) {
                bonus = "<br>* " + deep_name + "<font color='#d4364f'>보너스</font> 포인트 <font color='#d4364f'><b>" + bonus_point + "P</b></font> 추가 *";
            }

            descText.setText(Html.fromHtml(chulbyung + bonus));
            descText.setVisibility(View.VISIBLE);
        }
    }

    public void setOnClickViewListener(ItemClickListener listener) {
        clickListener = listener;
    }
}
