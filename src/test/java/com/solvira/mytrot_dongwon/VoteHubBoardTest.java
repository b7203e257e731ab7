/*
 * Drives the board tab of the vote hub against the fake server. Each test seeds rows in the
 * store's "boards" table with post(), opens the tab with board(), acts on rows, dialogs or
 * sub-tabs, and checks both the list's items and the stored rows. The object post() returns is the
 * stored row itself, so a test can wait on its counters as the server changes them. Repeated taps
 * are spaced by idle calls of 700 ms or more, past the 0.6 s gate the base helpers describe.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.board.fragment.BoardListFragment;
import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The cheer board tab (list, paging, like, dislike, stats, artist filter, write, open a post). */
@org.robolectric.annotation.Config(qualifiers = "h1600dp")
public class VoteHubBoardTest extends VoteHubTestBase {
    /**
     * Adds one undeleted post by the given member and returns the stored object. Every counter
     * starts at 0 except like_cnt, and the nickname is built from the author's "no".
     */
    JsonObject post(JsonObject author, int artistNo, String cont, int likes) {
        JsonObject b = new JsonObject();
        b.addProperty("no", server.store.nextNo());
        b.addProperty("member_no", author.get("member_no").getAsString());
        b.addProperty("nick", "팬" + author.get("no").getAsInt());
        b.addProperty("artist_no", artistNo);
        b.addProperty("category", 1);
        b.addProperty("cont", cont);
        for (String k : new String[]{"hate_cnt", "comment_cnt", "read_cnt", "download_cnt"}) b.addProperty(k, 0);
        b.addProperty("like_cnt", likes);
        b.addProperty("img01", "");
        b.addProperty("reg_dttm", backend.Store.now());
        b.addProperty("del_yn", "N");
        server.store.table("boards").add(b);
        return b;
    }

    /**
     * Opens the hub's tab at index 2 and returns only after the fragment has built its list and
     * the server has seen a "board.listing" call. Callers can then wait on row counts without
     * racing the first request.
     */
    BoardListFragment board() {
        BoardListFragment tab = tab(start(), 2);
        waitUntil("board loaded", () -> tab.boardList != null && server.calls.contains("board.listing"));
        return tab;
    }

    @Test
    public void recentAndPopularListsPageAndTheArtistFilterNarrowsThem() {
        JsonObject m = member(0, 0);
        JsonObject other = server.store.addMember("other@x");
        // Makes 35 posts: even i go to artist 16 (18 posts) and odd i to artist 1 (17 posts). Only
        // post 3 gets likes (9), so it tops the popular order.
        for (int i = 0; i < 35; i++) post(other, i % 2 == 0 ? 16 : 1, "응원 " + i, i == 3 ? 9 : 0);
        BoardListFragment tab = board();
        // A page holds 30 rows, so the first answer stops at 30 of 35. The newest post, added
        // last, comes first.
        waitUntil("first page", () -> tab.boardList.getCountAll() == 30);
        assertEquals("응원 34", tab.boardList.getItemAt(0).optString("cont"));
        // Lets more than the 0.6 s gate pass before the scroll asks for the next page.
        idle(1000);
        // Moving to the end of the 30 loaded rows asks for page two, which adds the remaining 5.
        tab.boardList.setSelection(30);
        waitUntil("second page", () -> tab.boardList.getCountAll() == 35);

        tab.popularTab.performClick();
        waitUntil("popular", () -> tab.boardList.getCountAll() > 0 && "응원 3".equals(tab.boardList.getItemAt(0).optString("cont")));

        tab.filterText.performClick();
        Dialog picker = dialogWith(R.id.multiList);
        waitUntil("artists", () -> ((com.solvira.mytrot_dongwon.view.GMultiListView) picker.findViewById(R.id.multiList)).getCountAll() > 0);
        // Picking the artist reloads the list with only artist 1's posts, the 17 odd-numbered
        // ones. The filter label shows the name with " X" appended.
        pickArtist(picker, "임하늘");
        waitUntil("filtered", () -> tab.boardList.getCountAll() == 17 && tab.boardList.getItemAt(0).optInt("artist_no") == 1);
        assertEquals("임하늘 X", tab.filterText.getText().toString());
        assertTrue(m != null);
    }

