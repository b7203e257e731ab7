/*
 * Covers the hub activity and its first tab, the artist ranking. voteTab() returns pager fragment
 * 0 once it has rows. artist() reads a stored artist so tests can seed vote counts or check them
 * after a vote. json() turns Gson text into the org.json objects AppPrefs saves. Other tests
 * rebuild AtvVote from intents that carry a tab extra or push data, or preset mission logs, then
 * check which page or screen results.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import app.board.fragment.VoteFragment;
import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.junit.Test;
import org.robolectric.Robolectric;

/** AtvVote (tab extra, reward check, push entry) and its vote tab. */
public class VoteHubTest extends VoteHubTestBase {
    static VoteFragment voteTab(AtvVote vote) {
        VoteFragment tab = (VoteFragment) vote.pagerAdapter.fragments.get(0);
        waitUntil("ranking rows", () -> tab.listView != null && tab.listView.getCountAll() > 0);
        return tab;
    }

    JsonObject artist(int no) {
        return server.store.row("artists", "no", no);
    }

    @Test
    public void voteTabRanksArtistsAndGivesTheDailyTicketsOnce() {
        // This member gets no ticket_init_date from member(), so opening the hub grants the daily
        // 10 tickets.
        JsonObject m = signedInMember();
        VoteFragment tab = voteTab(start());
        assertEquals(6, tab.listView.getCountAll());
        waitUntil("ticket header", () -> tab.voteText.getText().toString().startsWith("투표권 : 10장"));
        assertEquals(10, m.get("vote_cnt").getAsInt());
        // The header may ask once more from the stored login info; the asking stops, and the server gives once.
        waitUntil("ticket requests stop", () -> {
            long inits = server.calls.stream().filter("vote.put_ticket_init"::equals).count();
            idle(3000);
            java.util.concurrent.locks.LockSupport.parkNanos(1_000_000_000L);
            return inits == server.calls.stream().filter("vote.put_ticket_init"::equals).count();
        });
        // The count is still 10 after the requests stopped, so the repeated asks granted nothing
        // more.
        assertEquals(10, m.get("vote_cnt").getAsInt());
    }

    @Test
    public void rankingFollowsVotesAndTheGenderFilter() {
        member(3, 0);
        // Monthly votes of 50 and 20 put artist 3 first and artist 1 second.
        artist(3).addProperty("vote_cnt_month", 50);
        artist(1).addProperty("vote_cnt_month", 20);
        VoteFragment tab = voteTab(start());
        assertEquals(3, tab.listView.getItemAt(0).optInt("no"));
        assertEquals(1, tab.listView.getItemAt(1).optInt("no"));
        tab.rankGenderText.performClick();
        AlertDialog list = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the gender list keeps only male artists: 3 of the 6 rows, with each gender
        // read from the stored artist.
        shadowOf(list).clickOnItem(1);
        waitUntil("men only", () -> tab.listView.getCountAll() == 3 && "M".equals(artistGender(tab.listView.getItemAt(0).optInt("no"))));
        assertEquals("남자", tab.rankGenderText.getText().toString());
    }

