/*
 * Drives the donation tab against the fake server's "donate_goals" table. donations() opens the
 * tab at index 1 and waits for its six ongoing rows. indexOf() finds a row by a key rather than by
 * position, and goal() reads a stored round so a test can check the server's totals after a
 * donation. The tests donate points through the amount dialog, finish a round by reaching its
 * goal, and open the donor lists of done rounds and status rows.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import app.board.fragment.ScheduleFragment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.etc.AtvDonateDetail;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePoint;
import com.solvira.mytrot_dongwon.view.GListView;

import org.junit.Test;

/** The donation tab (ongoing, done, status), donating points and the donors of a round. */
public class VoteHubDonateTest extends VoteHubTestBase {
    /**
     * Searches all loaded rows for the first whose int key equals the value. A row lacking the key
     * reads as 0, and a miss fails the test.
     */
    static int indexOf(GListView list, String key, int value) {
        for (int i = 0; i < list.getCountAll(); i++) if (list.getItemAt(i).optInt(key) == value) return i;
        throw new AssertionError("no row with " + key + "=" + value);
    }

    ScheduleFragment donations() {
        ScheduleFragment tab = tab(start(), 1);
        // Six is the seeded number of ongoing rows. Waiting for all of them keeps tests from
        // tapping a list that is still loading.
        waitUntil("ongoing rows", () -> tab.listView != null && tab.listView.getCountAll() == 6);
        return tab;
    }

    JsonObject goal(int no) {
        return server.store.row("donate_goals", "no", no);
    }

