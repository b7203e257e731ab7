/*
 * Checks the daily attendance offered on the vote screen and the attendance book it leads to,
 * against attendance rows seeded in the server store. A check must come after an interstitial ad
 * is ready. Its result shows up as a server call, a saved SPU_K_ATTEND_DATE, a toast and the
 * member's points. The book pages the member's own history and ranks members by their streak.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import app.activity.BaseActivity;
import app.attend.AttendFragment;
import app.attend.AttendMyFragment;
import app.util.AppPrefs;
import app.util.FormatUtils;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.attend.AtvAttend;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.junit.Test;

/** The daily attendance check offered by AtvVote and the attendance book AtvAttend. */
public class VoteHubAttendTest extends VoteHubTestBase {
    /**
     * Adds one attendance per past day, oldest first, ending yesterday, with combo counting up.
     * For days = 2, two days ago gets combo 1 and yesterday combo 2, so today's check is the third
     * in a row.
     */
    JsonObject attended(JsonObject m, int days) {
        for (int d = days; d >= 1; d--) {
            JsonObject a = new JsonObject();
            a.addProperty("no", server.store.nextNo());
            a.addProperty("member_no", m.get("member_no").getAsString());
            a.addProperty("reg_dttm", java.time.LocalDate.now().minusDays(d) + " 09:00:00");
            a.addProperty("point", 5.0);
            // combo and message grow together, so the last seeded row always reads "days"
            // consecutive days.
            a.addProperty("combo", days - d + 1);
            a.addProperty("message", (days - d + 1) + "일 연속 출석");
            server.store.table("attendances").add(a);
        }
        return m;
    }

    @Test
    public void dailyCheckAfterTheAdRecordsAttendanceAndOpensTheBook() {
        JsonObject m = attended(signedInMember(), 2);
        server.store.config.addProperty("repeat_ppobkki_ad", 1000); // no gift-box page in place of the ad
        AtvVote vote = start();
        // The check dialog is pressed only once an ad is pending.
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        press(alert("출석 체크를 바로 할까요?"), AlertDialog.BUTTON_POSITIVE);
        waitUntil("attendance", () -> server.calls.contains("attendance.attendance"));
        // A successful check stores today as SPU_K_ATTEND_DATE and pays 5 points.
        assertEquals(FormatUtils.today(), AppPrefs.getInstance().getStringPref(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", ""));
        waitUntil("toast", () -> toastSays("3일 연속"));
        assertEquals(5.0, m.get("point").getAsDouble(), 0.001);
        follow(AtvAttend.class);
        assertTrue(vote != null);
    }

    @Test
    public void aSecondCheckTheSameDayAnswersAnError() {
        JsonObject m = attended(member(0, 0), 1);
        // Copies a row and dates it now, so the server already holds today's attendance.
        JsonObject today = server.store.table("attendances").get(0).getAsJsonObject().deepCopy();
        today.addProperty("reg_dttm", backend.Store.now());
        server.store.table("attendances").add(today);
        // Clearing the saved date makes the app offer the check again; the server then refuses it
        // and no points are paid.
        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
        server.store.config.addProperty("repeat_ppobkki_ad", 1000);
        start();
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        press(alert("출석 체크를 바로 할까요?"), AlertDialog.BUTTON_POSITIVE);
        waitUntil("toast", () -> toastSays("이미 출석"));
        assertEquals(0.0, m.get("point").getAsDouble(), 0.001);
    }

    @Test
    public void theBookPagesMyAttendanceAndRanksMembers() {
        JsonObject m = attended(member(0, 0), 35);
        m.addProperty("nick", "출석왕");
        AtvVote vote = start();
        vote.topRightText.performClick();
        press(alert("출석하시겠습니까?"), AlertDialog.BUTTON_NEGATIVE); // 바로이동: straight to the book
        AtvAttend book = follow(AtvAttend.class);
        AttendMyFragment mine = (AttendMyFragment) book.pagerAdapter.fragments.get(0);
        // Of 35 days, the first page holds 30.
        waitUntil("first page", () -> mine.listView != null && mine.listView.getCountAll() == 30);
        assertEquals("현재 35일 연속 출석 기록중입니다.", mine.infoText1.getText().toString());
        idle(1000);
        // Selecting row 29, the last of the first page, asks for the remaining 5.
        mine.listView.setSelection(29);
        waitUntil("second page", () -> mine.listView.getCountAll() == 35);

        book.slideTab.tabs.get(1).button.performClick();
        AttendFragment ranking = (AttendFragment) book.pagerAdapter.fragments.get(1);
        waitUntil("ranking", () -> ranking.listView != null && ranking.listView.getCountAll() == 1);
        // The single ranked member's message carries both the streak and the total, 35 each.
        assertEquals("35일 연속 출석 (총 35회)", ranking.listView.getItemAt(0).optString("message"));
        assertEquals("출석왕", ranking.listView.getItemAt(0).optString("nick"));
    }

    @Test
    public void scrollingAtTheBottomBeforeThePageAnswersListsEachDayOnce() {
        attended(member(0, 0), 35);
        AtvVote vote = start();
        vote.topRightText.performClick();
        press(alert("출석하시겠습니까?"), AlertDialog.BUTTON_NEGATIVE);
        AttendMyFragment mine = (AttendMyFragment) follow(AtvAttend.class).pagerAdapter.fragments.get(0);
        waitUntil("first page", () -> mine.listView != null && mine.listView.getCountAll() == 30);
        idle(1000);
        int before = count("attendance.listing");
        // Twenty scrolls of a full height reach the bottom. The small back-and-forth scrolls
        // repeat the bottom trigger while the next page may still be loading.
        for (int i = 0; i < 20; i++) mine.listView.scrollListBy(mine.listView.getHeight()); // to the bottom
        mine.listView.scrollListBy(-10);
        mine.listView.scrollListBy(10);
        mine.listView.scrollListBy(-10);
        mine.listView.scrollListBy(10);
        waitUntil("second page", () -> mine.listView.getCountAll() >= 35);
        idle(1000);
        assertEquals(35, mine.listView.getCountAll());
        // However many bottom scrolls happen, only one more listing request goes out, and the 35
        // days appear once each.
        assertEquals(before + 1, count("attendance.listing"));
    }
}
