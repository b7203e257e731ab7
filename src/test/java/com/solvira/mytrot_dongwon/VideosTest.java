/*
 * Exercises the video screens end to end against the in-process server store: the "all videos" and
 * artist lists with paging, keyword search, liked artists and videos, the player and the web page.
 * Each test builds its screen, waits for the list to fill from the server, then acts through views
 * and checks both the views and what the server recorded. A list screen hands rows to the player
 * in two ways: it stores them as a JSON array under SPU_K_YOUTUBE_JSON_ARRAY, and it puts the
 * tapped row's number in EXTRAS_VOD_NO. The player's repeat mode, play order and current index are
 * static fields, so they carry over between tests unless reset.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.fragment.vod.ArtistListFragment;
import app.fragment.vod.VodListFragment;
import app.ui.like.LikedArtistFragment;
import app.util.AppPrefs;
import app.util.FormatUtils;

import com.google.android.youtube.player.StandInYouTubePlayer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtist;
import com.solvira.mytrot_dongwon.atv.artist.AtvArtistVod;
import com.solvira.mytrot_dongwon.atv.like.AtvLike;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.vod.AtvVod;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.solvira.mytrot_dongwon.view.GListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The artists tab, the artist / keyword video list, the liked items, the player and the web page. */
public class VideosTest extends AppTestBase {
    /**
     * Signed-in member row from the store; like() reads its member_no, and the point tests read
     * its point after a server call.
     */
    private JsonObject member;

    /**
     * AtvVod keeps its index and modes in static fields that outlive one activity and one test, so
     * each test starts from "no current row, no repeat, default order". Resetting ShadowDialog
     * makes getLatestDialog see only this test's dialogs.
     */
    @Before
    public void resetPlayer() {
        AtvVod.currentIndex = -1;
        AtvVod.repeatMode = AtvVod.RepeatMode.none;
        AtvVod.playOrder = AtvVod.PlayOrder.none;
        ShadowDialog.reset();
    }

    /** The row view of item i, bound by the list's own renderer (as the list shows it). */
    static View row(GListView list, int i) {
        // Passing a null convertView makes the adapter inflate and bind a fresh row, so the test
        // sees the same text and click handlers the list would show.
        return list.getAdapter().getView(i, null, list);
    }

    /** The user scrolls the list to its last row once it has settled (the app scrolls a fresh list to its top). */
    static void scrollToBottom(GListView list) {
        // Waits first so the app's own scroll to the top of a fresh list does not undo the jump to
        // the last row.
        idle(600);
        list.setSelection(list.getCount() - 1);
        idle(100);
    }

    private AtvArtist artistsTab() {
        // Stores the member so that later helpers such as like() can read its member_no.
        member = signedInMember();
        AtvMain main = Robolectric.buildActivity(AtvMain.class).setup().get();
        // baseMenu02 is the bottom menu entry that opens AtvArtist; follow then returns the
        // activity that click started.
        main.findViewById(R.id.baseMenu02).performClick();
        return follow(AtvArtist.class);
    }

    /**
     * More videos in the store than one page of the "all videos" list holds (30 a page), none with
     * a picture: a picture arriving while the list sits at the bottom lays it out again, and the
     * list then asks for the same page a second time.
     */
    private void addVideos(int count) {
        // Empties every picture first, including the existing rows, so no image load lays the list
        // out again while it sits at the bottom.
        for (JsonElement row : server.store.table("vods")) row.getAsJsonObject().addProperty("img01", "");
        JsonObject model = server.store.table("vods").get(0).getAsJsonObject();
        // Worked count: the test adds 28 copies to the existing store rows and expects 40 rows in
        // all. That gives a first page of 30, then a second page of 10 that ends paging.
        for (int i = 0; i < count; i++) {
            JsonObject v = model.deepCopy();
            // Numbers start at 1000 so they cannot clash with the store's own rows; "no" and
            // "vod_no" carry the same value.
            int no = 1000 + i;
            v.addProperty("no", no);
            v.addProperty("vod_no", no);
            v.addProperty("title", "추가 영상 " + i);
            v.addProperty("youtube_id", "yt" + no);
            v.addProperty("reg_dttm", "2026-10-01 10:00:00");
            server.store.table("vods").add(v);
        }
    }

