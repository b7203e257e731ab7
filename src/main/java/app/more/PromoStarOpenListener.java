/*
 * Opens the star detail screen for the entry the user picks from a list dialog on the promotion
 * write screen. The chosen index selects an object from items, and that object is passed whole as
 * a JSON string extra.
 */
package app.more;

import android.content.DialogInterface;
import android.content.Intent;

import app.ads.DialogClickListener;
import common.util.JsonUtils;

import com.solvira.mytrot_dongwon.atv.more.AtvMorePromoWrite;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoStarOpenListener implements DialogClickListener {
    public final AtvMorePromoWrite promoWrite;
    public final JSONArray items;

    public PromoStarOpenListener(AtvMorePromoWrite promoWrite, JSONArray items) {
        this.promoWrite = promoWrite;
        this.items = items;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        // A which below 0 is not a list index and is ignored, so only real list picks open a
        // screen; which 2 opens the third object in items.
        if (which > -1) {
            JSONObject star = JsonUtils.getObjectAt(items, which);

            // A null result from getObjectAt is skipped and nothing opens.
            if (star != null) {
                Intent intent = new Intent();
                intent.setClass(promoWrite, AtvStarInfo.class);
                intent.putExtra("EXTRAS_JSON_STRING", star.toString());
                promoWrite.startActivity(intent);
            }
        }
    }
}
