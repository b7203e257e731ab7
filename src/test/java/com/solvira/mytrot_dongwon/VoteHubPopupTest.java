/*
 * Calls the artist popup helper directly on a started hub. One test covers the artist picker with
 * a stored favourite; the other covers the phone authentication dialog, checked against the fake
 * server's stored pins and member row.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;

import app.util.ArtistVotePopup;
import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.view.GMultiListView;

import org.junit.Test;

/** The artist popup toolkit (picker with the favourite first, phone authentication). */
public class VoteHubPopupTest extends VoteHubTestBase {
    @Test
    public void thePickerPutsTheFavouriteFirst() {
        // The member's favourite, artist 4, goes into the saved login info, and the favourite flag
        // is set in the stored preferences. The picker's first cell must then name artist 4.
        JsonObject m = member(0, 0);
        m.addProperty("artist_no", 4);
        AppPrefs.getInstance().saveLoginUser(app, VoteHubTest.json(m.toString()));
        AppPrefs.getInstance().putBooleanPref(app, "spu.pn.sys", "SPU_K_CHECKED_FAVORITE_POPUP_ARTIST", true);
        AtvVote vote = start();
        new ArtistVotePopup().showArtistPopup(vote);
        Dialog picker = dialogWith(R.id.multiList);
        GMultiListView grid = picker.findViewById(R.id.multiList);
        waitUntil("artists", () -> grid.getCountAll() > 0);
        // Row 0 is bound through the adapter, and its first name cell holds the favourite.
        android.view.View first = grid.getAdapter().getView(0, null, grid);
        assertEquals("정태호", ((android.widget.TextView) first.findViewById(R.id.txtName01)).getText().toString());
    }

    @Test
    public void phoneAuthenticationSendsAPinRefusesAWrongOneAndStoresThePhone() {
        JsonObject m = member(0, 0);
        AtvVote vote = start();
        ArtistVotePopup popup = new ArtistVotePopup();
        popup.showPhoneAuth(vote);
        Dialog d = dialogWith(R.id.edtPhone);
        ((EditText) d.findViewById(R.id.edtPhone)).setText("01012345678");
        // Requesting a pin stores exactly one in "auth_pins". The test reads it back so it can
        // type both a wrong pin and the right one.
        d.findViewById(R.id.btnAuth).performClick();
        waitUntil("pin sent", () -> server.store.table("auth_pins").size() == 1);
        alert("인증번호가 발송되었습니다.");
        String pin = server.store.table("auth_pins").get(0).getAsJsonObject().get("pin").getAsString();

        ((EditText) d.findViewById(R.id.edtPhoneAuth)).setText(pin.equals("000000") ? "111111" : "000000");
        d.findViewById(R.id.btnAuthNumber).performClick();
        alert("인증번호가 일치하지 않습니다.");
        // A wrong pin also clears the field.
        assertEquals("", ((EditText) d.findViewById(R.id.edtPhoneAuth)).getText().toString());

        ((EditText) d.findViewById(R.id.edtPhoneAuth)).setText(pin);
        d.findViewById(R.id.btnAuthNumber).performClick();
        // The right pin stores the phone on the server's member row, closes the dialog and updates
        // the saved login info.
        waitUntil("phone stored", () -> "01012345678".equals(m.has("phone") ? m.get("phone").getAsString() : ""));
        waitUntil("dialog closed", () -> !d.isShowing());
        assertEquals("01012345678", AppPrefs.getInstance().getUserInfo(app).optString("phone"));
    }
}
