/*
 * Drives the app's activity certificate, lucky-number list, puzzle ranking and prize draw under
 * Robolectric, against the server object inherited from AppTestBase. Each test first seeds rows
 * into server.store tables, then opens screens through openMore and follow or builds an activity
 * straight from an intent. It then asserts on the views and on the stored rows. The server answers
 * asynchronously, so results are polled with waitUntil and idle. ShadowAlertDialog.reset is called
 * before each action, so the next alert() returns only the dialog that action opened.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.artist.ArtistListFragment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.etc.AtvCertification;
import com.solvira.mytrot_dongwon.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_dongwon.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_dongwon.atv.event.AtvEventPP;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.view.GMultiListView;
import com.solvira.mytrot_dongwon.widget.ItemLuckyBall;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Activity certificate, lucky numbers, puzzle ranking, draw event. */
public class EventsTest extends AppTestBase {

    private static AlertDialog alert() {
        // Robolectric keeps the latest alert dialog until it is reset, so a caller that skips the
        // reset can get a dialog from an earlier step.
        waitUntil("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }


    private static void press(AlertDialog d) {
        // The reset comes before the click, so any dialog the positive button opens becomes the
        // only latest one. The idle then lets the work posted by the click run.
        ShadowAlertDialog.reset();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** One row of activity the certificate counts: the member's, for the artist, now. */
    private void activity(String table, JsonObject m, int artistNo, String key, int value, int category) {
        // member_no is copied as a string from the member row, so the server matches it against
        // its own member_no.
        JsonObject r = new JsonObject();
        r.addProperty("member_no", m.get("member_no").getAsString());
        r.addProperty("artist_no", artistNo);
        // A null key leaves the row without a count field, and a category of 0 or less leaves it
        // without a category. For example, activity("boards", m, 16, null, 0, 1) stores only
        // member_no, artist_no 16, category 1 and reg_dttm.
        if (key != null) r.addProperty(key, value);
        if (category > 0) r.addProperty("category", category);
        // Store.now puts the row in the current day, which is the window the "today" certificate
        // sums.
        r.addProperty("reg_dttm", backend.Store.now());
        server.store.table(table).add(r);
    }

    @Test
    public void certificateForAnArtistTodayIsShownSavedAndCountsTheMission() {
        JsonObject m = signedInMember();
        // Artist 16 gets 7 votes, 30 points and one board row, and artist 1 gets one more board
        // row. The expected "1회" further down shows that only artist 16's rows are summed.
        activity("votes", m, 16, "vote_cnt", 7, 0);
        activity("donations", m, 16, "point", 30, 0);
        activity("boards", m, 16, null, 0, 1);
        activity("boards", m, 1, null, 0, 1); // another artist: not counted
        // Storage permission is granted before the screen opens, so cert.hasPermission is true and
        // the download writes a file.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The device's DCIM folder (the host resolves the app's "/DCIM/Mytrot/" from the file system root).
        new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Mytrot").mkdirs();

        AtvMore more = openMore();
        more.findViewById(R.id.baseCerti).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        GMultiListView artists = popup.findViewById(R.id.multiList);
        // The artist list in the popup fills asynchronously, so row 0 is built only once the
        // adapter has an entry.
        waitUntil("artists", () -> artists.adapter.getCount() > 0);
        View row = artists.adapter.getView(0, null, artists);
        // The reset makes alert() return the period chooser opened by the name tap, not an older
        // dialog.
        ShadowAlertDialog.reset();
        row.findViewById(R.id.txtName01).performClick(); // the first artist (no 16)
        shadowOf(alert()).clickOnItem(0); // 오늘
        AtvCertification cert = follow(AtvCertification.class);
        assertEquals("today", cert.certType);

        // The counts are bound only after the mission-check call reaches the server, and the idle
        // lets its response reach the views.
        waitUntil("certificate", () -> server.calls.contains("memberMission.check_mission_get_cert"));
        idle(100);
        assertEquals("7장", cert.voteCountText.getText().toString());
        assertEquals("30P", cert.donateCountText.getText().toString());
        assertEquals("1회", cert.boardCount01Text.getText().toString());
        assertEquals("김동원", cert.artistText.getText().toString());
        assertTrue(cert.hasPermission);

        // The saved file is named from cert.fileName plus ".jpg" in the folder created above. A
        // length above zero shows that image bytes were written.
        cert.downloadButton.performClick();
        idle(100);
        assertEquals("저장 되었습니다.", ShadowToast.getTextOfLatestToast());
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Mytrot/" + cert.fileName + ".jpg");
        assertTrue(saved.length() > 0);
    }

    @Test
    public void certificateForAnUnknownArtistShowsTheErrorAndChecksNoMission() {
        signedInMember();
        Intent intent = new Intent(app, AtvCertification.class);
        // The store has no artist 999, so the screen must stop at its error alert. The idle after
        // the alert gives any late mission call time to show up before assertFalse runs.
        intent.putExtra("EXTRAS_ARTIST_NO", 999);
        intent.putExtra("EXTRAS_TYPE", "yesterday");
        Robolectric.buildActivity(AtvCertification.class, intent).setup();
        assertEquals("가수 정보가 없습니다.", message(alert()));
        idle(200);
        assertFalse(server.calls.contains("memberMission.check_mission_get_cert"));
    }

    @Test
    public void luckyNumbersShowTheWeekAndTheMostFrequentNumbers() {
        signedInMember();
        // As the lucky-number mission opens it.
        AtvLuckyNumber lucky = Robolectric.buildActivity(AtvLuckyNumber.class, new Intent(app, AtvLuckyNumber.class)).setup().get();
        // Seven rows are expected in the list, and row 0 of lucky_numbers must carry today's date.
        waitUntil("numbers", () -> lucky.listView.getCountAll() == 7);
        assertEquals(View.VISIBLE, lucky.luckyLayout.getVisibility());
        JsonObject today = server.store.table("lucky_numbers").get(0).getAsJsonObject();
        assertEquals(backend.Store.today(), today.get("dates").getAsString());
        ItemLuckyBall top = lucky.balls.get(0);
        // The pattern accepts only the counts 2 to 7, which means the most frequent number appears
        // at least twice across the seven rows.
        assertTrue(top.countText.getText().toString().matches("X[2-7]"));

        View row = lucky.listView.getAdapter().getView(0, null, lucky.listView);
        String date = ((TextView) row.findViewById(R.id.txtDate)).getText().toString();
        // The date cell must be today's date followed by one weekday character in parentheses.
        assertTrue(date, date.matches(backend.Store.today() + "\\([일월화수목금토]\\)"));
        ItemLuckyBall first = row.findViewById(R.id.num01);
        assertEquals(String.valueOf(today.get("num01").getAsInt()), first.ballText.getText().toString());
    }

    @Test
    public void puzzleRankingListsBestTimesAndMyRecordsOnTheSecondTab() {
        JsonObject m = signedInMember();
        // The member gets two level-3 records of 44 and 30 seconds. The overall ranking keeps each
        // member's best, so it lists the member's 30 plus three seeded members, which makes 4
        // rows. My-records lists both runs, fastest first.
        for (int d : new int[] {44, 30}) {
            JsonObject r = new JsonObject();
            r.addProperty("no", server.store.nextNo());
            r.addProperty("member_no", m.get("member_no").getAsString());
            r.addProperty("lv", 3);
            r.addProperty("duration", d);
            r.addProperty("reg_date", backend.Store.now());
            server.store.table("puzzle_records").add(r);
        }
        AtvMore more = openMore();
        more.findViewById(R.id.basePuzzleRank).performClick();
        AtvPuzzleRank rank = follow(AtvPuzzleRank.class);
        ArtistListFragment all = (ArtistListFragment) rank.adapter.fragments.get(0);
        ArtistListFragment mine = (ArtistListFragment) rank.adapter.fragments.get(1);
        // A fragment's listView is null until its view is created, which is why the wait checks
        // for null first.
        waitUntil("ranking", () -> all.listView != null && all.listView.getCountAll() == 4);
        // Best per member, fastest first: me (30) before the seed's 35, 37, 52.
        assertEquals(m.get("member_no").getAsString(), all.listView.getItemAt(0).optString("member_no"));
        assertEquals(35, all.listView.getItemAt(1).optInt("duration"));
        View row = all.listView.adapter.getView(0, null, all.listView);
        assertEquals("1", ((TextView) row.findViewById(R.id.txtRank)).getText().toString());
        assertEquals("30초", ((TextView) row.findViewById(R.id.txtPoint)).getText().toString());

        // Tapping tab 1 moves the pager to page 1, which is where the second fragment loads the
        // member's own records.
        rank.slideTab.tabs.get(1).button.performClick();
        assertEquals(1, rank.pager.getCurrentItem());
        waitUntil("my records", () -> mine.listView != null && mine.listView.getCountAll() == 2);
        assertEquals(30, mine.listView.getItemAt(0).optInt("duration"));
        assertEquals(44, mine.listView.getItemAt(1).optInt("duration"));
    }

    private AtvEventPP openDraw() {
        AtvMore more = openMore();
        more.findViewById(R.id.baseEventPP).performClick();
        AtvEventPP pp = follow(AtvEventPP.class);
        // Ten slots at five per row make 2 rows, so a count of 2 means the list is complete.
        waitUntil("draw list", () -> pp.multiList.getCountAll() == 2); // ten slots, five a row
        idle(1000); // the device has been up longer than the ad's fast-click gate (0.6 s)
        return pp;
    }

    private static ImageButton slot(AtvEventPP pp, int index) {
        // index / 5 picks the row and index % 5 picks the button. For example, slot 8 is row 1,
        // button btnPP04.
        View row = pp.multiList.adapter.getView(index / 5, null, pp.multiList);
        int[] ids = {R.id.btnPP01, R.id.btnPP02, R.id.btnPP03, R.id.btnPP04, R.id.btnPP05};
        return row.findViewById(ids[index % 5]);
    }

    /** The prize picture alert (ActionAlertDialog) is on screen. */
    private static boolean prizeShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The prize dialog is recognised by its imgAction view, and it must still be showing.
        return d != null && d.isShowing() && d.findViewById(R.id.imgAction) != null;
    }

    @Test
    public void drawAfterTheAdPaysThePrizeOnceAndStartsTheWait() {
        JsonObject m = signedInMember();
        m.addProperty("ticket_init_date", backend.Store.today()); // today's free tickets already taken
        AtvEventPP pp = openDraw();
        // The reward text and the ticket count of "1장" are read straight from the first reward
        // item.
        assertEquals("투표권\n100장\n포인트\n500P", pp.rewardItem1.rewardText.getText().toString());
        assertEquals("1장", pp.rewardItem1.countText.getText().toString());
        assertTrue(pp.remainingSeconds <= 0); // no wait yet

        ShadowAlertDialog.reset();
        slot(pp, 8).performClick(); // slot 809 holds the first prize
        AlertDialog ask = alert();
        assertTrue(message(ask).contains("광고 시청 후 뽑기가 선택됩니다."));
        // Dialogs are cleared so that prizeShown can only match the prize dialog opened after the
        // ad.
        ShadowDialog.reset();
        press(ask);
        waitUntil("prize", EventsTest::prizeShown);
        // m is the member row itself, so the server's payout of 100 votes and 500 points shows on
        // it directly.
        assertTrue(pp.adRewarded);
        assertEquals(100, m.get("vote_cnt").getAsInt());
        assertEquals(500.0, m.get("point").getAsDouble(), 0.001);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("1등 당첨!\n투표권 100장과 포인트 500P를 받았습니다.", ((TextView) prize.findViewById(R.id.txtMessage)).getText().toString());
        // Confirming the prize closes the draw screen, which the isFinishing check verifies.
        prize.findViewById(R.id.btnConfirm).performClick();
        idle(100);
        assertTrue(pp.isFinishing());

        // Open again: the slot is drawn, the wait counts down, and no second draw is allowed yet.
        AtvEventPP again = openDraw();
        // A fresh wait is above 14000 seconds. It must fall during the 3000 ms idle, which shows
        // the countdown ticks.
        assertTrue(again.remainingSeconds > 14000);
        int before = again.remainingSeconds;
        idle(3000);
        assertTrue(again.remainingSeconds < before);
        ShadowAlertDialog.reset();
        // The drawn slot 8 answers that it is taken, and slot 0 answers with the wait. vote_cnt
        // stays at 100, which shows that neither tap paid out again.
        slot(again, 8).performClick();
        assertTrue(message(alert()).contains("다른 분이 이미 뽑았습니다."));
        ShadowAlertDialog.reset();
        slot(again, 0).performClick();
        assertTrue(message(alert()).contains("후에\n뽑기를 선택할 수 있습니다."));
        assertEquals(100, m.get("vote_cnt").getAsInt());
    }
}
