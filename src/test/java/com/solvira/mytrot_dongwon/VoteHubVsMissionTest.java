/*
 * Robolectric tests that drive the vote hub's VS tab and VS detail screen, its mission tab and its
 * video-ad button against the in-memory backend held in server. Each test seeds rows or config in
 * server.store, starts the vote screen, takes a tab by pager index and then polls with waitUntil
 * until the views or the backend's state match. It then clicks views and checks three things: the
 * intents started, the operations logged in server.calls and the member object returned by
 * member(). The assertions on that member expect it to change as the backend pays tickets.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.board.fragment.MissionFragment;
import app.board.fragment.VsListFragment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.solvira.mytrot_dongwon.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.junit.Test;

/** The VS tab and detail, and the mission tab (list, actions by code, bonus). */
public class VoteHubVsMissionTest extends VoteHubTestBase {
    @Test
    public void vsListSortsAndTheDetailPicksOnceAndTakesThePickBack() {
        JsonObject m = member(0, 0);
        // The VS tab lists two boards, 9001 and 9002. Lowering 9001's read count to 1 makes
        // sorting by read count put 9002 first.
        server.store.row("vs_boards", "no", 9001).addProperty("read_cnt", 1);
        VsListFragment vs = tab(start(), 3);
        // The list loads asynchronously, so the test waits for both rows before reading them.
        waitUntil("vs rows", () -> vs.listView != null && vs.listView.getCountAll() == 2);
        assertEquals(9002, vs.listView.getItemAt(0).optInt("no"));
        vs.getView().findViewById(R.id.txtSeq4).performClick(); // by read count: 9002 has 3, 9001 has 1
        // The sort reloads the list, so the test waits again for two rows as well as the expected
        // first row.
        waitUntil("sorted", () -> vs.listView.getCountAll() == 2 && vs.listView.getItemAt(0).optInt("no") == 9002);

        // After the sort, row 1 is board 9001, and the click should start the detail screen with
        // that board number.
        clickRow(vs.listView, 1);
        Intent open = shadowOf(vs.getActivity()).getNextStartedActivity();
        assertEquals(9001, open.getIntExtra("EXTRAS_BOARD_NO", -1));
        // Robolectric only records a started activity, so the test builds the detail screen from
        // the recorded intent itself.
        AtvVsInfo info = org.robolectric.Robolectric.buildActivity(AtvVsInfo.class, open).setup().get();
        waitUntil("detail", () -> "어떤 무대가 더 좋나요?".equals(info.titleText.getText().toString()));
        // Picking side A stores one pick on the server and sets myPickNo to 1.
        info.itemA.choiceBase.performClick();
        waitUntil("picked", () -> info.myPickNo == 1);
        assertEquals(1, server.store.table("vs_picks").size());
        // While A is picked, tapping B does not switch sides; it shows an alert asking to cancel
        // first.
        info.itemB.choiceBase.performClick();
        alert("먼저 취소");
        // Tapping the picked side again asks to cancel the vote. Confirming removes the pick row
        // and resets myPickNo to -1.
        info.itemA.choiceBase.performClick();
        press(alert("VS 투표를 취소하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        waitUntil("pick taken back", () -> server.store.table("vs_picks").size() == 0 && info.myPickNo == -1);

        // A comment sent from the detail screen must appear both in its list and in
        // board_comments, and deleting it must clear both.
        info.replyEdit.setText("A가 최고");
        info.sendButton.performClick();
        waitUntil("comment listed", () -> info.listView.getCountAll() == 1 && "A가 최고".equals(info.listView.getItemAt(0).optString("cont")));
        // The row's option button opens a menu; item 0 is chosen and then confirmed.
        row(info.listView, 0).findViewById(R.id.btnOption).performClick();
        pickItem(0);
        confirm();
        waitUntil("comment deleted", () -> info.listView.getCountAll() == 0 && server.store.table("board_comments").size() == 0);
        assertTrue(m != null);
    }

    /**
     * Opens the mission tab (pager index 4) and waits until all 10 mission rows have loaded.
     */
    MissionFragment missions(AtvVote vote) {
        MissionFragment tab = tab(vote, 4);
        waitUntil("missions", () -> tab.listView != null && tab.listView.getCountAll() == 10);
        return tab;
    }

    @Test
    public void missionRowsActByCodeAndTheBonusIsPaidOnce() {
        // The member starts with 3 tickets, which is why the bonus of 10 tickets later yields 13.
        JsonObject m = member(3, 0);
        server.store.config.addProperty("repeat_ppobkki_ad", 1000);
        AtvVote vote = start();
        MissionFragment tab = missions(vote);
        // Rows are found by their mission code rather than by position, so the test does not
        // depend on list order.
        int blog = -1, adMovie = -1, donation = -1;
        for (int i = 0; i < tab.listView.getCountAll(); i++) {
            String code = tab.listView.getItemAt(i).optString("code");
            if (code.equals("READ_BLOG")) blog = i;
            if (code.equals("READ_AD_MOVIE")) adMovie = i;
            if (code.equals("DONATION")) donation = i;
        }
        // The blog mission opens AtvWeb with type "blog" and reports the view to the backend.
        clickRow(tab.listView, blog);
        Intent web = shadowOf(vote).getNextStartedActivity();
        assertEquals(AtvWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("blog", web.getStringExtra("EXTRAS_TYPE"));
        waitUntil("blog counted", () -> server.calls.contains("memberMission.check_mission_view_blog"));

        // The donation mission starts a screen with fragment index 1.
        clickRow(tab.listView, donation);
        Intent toDonate = shadowOf(vote).getNextStartedActivity();
        assertEquals(1, toDonate.getIntExtra("EXTRAS_FRG_INDEX", -1));

        // The ad-movie mission needs an interstitial ad that is already loaded, so the test waits
        // for one before clicking.
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        clickRow(tab.listView, adMovie);
        waitUntil("ad movie counted", () -> server.calls.contains("memberMission.check_mission_ad_movie"));

        // Not all done yet: the bonus is refused.
        idle(700);
        tab.receiveButton.performClick();
        alert("미션을 모두 완료해야");
        // Every mission is marked done on the server, with GET_AD_BONUS repeated three times. The
        // tab is then refreshed so the receive button can pay.
        for (String code : new String[]{"VOTE", "GET_AD_BONUS", "GET_AD_BONUS", "GET_AD_BONUS", "DONATION", "CHEERUP_WRTE",
                "READ_LUCKY", "READ_PODONG", "GET_CERTI", "PPOBKKI"}) missionDone(m, code);
        tab.onRefresh();
        idle(700);
        assertFalse(tab.descriptionText.getText().toString().contains("명이 미션 달성 보상을 받았습니다"));
        tab.receiveButton.performClick();
        // The member had 3 tickets; the bonus adds 10, so vote_cnt becomes 13, matching the
        // message in the dialog.
        waitUntil("bonus paid", () -> m.get("vote_cnt").getAsInt() == 13);
        Dialog paid = dialogWith(R.id.imgAction);
        assertEquals("오늘의 미션 보상으로 투표권 10장과 포인트 10P를 받았습니다.", ((TextView) paid.findViewById(R.id.txtMessage)).getText().toString());
        waitUntil("button done", () -> tab.receiveButton.getText().toString().equals("미션 보상 받기 완료"));
        waitUntil("paid today", () -> tab.descriptionText.getText().toString().contains("오늘 1명이 미션 달성 보상을 받았습니다."));
        // A second claim the same day must be refused and leave vote_cnt at 13.
        idle(700);
        tab.receiveButton.performClick();
        alert("이미 받으셨습니다");
        assertEquals(13, m.get("vote_cnt").getAsInt());
    }

    @Test
    public void theLuckyNumberRowOpensItsScreenAfterAnAdAndCountsTheRead() {
        member(0, 0);
        server.store.config.addProperty("repeat_ppobkki_ad", 1000);
        AtvVote vote = start();
        MissionFragment tab = missions(vote);
        int lucky = -1;
        for (int i = 0; i < tab.listView.getCountAll(); i++) if (tab.listView.getItemAt(i).optString("code").equals("READ_LUCKY")) lucky = i;
        // Before the lucky-number screen is opened, the row shows 0 of 1 done.
        assertEquals("0 / 1", ((TextView) row(tab.listView, lucky).findViewById(R.id.txtMissionStatus)).getText().toString());
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        idle(700);
        clickRow(tab.listView, lucky);
        follow(AtvLuckyNumber.class);
        waitUntil("numbers read", () -> server.calls.contains("luckyNumber.get_today_number_list"));
        idle(700);
        tab.onRefresh();
        // lucky is reassigned inside the loop, so the lambda below needs this effectively final
        // copy.
        int row = lucky;
        waitUntil("counted", () -> tab.listView.getCountAll() == 10
                && "완료".equals(((TextView) row(tab.listView, row).findViewById(R.id.txtMissionStatus)).getText().toString()));
    }

    @Test
    public void theVideoAdButtonPaysTicketsIntoTheHeader() {
        // The member starts with 2 tickets. The header must show 2, and after one rewarded ad it
        // must show 4.
        JsonObject m = member(2, 0);
        server.store.config.addProperty("repeat_ppobkki_ad", 1000);
        AtvVote vote = start();
        // The vote tab is pager fragment 0, read straight from the adapter so the test can reach
        // its header and ad button.
        app.board.fragment.VoteFragment tab = (app.board.fragment.VoteFragment) vote.pagerAdapter.fragments.get(0);
        waitUntil("header", () -> tab.voteText != null && tab.voteText.getText().toString().startsWith("투표권 : 2장"));
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        tab.adBaseView.performClick();
        waitUntil("reward", () -> server.calls.contains("vote.put_ticket_ad_point"));
        waitUntil("header shows the reward", () -> tab.voteText.getText().toString().startsWith("투표권 : 4장"));
        assertEquals(4, m.get("vote_cnt").getAsInt());
    }
}