    @Test
    public void pointsAreDonatedWithTheAllPointsToggleAndTooManyAnswerAnError() {
        JsonObject m = member(0, 100);
        ScheduleFragment tab = donations();
        assertTrue(tab.summaryText.getText().toString().startsWith("1,000원 (1회)"));
        // The row whose "no" is 16 donates to round 102, which the later checks read.
        clickRow(tab.listView, indexOf(tab.listView, "no", 16));
        Dialog d = dialogWith(R.id.edtDonate);
        waitUntil("point label", () -> ((TextView) d.findViewById(R.id.txtMyPoint)).getText().toString().equals("100 P"));
        // The all-points check fills in the whole balance, 100, before the amount is overwritten
        // with 60.
        d.findViewById(R.id.btnCheck).performClick();
        assertEquals("100", ((EditText) d.findViewById(R.id.edtDonate)).getText().toString());
        ((EditText) d.findViewById(R.id.edtDonate)).setText("60");
        idle(700); // typing takes longer than the list's 0.6 s reload gate
        d.findViewById(R.id.btnConfirm).performClick();
        Dialog done = dialogWith(R.id.txtMessage);
        waitUntil("message", () -> ((TextView) done.findViewById(R.id.txtMessage)).getText().toString().contains("60P 기부가 완료되었습니다."));
        // 100 minus 60 leaves 40 points. Round 102 ends at 180, which is 60 on top of what it held
        // before.
        assertEquals(40.0, m.get("point").getAsDouble(), 0.001);
        assertEquals(180, goal(102).get("donate_cur_point").getAsInt());
        done.findViewById(R.id.btnConfirm).performClick();
        waitUntil("reloaded", () -> tab.listView.getCountAll() == 6
                && tab.listView.getItemAt(indexOf(tab.listView, "no", 16)).optInt("donate_my_point") == 60);

        // Spent elsewhere meanwhile: the app still believes 40 points, the server refuses 30.
        idle(700);
        clickRow(tab.listView, indexOf(tab.listView, "no", 16));
        Dialog again = dialogWith(R.id.edtDonate);
        waitUntil("point label", () -> ((TextView) again.findViewById(R.id.txtMyPoint)).getText().toString().equals("40 P"));
        // The stored balance drops to 20 while the dialog still shows 40, so the server refuses a
        // donation of 30.
        m.addProperty("point", 20.0);
        ((EditText) again.findViewById(R.id.edtDonate)).setText("30");
        again.findViewById(R.id.btnConfirm).performClick();
        press(alert("보유 포인트가 부족합니다"), AlertDialog.BUTTON_POSITIVE);
        assertTrue("the donation popup stays open for another amount", again.isShowing());
        assertEquals(180, goal(102).get("donate_cur_point").getAsInt());

        // The point history's second tab lists spending: one donation row for 60, so the refused
        // attempt left no entry.
        AtvMorePoint history = org.robolectric.Robolectric.buildActivity(AtvMorePoint.class).setup().get();
        history.tabView.tabs.get(1).button.performClick();
        app.ranking.PointHistoryFragment spent = (app.ranking.PointHistoryFragment) history.pagerAdapter.fragments.get(1);
        waitUntil("spent", () -> spent.list != null && spent.list.getCountAll() == 1);
        android.view.View row = spent.list.getAdapter().getView(0, null, spent.list);
        assertEquals("기부", ((TextView) row.findViewById(R.id.txtGubun)).getText().toString());
        assertEquals("김동원", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("60.0 P", ((TextView) row.findViewById(R.id.txtPoint)).getText().toString());
    }

    @Test
    public void reachingTheGoalFinishesTheRoundAndOpensTheNext() {
        JsonObject m = member(0, 1000);
        // Round 103, behind row no 1, is preset to 490, so the 10-point donation below reaches its
        // goal.
        goal(103).addProperty("donate_cur_point", 490);
        ScheduleFragment tab = donations();
        clickRow(tab.listView, indexOf(tab.listView, "no", 1));
        Dialog d = dialogWith(R.id.edtDonate);
        waitUntil("point label", () -> ((TextView) d.findViewById(R.id.txtMyPoint)).getText().toString().equals("1,000 P"));
        ((EditText) d.findViewById(R.id.edtDonate)).setText("10");
        d.findViewById(R.id.btnConfirm).performClick();
        waitUntil("round done", () -> "Y".equals(goal(103).get("done_yn").getAsString()));
        assertEquals(990.0, m.get("point").getAsDouble(), 0.001);
        // The next round is appended as the fourth stored round, with round number 2 and a total
        // of 0.
        JsonObject next = server.store.table("donate_goals").get(3).getAsJsonObject();
        assertEquals(2, next.get("donate_nth").getAsInt());
        assertEquals(0, next.get("donate_cur_point").getAsInt());
    }

    @Test
    public void doneRoundsAndTheStatusOpenTheirDonors() {
        member(0, 0);
        ScheduleFragment tab = donations();
        // The done sub-tab lists only round 101.
        tab.doneText.performClick();
        waitUntil("done rows", () -> tab.listView.getCountAll() == 1 && tab.listView.getItemAt(0).optInt("no") == 101);
        idle(700);
        clickRow(tab.listView, 0);
        // Tapping it opens that round's donors: 2 people, the top one with 700 points.
        AtvDonateDetail detail = follow(AtvDonateDetail.class);
        assertEquals(101, detail.donateGoalNo);
        waitUntil("donors", () -> detail.listView.getCountAll() == 2);
        assertEquals(700, detail.listView.getItemAt(0).optInt("sum_point"));
        assertTrue(detail.descText.getText().toString().contains("총 2명"));

        // Status rows are artists. Tapping one opens the donor list with no single round, shown as
        // -1.
        tab.stText.performClick();
        // the status rows are the artists (no = artist no), not the done rounds still listed until the answer comes
        waitUntil("status rows", () -> tab.listView.getCountAll() == 1 && tab.listView.getItemAt(0).optInt("no") == 16);
        idle(700);
        clickRow(tab.listView, 0);
        AtvDonateDetail all = follow(AtvDonateDetail.class);
        assertEquals(-1, all.donateGoalNo);
        waitUntil("all donors", () -> all.listView.getCountAll() == 2);
    }
}