    /**
     * Wraps the checked JSONException in an AssertionError so tests and lambdas can call this
     * without a throws clause.
     */
    static org.json.JSONObject json(String text) {
        try {
            return new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    String artistGender(int no) {
        return artist(no).get("gender").getAsString();
    }

    @Test
    public void oneTicketIsCastByConfirm() {
        // With a single ticket, the row tap asks for a yes/no confirm, and the positive button
        // casts that one ticket.
        JsonObject m = member(1, 0);
        VoteFragment tab = voteTab(start());
        waitUntil("header", () -> tab.voteText.getText().toString().startsWith("투표권 : 1장"));
        int no = tab.listView.getItemAt(0).optInt("no");
        clickRow(tab.listView, 0);
        press(alert("님에게 투표하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        Dialog done = dialogWith(R.id.txtMessage);
        assertTrue(((TextView) done.findViewById(R.id.txtMessage)).getText().toString().contains("투표권 1장이 투표 되었습니다."));
        assertEquals(0, m.get("vote_cnt").getAsInt());
        assertEquals(1, artist(no).get("vote_cnt").getAsInt());
        // The row's item also counts the member's own vote.
        assertEquals(1, tab.listView.getItemAt(0).optInt("my_vote_cnt"));
    }

    @Test
    public void anAmountIsCastThroughTheVoteDialogAndTooManyTicketsAnswerAnError() {
        JsonObject m = member(5, 0);
        VoteFragment tab = voteTab(start());
        waitUntil("header", () -> tab.voteText.getText().toString().startsWith("투표권 : 5장"));
        int no = tab.listView.getItemAt(0).optInt("no");
        clickRow(tab.listView, 0);
        // With 5 tickets, the row opens the amount dialog. It shows tickets and points separately,
        // and its check fills in all 5.
        Dialog d = dialogWith(R.id.edtDonate);
        waitUntil("ticket label", () -> ((TextView) d.findViewById(R.id.txtCurrentPoint)).getText().toString().equals("5 장"));
        assertEquals("0 P", ((TextView) d.findViewById(R.id.txtMyPoint)).getText().toString());
        d.findViewById(R.id.btnCheck).performClick();
        assertEquals("5", ((EditText) d.findViewById(R.id.edtDonate)).getText().toString());
        ((EditText) d.findViewById(R.id.edtDonate)).setText("3");
        d.findViewById(R.id.btnConfirm).performClick();
        waitUntil("vote counted", () -> artist(no).get("vote_cnt").getAsInt() == 3);
        // Casting 3 of the 5 tickets leaves 2.
        assertEquals(2, m.get("vote_cnt").getAsInt());

        // Spent elsewhere meanwhile: the app's stored count still allows 2, the server refuses.
        clickRow(tab.listView, 0);
        Dialog again = dialogWith(R.id.edtDonate);
        waitUntil("ticket label", () -> ((TextView) again.findViewById(R.id.txtCurrentPoint)).getText().toString().equals("2 장"));
        // The server's count drops to 1 while the dialog shows 2, so casting 2 is refused and the
        // artist stays at 3.
        m.addProperty("vote_cnt", 1);
        ((EditText) again.findViewById(R.id.edtDonate)).setText("2");
        idle(700); // not a double tap (the confirm drops taps within 0.6 s)
        again.findViewById(R.id.btnConfirm).performClick();
        alert("투표권이 부족합니다");
        assertEquals(3, artist(no).get("vote_cnt").getAsInt());
    }

    @Test
    public void houseBannerRowLogsItsClickAndOpensTheLink() {
        member(1, 0);
        VoteFragment tab = voteTab(start());
        // Full-screen ads turned on by a later config (as VoteConfigCallback stores it).
        server.store.config.addProperty("use_ad_full_screen", "Y");
        // The changed config is saved into prefs before row 2 is bound, and that row then shows
        // the house banner.
        AppPrefs.getInstance().saveServerConfig(app, json(server.store.config.toString()));
        android.view.View row = row(tab.listView, 2);
        assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.baseAdHouse).getVisibility());
        row.findViewById(R.id.imgAd).performClick();
        waitUntil("click log", () -> server.calls.contains("logClick.add_log"));
        // The click is logged with the row's action code, and the banner's link is then started as
        // an activity.
        assertEquals("AH_ROW_1", server.store.table("click_logs").get(0).getAsJsonObject().get("action_code").getAsString());
        Intent link = shadowOf(tab.getActivity()).getNextStartedActivity();
        assertEquals("https://www.fanvote.example/event/1", link.getDataString());
    }

    @Test
    public void theTabExtraPicksTheFirstTab() {
        member(1, 0);
        start();
        // Extra index 1 selects pager page 1 once the activity is set up.
        Intent i = new Intent(app, AtvVote.class).putExtra("EXTRAS_FRG_INDEX", 1);
        AtvVote vote = Robolectric.buildActivity(AtvVote.class, i).setup().get();
        idle(500);
        assertEquals(1, vote.viewPager.getCurrentItem());
    }

    @Test
    public void allMissionsDoneOnLoadOffersTheRewardOnTheMissionTab() {
        JsonObject m = member(1, 0);
        // Logs each mission as many times as its cnt requires, so every mission counts as done
        // before the hub opens.
        for (com.google.gson.JsonElement e : server.store.table("missions")) {
            int n = e.getAsJsonObject().get("cnt").getAsInt();
            for (int k = 0; k < n; k++) missionDone(m, e.getAsJsonObject().get("code").getAsString());
        }
        AtvVote vote = start();
        press(alert("미션 100% 달성하였습니다."), AlertDialog.BUTTON_POSITIVE);
        // Accepting the reward offer moves the pager to page 4, the mission tab.
        assertEquals(4, vote.viewPager.getCurrentItem());
    }

    @Test
    public void pushForAPostOpensItAndAPushWithoutBoardNoStillBuildsTheHub() {
        member(1, 0);
        start();
        Bundle push = new Bundle();
        push.putString("type", "40");
        push.putString("board_no", "7");
        Intent i = new Intent(app, AtvVote.class).setAction("start_from_push").putExtra("push", push);
        AtvVote vote = Robolectric.buildActivity(AtvVote.class, i).setup().get();
        // A type 40 push with a board number opens that post's detail. The number arrives as the
        // string "7" and is passed on as the int 7.
        Intent next = shadowOf(vote).getNextStartedActivity();
        assertEquals(AtvStarInfo.class.getName(), next.getComponent().getClassName());
        assertEquals(7, next.getIntExtra("EXTRAS_BOARD_NO", -1));

        Bundle bare = new Bundle();
        bare.putString("type", "41");
        AtvVote other = Robolectric.buildActivity(AtvVote.class,
                new Intent(app, AtvVote.class).setAction("start_from_push").putExtra("push", bare)).setup().get();
        // A push without board_no still builds the full pager of 5 pages.
        assertTrue(other.pagerAdapter != null && other.pagerAdapter.getCount() == 5);
    }
}