    @Test
    public void switchingTabWhileAPageLoadsShowsOnlyTheNewTab() {
        member(0, 0);
        JsonObject other = server.store.addMember("other@x");
        // All 35 posts go to one artist, so the recent and the popular list each fill a 30-row
        // first page.
        for (int i = 0; i < 35; i++) post(other, 16, "응원 " + i, i == 3 ? 9 : 0);
        BoardListFragment tab = board();
        waitUntil("first page", () -> tab.boardList.getCountAll() == 30);
        idle(1000);
        // Twenty list heights reach the bottom and send the page-two request. The tab is switched
        // before that answer arrives.
        for (int i = 0; i < 20; i++) tab.boardList.scrollListBy(tab.boardList.getHeight()); // to the bottom: page 2 asked
        tab.popularTab.performClick();
        waitUntil("popular", () -> tab.boardList.getCountAll() > 0 && "응원 3".equals(tab.boardList.getItemAt(0).optString("cont")));
        idle(1000);
        // The count is still 30 after the late page-two answer had time to land, so the recent
        // tab's second page was not appended to the popular list.
        assertEquals(30, tab.boardList.getCountAll());
    }

    /** Taps the artist cell with the given name in the picker grid. */
    static void pickArtist(Dialog picker, String name) {
        com.solvira.mytrot_dongwon.view.GMultiListView grid = picker.findViewById(R.id.multiList);
        // Grid rows hold up to three artist cells. Each row view is bound through the adapter, and
        // its three name cells are compared in turn.
        for (int r = 0; r < grid.getAdapter().getCount(); r++) {
            View row = grid.getAdapter().getView(r, null, grid);
            for (int id : new int[]{R.id.txtName01, R.id.txtName02, R.id.txtName03}) {
                TextView t = row.findViewById(id);
                if (t != null && name.equals(t.getText().toString())) {
                    // Tapping the matching cell picks the artist. The 300 ms idle lets the dialog
                    // act before the caller checks the list.
                    t.performClick();
                    idle(300);
                    return;
                }
            }
        }
        // Reached only when no cell in any row matched the name.
        throw new AssertionError("no artist " + name + " in the picker");
    }

    @Test
    public void likeTogglesAndDislikeAnswersIncOrNot() {
        member(0, 0);
        // The post starts at 0 likes, so each tap below moves the stored like_cnt between 0 and 1.
        JsonObject p = post(server.store.addMember("w@x"), 16, "좋아요 받을 글", 0);
        BoardListFragment tab = board();
        waitUntil("row", () -> tab.boardList.getCountAll() == 1);
        // The same bound row view serves every tap below.
        View row = row(tab.boardList, 0);
        row.findViewById(R.id.txtLike).performClick();
        waitUntil("liked", () -> p.get("like_cnt").getAsInt() == 1);
        assertEquals(1, tab.boardList.getItemAt(0).optInt("like_cnt"));
        // 700 ms keeps the second tap out of the 0.6 s window within which taps are dropped.
        idle(700);
        // A second like on the same post takes the like back, returning the stored count to 0.
        row.findViewById(R.id.txtLike).performClick();
        waitUntil("unliked", () -> p.get("like_cnt").getAsInt() == 0);

        // A dislike raises the stored hate_cnt to 1, and the row's own item follows.
        row.findViewById(R.id.txtHate).performClick();
        waitUntil("disliked", () -> p.get("hate_cnt").getAsInt() == 1);
        waitUntil("row hate count", () -> tab.boardList.getItemAt(0).optInt("hate_cnt") == 1);
    }