    @Test
    public void allVideosPageToTheEndAndThePlayerGetsEveryRow() throws Exception {
        addVideos(28);
        AtvArtist screen = artistsTab();
        VodListFragment all = (VodListFragment) screen.pagerAdapter.fragments.get(0);
        // A full first page is 30 rows; only the bottom scroll that follows asks for the rest.
        waitUntil("first page", () -> all.listView != null && all.listView.getCountAll() == 30);
        scrollToBottom(all.listView);
        waitUntil("second page", () -> all.listView.getCountAll() == 40);
        scrollToBottom(all.listView);
        // With 40 rows the second page is short, which is what clears hasMore.
        waitUntil("paging ends", () -> !all.hasMore);
        assertEquals(40, all.vodList.length());

        // A row of the first page: the YouTube notice first (first play of the day), then the player with all rows.
        row(all.listView, 3).performClick();
        // The notice appears because no SPU_K_YOUTUBE_ALERT_DATE was set for today; confirming it
        // is what starts AtvVod.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        notice.findViewById(R.id.btnConfirm).performClick();
        idle(100);
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(AtvVod.class.getName(), play.getComponent().getClassName());
        // The intent carries the tapped row's number, not its position, and the stored array holds
        // all 40 loaded rows, not just one page.
        assertEquals(all.listView.getAdapter().getItem(3).getInt("no"), play.getIntExtra("EXTRAS_VOD_NO", 0));
        JSONArray stored = AppPrefs.getInstance().getJsonArrayPref(app, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY");
        assertEquals(40, stored.length());
    }

    @Test
    public void artistsByVideoCountPageOnceAndOpenTheArtistsVideos() throws Exception {
        // Copies row 1 twenty times under numbers 200 to 219; together with the existing artists
        // this gives the 26 rows the list must reach.
        for (int i = 0; i < 20; i++) {
            JsonObject a = server.store.table("artists").get(1).getAsJsonObject().deepCopy();
            a.addProperty("no", 200 + i);
            a.addProperty("artist_no", 200 + i);
            a.addProperty("name", "가수 " + i);
            server.store.table("artists").add(a);
        }
        AtvArtist screen = artistsTab();
        // Tab 1 is the "by video count" artist list, fragment 1 of the pager.
        screen.tabView.tabs.get(1).button.performClick();
        ArtistListFragment artists = (ArtistListFragment) screen.pagerAdapter.fragments.get(1);
        waitUntil("artists", () -> artists.listView != null && artists.listView.getCountAll() == 26);
        JSONObject first = artists.listView.getAdapter().getItem(0);
        assertEquals("김동원", first.getString("name"));
        View firstRow = row(artists.listView, 0);
        // The first artist's row shows its two counts, each 2 here, as bound by the list's
        // renderer.
        assertEquals("2", ((TextView) firstRow.findViewById(R.id.txtTrotCount)).getText().toString());
        assertEquals("2", ((TextView) firstRow.findViewById(R.id.txtEtcCount)).getText().toString());

        // Past the last page, bottom scrolls ask once more (an empty page) and then no more.
        scrollToBottom(artists.listView);
        waitUntil("paging ends", () -> !artists.hasMore);
        // Counts only artist.vote_listing calls, so another request after paging ended would raise
        // the total seen after the second bottom scroll.
        long asked = server.calls.stream().filter("artist.vote_listing"::equals).count();
        artists.listView.setSelection(0);
        idle(100);
        scrollToBottom(artists.listView);
        assertEquals(asked, server.calls.stream().filter("artist.vote_listing"::equals).count());
        assertEquals(26, artists.listView.getCountAll());

        // A click on the row bound earlier still opens AtvArtistVod for that artist.
        firstRow.performClick();
        AtvArtistVod vods = follow(AtvArtistVod.class);
        assertEquals("김동원", vods.topTitleText.getText().toString());
        waitUntil("the artist's videos", () -> vods.listView.getCountAll() == 6);
        // Every one of the 6 rows must belong to artist 16, the artist whose row was clicked.
        for (int i = 0; i < 6; i++) assertEquals(16, vods.listView.getAdapter().getItem(i).getInt("artist_no"));
    }

    @Test
    public void keywordVideosSortBookmarkAndPlay() throws Exception {
        member = signedInMember();
        // Marking the notice as seen today skips the YouTube notice dialog, so a row tap starts
        // the player at once.
        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", FormatUtils.today());
        Intent search = new Intent(app, AtvArtistVod.class);
        // Artist number -1 together with EXTRAS_KEYWORD makes the screen search by keyword instead
        // of by artist.
        search.putExtra("EXTRAS_ARTIST_NO", -1);
        search.putExtra("EXTRAS_TITLE", "김동원");
        search.putExtra("EXTRAS_KEYWORD", "김동원");
        AtvArtistVod screen = Robolectric.buildActivity(AtvArtistVod.class, search).setup().get();
        waitUntil("keyword videos", () -> screen.listView.getCountAll() == 6);
        screen.playTab.performClick();
        // playTab reorders the list; the wait ends when the known top title is first.
        waitUntil("play order", () -> "진또배기".equals(screen.listView.getAdapter().getItem(0).optString("title")));

        int top = screen.listView.getAdapter().getItem(0).getInt("no");
        // The heart on row 0 must add exactly one bookmark whose vod_no is that row's number.
        row(screen.listView, 0).findViewById(R.id.btnHeart).performClick();
        waitUntil("bookmark", () -> server.store.table("bookmarks").size() == 1);
        assertEquals(top, server.store.table("bookmarks").get(0).getAsJsonObject().get("vod_no").getAsInt());

        // The notice was seen today: a tap plays at once, with the list this screen shows.
        row(screen.listView, 0).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(AtvVod.class.getName(), play.getComponent().getClassName());
        assertEquals(top, play.getIntExtra("EXTRAS_VOD_NO", 0));
        Dialog last = ShadowDialog.getLatestDialog();
        // Either no dialog was shown, or the latest one is not the notice, which has btnConfirm.
        assertTrue(last == null || last.findViewById(R.id.btnConfirm) == null);
        assertEquals(6, AppPrefs.getInstance().getJsonArrayPref(app, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY").length());

        // Two words: the singer's name and the title, sent as srch_artist_name / srch_vod_name.
        screen.keyword = "김동원 보릿고개";
        // The test sets the field and reloads directly; only video 107 matches both words.
        screen.loadVodList();
        waitUntil("one video", () -> screen.listView.getCountAll() == 1);
        assertEquals(107, screen.listView.getAdapter().getItem(0).getInt("no"));
    }

    /**
     * Inserts a bookmark straight into the store for the signed-in member; signedInMember must
     * have run first.
     */
    private void like(int vodNo, int artistNo) {
        JsonObject b = new JsonObject();
        b.addProperty("member_no", member.get("member_no").getAsString());
        b.addProperty("vod_no", vodNo);
        b.addProperty("artist_no", artistNo);
        server.store.table("bookmarks").add(b);
    }

    @Test
    public void likedArtistsAndVideosPlayAndUnlike() throws Exception {
        member = signedInMember();
        // Two likes for artist 16 and one for artist 1 give two liked-artist rows; row 0 is the
        // artist with a like count of 2.
        like(101, 16);
        like(103, 16);
        like(102, 1);
        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_YOUTUBE_ALERT_DATE", FormatUtils.today());
        Intent open = new Intent(app, AtvLike.class);
        // The liked screen is opened with EXTRAS_TYPE "faq" here.
        open.putExtra("EXTRAS_TYPE", "faq");
        AtvLike screen = Robolectric.buildActivity(AtvLike.class, open).setup().get();

        LikedArtistFragment artists = (LikedArtistFragment) screen.pagerAdapter.fragments.get(0);
        waitUntil("liked artists", () -> artists.list != null && artists.list.getCountAll() == 2);
        View dongwon = row(artists.list, 0);
        assertEquals("김동원", ((TextView) dongwon.findViewById(R.id.txtArtist)).getText().toString());
        assertEquals("2", ((TextView) dongwon.findViewById(R.id.txtLikeCount)).getText().toString());
        AtvVod.currentIndex = 1; // where an earlier player stopped
        dongwon.performClick();
        AtvVod artistPlayer = follow(AtvVod.class);
        // An artist row opens the player with -1 instead of a video number. With the stale index
        // set above, the test checks that playback still begins at stored row 0.
        assertEquals(-1, artistPlayer.getIntent().getIntExtra("EXTRAS_VOD_NO", 0));
        JSONArray stored = AppPrefs.getInstance().getJsonArrayPref(app, "spu.pn.sys", "SPU_K_YOUTUBE_JSON_ARRAY");
        // Only the artist's two liked videos are stored, not the third bookmark.
        assertEquals(2, stored.length());
        assertEquals(16, stored.getJSONObject(1).getInt("artist_no"));
        waitUntil("first video playing", () -> artistPlayer.player != null && playing(artistPlayer) != null);
        assertEquals(stored.getJSONObject(0).getString("youtube_id"), playing(artistPlayer));

        screen.slideTab.tabs.get(1).button.performClick();
        app.ui.like.VodListFragment videos = (app.ui.like.VodListFragment) screen.pagerAdapter.fragments.get(1);
        waitUntil("liked videos", () -> videos.list != null && videos.list.getCountAll() == 3);
        View first = row(videos.list, 0);
        int no = videos.list.getAdapter().getItem(0).getInt("no");
        assertEquals("My 재생 : 0", ((TextView) first.findViewById(R.id.txtPlayCountMy)).getText().toString());
        first.findViewById(R.id.btnHeart).performClick();
        // The heart removes one of the three bookmarks, so two remain; none may carry the unliked
        // row's number.
        waitUntil("unliked", () -> server.store.table("bookmarks").size() == 2);
        for (JsonElement e : server.store.table("bookmarks")) assertTrue(e.getAsJsonObject().get("vod_no").getAsInt() != no);
        // The row's own item is updated to is_bookmark 0 instead of being removed from the list.
        assertEquals(0, videos.list.getAdapter().getItem(0).getInt("is_bookmark"));
        row(videos.list, 1).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(videos.list.getAdapter().getItem(1).getInt("no"), play.getIntExtra("EXTRAS_VOD_NO", 0));
    }

    /** The player as a list screen opens it: the list stored, the tapped row's number in the intent. */
    private AtvVod player() throws Exception {
        JSONArray list = new JSONArray();
        for (int no : new int[] {101, 103, 105}) list.put(new JSONObject(server.store.row("vods", "no", no).toString()));
        AppPrefs.getInstance().saveYoutubeJsonArray(app, list);
        Intent open = new Intent(app, AtvVod.class);
        open.putExtra("EXTRAS_VOD_NO", 103);
        AtvVod vod = Robolectric.buildActivity(AtvVod.class, open).setup().get();
        waitUntil("player", () -> vod.player != null);
        return vod;
    }

    private static String playing(AtvVod vod) {
        // The player is cast to StandInYouTubePlayer to read the id it was last asked to play.
        return ((StandInYouTubePlayer) vod.player).videoId;
    }

    private int plays(int vodNo) {
        // Reads the server-side play_cnt, which the play_start report increases.
        return server.store.row("vods", "no", vodNo).get("play_cnt").getAsInt();
    }

    @Test
    public void playerPlaysTheChosenRowAndMovesOnAsTheButtonsSay() throws Exception {
        member = signedInMember();
        int before = plays(103);
        AtvVod vod = player();
        assertEquals("yt00103", playing(vod));
        // Opening the player reports a start: the video's play count goes up by one, and the
        // member gets a my_plays row with cnt 1.
        waitUntil("play report", () -> plays(103) == before + 1);
        JsonObject mine = server.store.table("my_plays").get(0).getAsJsonObject();
        assertEquals(member.get("member_no"), mine.get("member_no"));
        assertEquals(1, mine.get("cnt").getAsInt());

        // Moving on reports the end of the video being left, as artistVod.play_end.
        vod.playNextButton.performClick();
        assertEquals("yt00105", playing(vod));
        waitUntil("end report of the previous", () -> server.calls.contains("artistVod.play_end"));
        // Traced through the list 101, 103, 105: the first previous goes from 105 back to 103, and
        // the second to 101. The third wraps from the first row to the last, 105.
        vod.playPrevButton.performClick();
        vod.playPrevButton.performClick();
        assertEquals("yt00101", playing(vod));
        vod.playPrevButton.performClick();
        assertEquals("yt00105", playing(vod));

        // Auto play: the end of a video plays the next (wrapping), or the same one in "repeat one".
        ((StandInYouTubePlayer) vod.player).endVideo();
        assertEquals("yt00101", playing(vod));
        vod.playAllButton.performClick();
        vod.playAllButton.performClick();
        assertEquals(AtvVod.RepeatMode.vod_repeat, AtvVod.repeatMode);
        ((StandInYouTubePlayer) vod.player).endVideo();
        assertEquals("yt00101", playing(vod));
        // Every load in order: opening, next, previous twice, the wrap back, the auto-advance, and
        // the repeat.
        assertEquals(java.util.Arrays.asList("yt00103", "yt00105", "yt00103", "yt00101", "yt00105", "yt00101", "yt00101"),
                ((StandInYouTubePlayer) vod.player).loadedVideoIds);

        vod.playRandomButton.performClick();
        assertEquals(AtvVod.PlayOrder.random, AtvVod.playOrder);
        // In random order the next video is any of the three, so the test only checks membership.
        vod.playNextButton.performClick();
        assertTrue(java.util.Arrays.asList("yt00101", "yt00103", "yt00105").contains(playing(vod)));

        // Paused in the player's own controls: play and pause buttons; back when paused reports the stop and closes.
        vod.player.pause();
        vod.playButton.performClick();
        assertTrue(vod.player.isPlaying());
        vod.pauseButton.performClick();
        assertFalse(vod.player.isPlaying());
        // Ends are counted before back, so the back press must add exactly one more play_end
        // report.
        int ends = (int) server.calls.stream().filter("artistVod.play_end"::equals).count();
        vod.onBackPressed();
        assertTrue(vod.isFinishing());
        waitUntil("stop report", () -> server.calls.stream().filter("artistVod.play_end"::equals).count() == ends + 1);
    }

    @Test
    public void watchingPaysPointsOncePerPlayWithAMessage() throws Exception {
        member = signedInMember();
        // Watch points apply only with SPU_K_USE_AD_YOUTUBE set to "Y".
        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "Y");
        AtvVod vod = player();
        waitUntil("play report", () -> server.calls.contains("artistVod.play_start"));
        // Thirty seconds of playback while the video is playing leads to one point.vod_point
        // request. The member gains 1.0 point and one point_history row.
        idle(30_000);
        waitUntil("points", () -> server.calls.contains("point.vod_point"));
        waitUntil("message", () -> "포인트가 적립되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1.0, member.get("point").getAsDouble(), 0.001);
        assertEquals(1, server.store.table("point_history").size());

        // The same play again: refused, and the server's message is what the player shows.
        vod.adTimerTask.run();
        waitUntil("refusal", () -> "이미 포인트가 적립된 영상입니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1.0, member.get("point").getAsDouble(), 0.001);
    }

    @Test
    public void noWatchPointsWhenPausedOrWithoutTheSetting() throws Exception {
        member = signedInMember();
        AtvVod vod = player();
        // Without the setting, 30 seconds of play asks for no points.
        idle(30_000);
        assertFalse(server.calls.contains("point.vod_point"));

        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_USE_AD_YOUTUBE", "Y");
        vod.playNextButton.performClick();
        // The setting is now on, but a paused player also asks for none.
        vod.player.pause();
        idle(30_000);
        assertFalse(server.calls.contains("point.vod_point"));

        // With the remove-ad item no points are asked for either.
        app.getSharedPreferences("spu.pn.sys", 0).edit().putBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", true).commit();
        AppPrefs.getInstance().hasRemoveAdItem = -1;
        vod.playNextButton.performClick();
        idle(30_000);
        assertTrue(vod.player.isPlaying());
        assertFalse(server.calls.contains("point.vod_point"));
        assertEquals(0.0, member.get("point").getAsDouble(), 0.001);
    }

    @Test
    public void webPageLoadsByTypeAndShowsTheLocalErrorPage() throws Exception {
        // Each type string maps to a fixed page that loads as soon as the screen is set up.
        String[][] pages = {
            {"agree", "http://www.fanvote.example/agree/agree_use.html"},
            {"blog", "https://blog.fanvote.example"},
            {"puzzle", "http://www.fanvote.example/game/slidepuzzle/index.htm?member_no=&level=3"},
        };
        for (String[] page : pages) {
            Intent open = new Intent(app, AtvWeb.class);
            open.putExtra("EXTRAS_TYPE", page[0]);
            AtvWeb web = Robolectric.buildActivity(AtvWeb.class, open).setup().get();
            assertEquals(page[1], shadowOf(web.webView).getLastLoadedUrl());
        }
        Intent open = new Intent(app, AtvWeb.class);
        open.putExtra("EXTRAS_TYPE", "blog");
        // An explicit EXTRAS_URL takes precedence over the page the type would load.
        open.putExtra("EXTRAS_URL", "https://blog.fanvote.example/post/1");
        AtvWeb web = Robolectric.buildActivity(AtvWeb.class, open).setup().get();
        assertEquals("https://blog.fanvote.example/post/1", shadowOf(web.webView).getLastLoadedUrl());
        // An error of -2, WebViewClient.ERROR_HOST_LOOKUP, makes the client load the bundled error
        // page from assets.
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "host lookup", "https://blog.fanvote.example/post/1");
        assertEquals("file:///android_asset/html/error.html", shadowOf(web.webView).getLastLoadedUrl());
        try (java.io.InputStream page = app.getAssets().open("html/error.html")) {
            // A first byte above zero shows the asset is present and not empty.
            assertTrue(page.read() > 0);
        }
    }
}
