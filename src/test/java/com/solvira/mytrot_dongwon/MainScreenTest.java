/*
 * Drives the main activity under Robolectric against the test server from AppTestBase, and checks
 * both what the screen shows and what the server recorded in its store and its list of calls.
 * openMain builds the activity and blocks until the video list has rows, so each test after it
 * works on a loaded list. Every test but the first-run one seeds a member with signedInMember
 * before opening the screen. Navigation is read from the intents the shadow application records,
 * dialogs from the latest shadow dialog, and timed behaviour is reached by idling.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtist;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtistVod;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.star.AtvStar;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen (registration, video list, bookmarks), the tab bar, back/quit and keyword search. */
public class MainScreenTest extends AppTestBase {
    /**
     * setup() takes the activity through create, start and resume; the list fills later, so
     * waitUntil polls for rows before any test indexes into it.
     */
    private AtvMain openMain() {
        AtvMain main = Robolectric.buildActivity(AtvMain.class).setup().get();
        waitUntil("video list", () -> main.listView.getCountAll() > 0);
        return main;
    }

    /**
     * Reads the title of the adapter's JSON item at position i; optString gives a default rather
     * than throwing when the key is missing.
     */
    private static String titleAt(GListView list, int i) {
        return list.getAdapter().getItem(i).optString("title");
    }

    @Test
    public void firstRunRegistersAndLogsInTheDevice() {
        // No member is seeded here, so opening the screen itself must register the device and log
        // in.
        openMain();
        SharedPreferences sys = app.getSharedPreferences("spu.pn.sys", 0);
        // The user number reaches shared preferences only after the login reply, so it is polled
        // rather than read at once.
        waitUntil("login stored", () -> sys.getInt("SPU_K_USER_NUMBER", 0) > 0);
        JsonObject member = server.store.members.get(0);
        assertEquals(member.get("no").getAsInt(), sys.getInt("SPU_K_USER_NUMBER", 0));
        assertEquals(member.get("member_no").getAsString(), sys.getString("SPU_K_USER_NO_ENC", ""));
        // The registration uses the device's Android id as the member's email.
        assertEquals(AppPrefs.getInstance().getAndroidId(app), member.get("email").getAsString());
        assertTrue(server.calls.containsAll(java.util.Arrays.asList("member.get_by_email", "Member.add", "Member.login")));
    }

    @Test
    public void videoListShowsTheSingersVideosInEachSortOrder() {
        signedInMember();
        AtvMain main = openMain();
        assertEquals(6, main.listView.getCountAll());
        assertEquals("어머나", titleAt(main.listView, 0));
        // Each sort tab reloads the list, so the test waits for the new first title instead of
        // asserting straight after the click.
        main.nameTab.performClick();
        waitUntil("title order", () -> "고향역".equals(titleAt(main.listView, 0)));
        main.playTab.performClick();
        waitUntil("play order", () -> "진또배기".equals(titleAt(main.listView, 0)));
        // Re-sorting must keep all six videos.
        assertEquals(6, main.listView.getCountAll());
    }

    @Test
    public void bookmarkHeartSetsAndClearsAndShowsTheServersRefusal() {
        JsonObject me = signedInMember();
        AtvMain main = openMain();
        // getView builds a fresh row from the adapter's current item, so each click hits a heart
        // bound to the latest bookmark state.
        View heart = main.listView.getAdapter().getView(0, null, main.listView).findViewById(R.id.btnHeart);
        heart.performClick();
        waitUntil("bookmark stored", () -> server.store.table("bookmarks").size() == 1);
        // Video 111 is expected at position 0 in the default order.
        assertEquals(111, server.store.table("bookmarks").get(0).getAsJsonObject().get("vod_no").getAsInt());
        main.listView.getAdapter().getView(0, null, main.listView).findViewById(R.id.btnHeart).performClick();
        waitUntil("bookmark removed", () -> server.store.table("bookmarks").size() == 0);

        // A heart pressed again while the server already holds the bookmark: its refusal is shown.
        JsonObject stale = new JsonObject();
        stale.addProperty("member_no", me.get("member_no").getAsString());
        stale.addProperty("vod_no", 109);
        stale.addProperty("artist_no", 16);
        // The row is put straight into the store, so the screen still shows row 1 (expected to be
        // video 109) as not bookmarked and its click asks the server to add it again.
        server.store.table("bookmarks").add(stale);
        main.listView.getAdapter().getView(1, null, main.listView).findViewById(R.id.btnHeart).performClick();
        waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("이미 찜한 영상입니다.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tabBarOpensEachOfTheFiveScreens() {
        signedInMember();
        AtvMain main = openMain();
        // The arrays are parallel: tab i must start screens[i], and the first tab starts the main
        // screen again.
        int[] tabs = {R.id.baseMenu01, R.id.baseMenu02, R.id.baseMenu03, R.id.baseMenu04, R.id.baseMenu05};
        Class<?>[] screens = {AtvMain.class, AtvArtist.class, AtvVote.class, AtvStar.class, AtvMore.class};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each pass reads only the
            // start caused by its own click.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void backOnTheVoteHubOffersQuitAndReview() {
        signedInMember();
        AtvMain main = openMain();
        // Back on the main screen leads to the vote hub, where the quit handling is tested.
        main.onBackPressed();
        AtvVote vote = follow(AtvVote.class);
        vote.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        quit.findViewById(R.id.btnStore).performClick();
        // Each poll consumes one started intent, so any intents recorded before the store intent
        // are skipped until it is found.
        waitUntil("store", () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            return next != null && "market://details?id=com.solvira.mytrot_dongwon".equals(next.getDataString());
        });
        // The next back shows the press-again toast instead of the dialog.
        vote.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르면 종료됩니다.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The idle runs past the press-again window, so the following back opens a new quit dialog
        // rather than quitting.
        idle(2100);
        vote.onBackPressed();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != quit && again.isShowing());
        again.findViewById(R.id.btnConfirm).performClick();
        assertTrue(vote.isFinishing());
    }

    @Test
    public void keywordSearchOpensTheKeywordsVideos() throws Exception {
        // The Gson config is passed through its string form because saveServerConfig takes an
        // org.json JSONObject.
        AppPrefs.getInstance().saveServerConfig(app, new JSONObject(server.store.config.toString()));
        AtvMain main = openMain();
        main.topRightButton.performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        // An empty keyword is refused with an alert and the dialog stays open.
        search.findViewById(R.id.btnSearch).performClick();
        assertEquals("검색 키워드를 입력해주세요.", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        GListView keywords = search.findViewById(R.id.list);
        assertEquals(3, keywords.getCountAll());
        // Row 1's first keyword is tapped; the chosen keyword reaches the list screen as
        // EXTRAS_KEYWORD.
        View row = keywords.getAdapter().getView(1, null, keywords);
        ((TextView) row.findViewById(R.id.txtKeyword01)).performClick();
        AtvArtistVod list = follow(AtvArtistVod.class);
        assertEquals("고향", list.getIntent().getStringExtra("EXTRAS_KEYWORD"));

        // A typed search opens the same list screen, but the text arrives as EXTRAS_TITLE instead.
        main.topRightButton.performClick();
        Dialog typed = ShadowDialog.getLatestDialog();
        ((EditText) typed.findViewById(R.id.edtKeyword)).setText("사랑");
        typed.findViewById(R.id.btnSearch).performClick();
        assertEquals("사랑", follow(AtvArtistVod.class).getIntent().getStringExtra("EXTRAS_TITLE"));
    }
}