    @Test
    public void writingThroughTheDialogPostsAndListsIt() {
        // The nickname and artist are set on the member and saved as the login user. The write
        // dialog prefills the nickname from this, and the saved post carries this artist.
        JsonObject m = member(0, 0);
        m.addProperty("nick", "동원짱");
        m.addProperty("artist_no", 16);
        m.addProperty("artist_name", "김동원");
        AppPrefs.getInstance().saveLoginUser(app, VoteHubTest.json(m.toString()));
        BoardListFragment tab = board();
        tab.getView().findViewById(R.id.btnWrite).performClick();
        Dialog d = dialogWith(R.id.edtContents);
        assertEquals("동원짱", ((EditText) d.findViewById(R.id.edtNick)).getText().toString());
        ((EditText) d.findViewById(R.id.edtContents)).setText("오늘도 응원합니다");
        // The first confirm does not post; it asks for agreement in an alert whose message
        // contains "UGC".
        d.findViewById(R.id.btnConfirm).performClick();
        waitUntil("agreement asked", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && String.valueOf(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("UGC"));
        // The check opens a web-view dialog, and its confirm marks the check as selected.
        d.findViewById(R.id.btnCheck).performClick();
        dialogWith(R.id.webView).findViewById(R.id.btnConfirm).performClick();
        assertTrue(d.findViewById(R.id.btnCheck).isSelected());
        idle(700);
        // With the agreement checked and 700 ms past the previous confirm, this confirm posts.
        d.findViewById(R.id.btnConfirm).performClick();
        waitUntil("posted and listed", () -> tab.boardList.getCountAll() == 1
                && "오늘도 응원합니다".equals(tab.boardList.getItemAt(0).optString("cont")));
        // Finds the stored row by its content, keeping the last match. With no match, saved stays
        // null and the next line fails.
        JsonObject saved = null;
        for (com.google.gson.JsonElement e : server.store.table("boards")) {
            if (e.getAsJsonObject().get("cont").getAsString().equals("오늘도 응원합니다")) saved = e.getAsJsonObject();
        }
        assertEquals(16, saved.get("artist_no").getAsInt());
        assertEquals("동원짱", saved.get("nick").getAsString());
        // Posting also closes the write dialog.
        assertTrue(!d.isShowing());
    }

    @Test
    public void artistStatsCountPostsAndAStatRowFiltersTheList() {
        JsonObject m = member(0, 0);
        // Artist 1 gets two posts (2 and 1 likes, one of them by the signed-in member) and artist
        // 16 gets one. Artist 1's stats are therefore 2 posts, 1 of them the member's own, and 3
        // likes.
        post(m, 1, "내 글", 2);
        post(server.store.addMember("o@x"), 1, "남의 글", 1);
        post(server.store.addMember("p@x"), 16, "다른 가수", 0);
        BoardListFragment tab = board();
        tab.starTab.performClick();
        // The stats tab lists artists, not posts: 6 rows, with artist 1 first.
        waitUntil("stats", () -> tab.boardList.getCountAll() == 6 && tab.boardList.getItemAt(0).optInt("no") == 1);
        // The item is re-parsed from its text into a Gson object so the counts can be read with
        // Gson.
        JsonObject first = new com.google.gson.JsonParser().parse(tab.boardList.getItemAt(0).toString()).getAsJsonObject();
        assertEquals(2, first.get("bbs_cnt").getAsInt());
        assertEquals(1, first.get("my_bbs_cnt").getAsInt());
        assertEquals(3, first.get("like_cnt").getAsInt());
        idle(700);
        // Tapping a stat row lists that artist's 2 posts. The has("cont") check waits for post
        // rows rather than stat rows.
        clickRow(tab.boardList, 0);
        waitUntil("filtered", () -> tab.boardList.getCountAll() == 2 && tab.boardList.getItemAt(0).has("cont"));
    }

    @Test
    public void aPostOpensInTheDetailAndItsResultUpdatesTheRow() {
        member(0, 0);
        post(server.store.addMember("w@x"), 16, "상세 글", 0);
        BoardListFragment tab = board();
        waitUntil("row", () -> tab.boardList.getCountAll() == 1);
        clickRow(tab.boardList, 0);
        // The row tap starts the detail screen for a result and passes the post as a JSON string
        // extra.
        Intent open = shadowOf(tab.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(AtvStarInfo.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("EXTRAS_JSON_STRING").contains("상세 글"));

        // The detail screen is built from that same intent. A non-empty comment list shows it has
        // loaded the post.
        AtvStarInfo info = Robolectric.buildActivity(AtvStarInfo.class, open).setup().get();
        waitUntil("post detail", () -> info.commentList.getAdapter().getCount() > 0);
        info.heartIcon.performClick();
        waitUntil("liked", () -> "1명 좋아요".equals(info.likeCountText.getText().toString()));
        // Leaving the detail sets its result, which is handed to the hub activity together with
        // the original intent. The tab's row then reads like_cnt 1 and is_ilike 1.
        info.onBackPressed();
        shadowOf(tab.getActivity()).receiveResult(open, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(1, tab.boardList.getItemAt(0).optInt("like_cnt"));
        assertEquals(1, tab.boardList.getItemAt(0).optInt("is_ilike"));
    }
}
