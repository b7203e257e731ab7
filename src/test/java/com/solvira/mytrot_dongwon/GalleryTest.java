/*
 * Exercises the gallery tab (AtvStar), the post detail (AtvStarInfo), the writer (AtvStarWrite),
 * the report screen and a VS detail, each against rows seeded straight into server.store. The post
 * and comment helpers add rows in the stored shape. openGallery and openFirstPost walk from the
 * main screen and build each next activity from the intent the previous one recorded, because
 * Robolectric records started activities instead of launching them. Results are handed back with
 * receiveResult so that the gallery's result handling runs. pickPhoto scripts the whole
 * pick-then-crop round trip with a generated PNG.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.activity.BaseActivity;
import app.ads.AdKind;
import app.util.AppPrefs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.etc.AtvAlrim;
import com.solvira.mytrot_dongwon.atv.etc.AtvReport;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.star.AtvStar;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.atv.star.AtvStarWrite;
import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.yalantis.ucrop.UCropActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

/** The gallery (tab 4), its post detail, writing with a photo, and the report screen. */
public class GalleryTest extends AppTestBase {

    // ---- helpers ----


    /** A gallery post as board.ins stores it. */
    JsonObject post(JsonObject author, String cont, int likes, int comments) {
        // The same number serves as the row's no and inside the img01 file name, so each post
        // points at its own upload path.
        int no = server.store.nextNo();
        JsonObject b = new JsonObject();
        b.addProperty("no", no);
        b.addProperty("member_no", author.get("member_no").getAsString());
        b.addProperty("nick", author.get("nick").getAsString());
        b.addProperty("artist_no", 16);
        b.addProperty("category", 2);
        b.addProperty("cont", cont);
        b.addProperty("board_id", "");
        // The image URL is built from the mytrot.media_url system property. The write test strips
        // this same prefix to find the uploaded bytes.
        b.addProperty("img01", System.getProperty("mytrot.media_url") + "/upload/" + no + "_img01.jpg");
        b.addProperty("img02", "");
        b.addProperty("img03", "");
        b.addProperty("like_cnt", likes);
        b.addProperty("hate_cnt", 0);
        b.addProperty("comment_cnt", comments);
        b.addProperty("read_cnt", 0);
        b.addProperty("download_cnt", 0);
        b.addProperty("reg_dttm", "2026-11-01 10:00:00");
        // del_yn "N" keeps the post listed. The delete test asserts that it turns into "Y".
        b.addProperty("del_yn", "N");
        // The stored object itself is returned, so callers can read the counters the server
        // changes later, such as read_cnt and comment_cnt. The artist filter test also changes
        // artist_no on it after it has been added.
        server.store.table("boards").add(b);
        return b;
    }

    JsonObject comment(JsonObject post, JsonObject author, String cont) {
        JsonObject c = new JsonObject();
        c.addProperty("no", server.store.nextNo());
        // board_no ties the comment to its post. board_id is left empty to match the post's own
        // board_id.
        c.addProperty("board_no", post.get("no").getAsInt());
        c.addProperty("board_id", "");
        c.addProperty("member_no", author.get("member_no").getAsString());
        c.addProperty("cont", cont);
        c.addProperty("reg_dttm", "2026-11-02 10:00:00");
        server.store.table("board_comments").add(c);
        return c;
    }

    AtvStar openGallery() {
        // Menu 04 opens the gallery. The wait only passes once the list has a row, so callers seed
        // at least one visible post first.
        AtvMain main = Robolectric.buildActivity(AtvMain.class).setup().get();
        main.baseMenu04.performClick();
        AtvStar star = follow(AtvStar.class);
        waitUntil("gallery list", () -> star.multiList.getAdapter().getCount() > 0);
        return star;
    }

    /** The two cells of a gallery row, as the list draws it. */
    static View row(AtvStar star, int position) {
        // Each adapter position is one row holding two posts, drawn in the cells img01 and img02.
        return star.multiList.getAdapter().getView(position, null, star.multiList);
    }

    static String firstCont(AtvStar star) {
        // Returns "" for an empty list, so polls can compare against it before data arrives.
        // Otherwise it reads the first post of row 0.
        return star.multiList.getAdapter().getCount() == 0 ? "" : star.multiList.getAdapter().getItem(0).get(0).optString("cont");
    }

    AtvStarInfo openFirstPost(AtvStar star) {
        // The tap starts the detail for a result, so the test builds AtvStarInfo from the recorded
        // intent. The test then treats a non-empty comment adapter as the sign that the detail has
        // loaded.
        row(star, 0).findViewById(R.id.img01).performClick();
        Intent next = shadowOf(star).getNextStartedActivityForResult().intent;
        assertEquals(AtvStarInfo.class.getName(), next.getComponent().getClassName());
        AtvStarInfo info = Robolectric.buildActivity(AtvStarInfo.class, next).setup().get();
        waitUntil("post detail", () -> info.commentList.getAdapter().getCount() > 0);
        return info;
    }


    /** A PNG of the given size in the app's cache dir, as a file Uri (what the gallery picker answers). */
    Uri png(int size) throws Exception {
        // System.nanoTime in the name gives every pick a separate file. The picture is a
        // single-colour square of size by size pixels.
        File f = new File(app.getCacheDir(), "pick_" + size + "_" + System.nanoTime() + ".png");
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) for (int y = 0; y < size; y++) img.setRGB(x, y, 0x3366cc);
        ImageIO.write(img, "png", f);
        return Uri.fromFile(f);
    }

    /** Answers the photo pick (permission, ACTION_PICK, then the crop screen) with a picture of the given size. */
    void pickPhoto(Activity screen, View button, int size) throws Exception {
        // Permission is granted first, so the button goes straight to ACTION_PICK. The PNG's file
        // Uri is returned as the pick's data.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        button.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png(size)));
        // After the pick the screen starts the crop activity. The test builds that activity itself
        // and passes its recorded result code and intent back, which completes the round trip.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    // ---- the gallery list ----

    @Test
    public void galleryTabListsTwoPerRowWithItsSortsAndPaging() {
        me();
        JsonObject writer = other("작가");
        List<JsonObject> posts = new ArrayList<>();
        // There are 31 posts. Post 7 has 50 likes, post 3 has 9 comments, and the rest have 1 like
        // and no comments.
        for (int i = 1; i <= 31; i++) posts.add(post(writer, "사진 " + i, i == 7 ? 50 : 1, i == 3 ? 9 : 0));
        AtvStar star = openGallery();
        // Fifteen rows hold the first page of 30 posts, newest first, so the latest post "사진 31"
        // leads.
        assertEquals(15, star.multiList.getAdapter().getCount());
        assertEquals("사진 31", firstCont(star));
        TextView info = row(star, 0).findViewById(R.id.txtInfo01);
        // The info line of cell one shows that post's like, comment and read counts.
        assertEquals("좋아요 1 | 댓글 0 | 조회 0", info.getText().toString());

        // The comment sort puts post 3 first because of its 9 comments, and the like sort puts
        // post 7 first because of its 50 likes.
        star.commentButton.performClick();
        waitUntil("comment order", () -> "사진 3".equals(firstCont(star)));
        star.likeButton.performClick();
        waitUntil("like order", () -> "사진 7".equals(firstCont(star)));

        star.recentButton.performClick();
        // Going back to the recent sort restarts at the first page of 15 rows.
        waitUntil("recent order", () -> "사진 31".equals(firstCont(star)) && star.multiList.getAdapter().getCount() == 15);
        // The next page holds the single remaining post, so the list grows to 16 rows and the last
        // row carries "사진 1" alone.
        star.loadItems(false);
        waitUntil("second page", () -> star.multiList.getAdapter().getCount() == 16);
        assertEquals("사진 1", star.multiList.getAdapter().getItem(15).get(0).optString("cont"));
    }

    @Test
    public void aSortTappedWhileAPageLoadsShowsTheNewSortOnly() {
        me();
        JsonObject writer = other("작가");
        for (int i = 1; i <= 31; i++) post(writer, "사진 " + i, i == 7 ? 50 : 1, 0);
        AtvStar star = openGallery();
        star.loadItems(false); // the next page asked for
        // The sort is changed while the second page is still in flight.
        star.likeButton.performClick();
        waitUntil("like order", () -> "사진 7".equals(firstCont(star)));
        // After the idle the list still has 15 rows, which shows the late page was not appended to
        // the new sort.
        idle(1000);
        assertEquals(15, star.multiList.getAdapter().getCount());
    }

    @Test
    public void artistFilterNarrowsTheGalleryAndItsSecondTapClearsIt() {
        me();
        JsonObject writer = other("작가");
        for (com.google.gson.JsonElement e : server.store.table("artists")) {
            JsonObject a = e.getAsJsonObject();
            // Each post's content is its artist's name, so firstCont shows which artist the filter
            // kept.
            post(writer, a.get("name").getAsString(), 1, 0).addProperty("artist_no", a.get("no").getAsInt());
        }
        AtvStar star = openGallery();
        assertEquals(3, star.multiList.getAdapter().getCount());
        star.filterText.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        com.solvira.mytrot_dongwon.view.GMultiListView grid = picker.findViewById(R.id.multiList);
        waitUntil("artists", () -> grid.getCountAll() > 0);
        String name = grid.getAdapter().getItem(0).get(0).optString("name");
        // Picking the first artist in the picker grid narrows the list to that artist's single
        // post.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img01).performClick();
        waitUntil("filtered", () -> star.multiList.getAdapter().getCount() == 1 && name.equals(firstCont(star)));
        // While a filter is on, the label shows the artist's name followed by " X". A second tap
        // clears the filter, and the label goes back to the all-artists text.
        assertEquals(name + " X", star.filterText.getText().toString());
        star.filterText.performClick();
        waitUntil("all again", () -> star.multiList.getAdapter().getCount() == 3);
        assertEquals("전체", star.filterText.getText().toString());
    }

    @Test
    public void writeButtonOpensTheWriterAfterAnAdOnItsTurn() throws Exception {
        // Full-screen ads are switched on in the server config.
        server.store.config.addProperty("use_ad_full_screen", "Y");
        server.store.config.addProperty("repeat_ppobkki_ad", 5); // the gift-box page not on this turn
        me();
        // The config is also saved to app preferences, because the test sets it there before the
        // ad flow runs.
        AppPrefs.getInstance().saveServerConfig(app, new JSONObject(server.store.config.toString()));
        post(other("작가"), "첫 사진", 1, 0);
        AtvStar star = openGallery();
        // An ad is queued before the tap, and queued keeps a handle on it so the test can check
        // later that it was taken off the queue.
        BaseActivity.interstitialAdManager.showAd(false, AdKind.full);
        waitUntil("an ad queued", () -> BaseActivity.interstitialAdManager.fullQueueSize() > 0);
        adapters.base.BaseAdapter queued = BaseActivity.interstitialAdManager.fullAdQueue.peek();
        // The board-enter counter is preset to 4, so the write tap below is the one the test
        // expects to show the queued ad first.
        AppPrefs.getInstance().putIntPref(app, "spu.pn.sys", "SPU_K_BOARD_ENTER_COUNT", 4);
        idle(700); // the reward step ignores closes within 0.6 s of the device clock's start
        star.findViewById(R.id.btnWrite).performClick();
        waitUntil("writer after the ad", () -> {
            ShadowActivity.IntentForResult next = shadowOf(star).getNextStartedActivityForResult();
            return next != null && next.intent.getComponent().getClassName().equals(AtvStarWrite.class.getName());
        });
        // The writer opens only after the queued ad has left the queue. The ad_views table stays
        // empty.
        assertTrue("the queued ad was shown", !BaseActivity.interstitialAdManager.fullAdQueue.contains(queued));
        assertEquals(0, server.store.table("ad_views").size());
    }

    @Test
    public void postOpenedFromTheGalleryPatchesItsLikeAndReadCounts() {
        me();
        post(other("작가"), "첫 사진", 4, 0);
        AtvStar star = openGallery();
        AtvStarInfo info = openFirstPost(star);
        // Liking raises the count from 4 to 5.
        info.heartIcon.performClick();
        waitUntil("liked", () -> "5명 좋아요".equals(info.likeCountText.getText().toString()));
        // The back press sets the result, which is then delivered to the gallery by hand.
        info.onBackPressed();
        Intent result = shadowOf(info).getResultIntent();
        shadowOf(star).receiveResult(new Intent(star, AtvStarInfo.class), shadowOf(info).getResultCode(), result);
        JSONObject item = star.selectedItem;
        // The result updates the gallery's selectedItem to 5 likes and to 1 read, the read coming
        // from opening the post.
        assertEquals(5, item.optInt("like_cnt"));
        assertEquals(1, item.optInt("read_cnt"));
    }

    // ---- post detail ----

    @Test
    public void detailShowsThePostWithItsCommentsAndCountsTheRead() {
        JsonObject me = me();
        JsonObject writer = other("작가");
        JsonObject p = post(writer, "멋진 사진", 2, 2);
        comment(p, writer, "첫 댓글");
        comment(p, me, "내 댓글");
        AtvStarInfo info = openFirstPost(openGallery());
        // Both seeded comments are listed, and the member's own comment is at position 0.
        assertEquals(2, info.commentList.getAdapter().getCount());
        assertEquals("내 댓글", info.commentList.getAdapter().getItem(0).optString("cont"));
        assertEquals("멋진 사진", info.contentText.getText().toString());
        assertEquals("작가", info.nickText.getText().toString());
        assertEquals("갤러리", info.topTitleText.getText().toString());
        // Opening the detail raised read_cnt on the stored post to 1.
        assertEquals(1, p.get("read_cnt").getAsInt());
        View mine = info.commentList.getAdapter().getView(0, null, info.commentList);
        // The member's own comment gets the option button. Another member's comment gets the
        // report button instead.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.btnOption).getVisibility());
        View theirs = info.commentList.getAdapter().getView(1, null, info.commentList);
        assertEquals(View.VISIBLE, theirs.findViewById(R.id.btnReportComment).getVisibility());
    }

    @Test
    public void likeTogglesAndTheOwnPostIsRefused() {
        JsonObject me = me();
        post(me, "내 사진", 0, 0);
        post(other("작가"), "남의 사진", 0, 0);
        AtvStar star = openGallery();
        // The other member's post, seeded later, sits in cell img01 of row 0, and the member's own
        // post sits in img02.
        AtvStarInfo info = openFirstPost(star);
        info.heartIcon.performClick();
        waitUntil("liked", () -> "1명 좋아요".equals(info.likeCountText.getText().toString()));
        assertEquals(1, server.store.table("board_likes").size());
        // Tapping the like-count text toggles the like back off, and the board_likes row is
        // removed.
        info.likeCountText.performClick();
        waitUntil("unliked", () -> "0명 좋아요".equals(info.likeCountText.getText().toString()));
        assertEquals(0, server.store.table("board_likes").size());

        star.multiList.getAdapter().getView(0, null, star.multiList).findViewById(R.id.img02).performClick();
        Intent next = shadowOf(star).getNextStartedActivityForResult().intent;
        AtvStarInfo own = Robolectric.buildActivity(AtvStarInfo.class, next).setup().get();
        waitUntil("own post", () -> own.commentList.getAdapter().getCount() > 0);
        // Liking one's own post brings up the refusal alert and stores no board_likes row.
        own.heartIcon.performClick();
        idle(100);
        assertEquals("본인 작성한 글은 좋아요 할 수 없습니다.", message(latestAlert()));
        assertEquals(0, server.store.table("board_likes").size());
    }

    @Test
    public void commentIsAddedAndDeleted() {
        me();
        JsonObject p = post(other("작가"), "사진", 0, 0);
        AtvStarInfo info = openFirstPost(openGallery());
        // Sending an empty input only brings up the "enter content" alert.
        info.sendButton.performClick();
        idle(100);
        assertEquals("내용을 입력해 주세요.", message(latestAlert()));

        // The spaces around the text are trimmed before the comment is stored. The input is
        // cleared, and comment_cnt rises to 1.
        info.replyInput.setText("  좋아요!  ");
        info.sendButton.performClick();
        waitUntil("comment listed", () -> info.commentList.getAdapter().getCount() > 0
                && "좋아요!".equals(info.commentList.getAdapter().getItem(0).optString("cont")));
        assertEquals("", info.replyInput.getText().toString());
        assertEquals(1, p.get("comment_cnt").getAsInt());

        info.commentList.getAdapter().getView(0, null, info.commentList).findViewById(R.id.btnOption).performClick();
        idle(100);
        // Item 0 of the comment's option menu, followed by a confirm, deletes the comment and sets
        // comment_cnt back to 0.
        pickItem(0);
        confirm();
        waitUntil("comment gone", () -> server.store.table("board_comments").size() == 0);
        waitUntil("row gone", () -> info.commentList.getAdapter().getCount() == 0);
        assertEquals(0, p.get("comment_cnt").getAsInt());
    }

    @Test
    public void aCommentLightsTheAuthorsAlarmBadgeUntilTheAlarmListIsRead() {
        // The author is seeded before me() signs in the commenting member. signIn then switches to
        // the author so that the author's alarm badge can be checked.
        JsonObject author = other("작가");
        JsonObject p = post(author, "사진", 0, 0);
        me();
        AtvStarInfo info = openFirstPost(openGallery());
        info.replyInput.setText("멋져요");
        info.sendButton.performClick();
        waitUntil("commented", () -> p.get("comment_cnt").getAsInt() == 1);

        signIn(author);
        // Starting from AtvPush with ACTION_MAIN leads through AtvIntro to AtvVote, whose top text
        // acts as the alarm badge.
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(AtvIntro.class);
        AtvVote vote = follow(AtvVote.class);
        waitUntil("badge", () -> AtvVote.getTopText(vote).getVisibility() == View.VISIBLE);
        vote.topBackButton.performClick();
        AtvAlrim alrim = follow(AtvAlrim.class);
        waitUntil("alarm", () -> alrim.listView.getCountAll() == 1);
        View row = alrim.listView.getAdapter().getView(0, null, alrim.listView);
        assertEquals("나야나님이 회원님의 글에 댓글을 남겼습니다.", ((TextView) row.findViewById(R.id.txtMessage)).getText().toString());
        // Tapping the alarm opens the detail for the commented post, passed as EXTRAS_BOARD_NO.
        row.performClick();
        assertEquals(p.get("no").getAsInt(), startedNext(AtvStarInfo.class).getIntExtra("EXTRAS_BOARD_NO", -1));

        // Calls are cleared so that the wait sees the new screen's mission request. After the
        // alarm list has been read, the badge must be GONE.
        server.calls.clear();
        AtvVote again = Robolectric.buildActivity(AtvVote.class).setup().get();
        waitUntil("mission state", () -> server.calls.contains("memberMission.get"));
        idle(300);
        assertEquals(View.GONE, AtvVote.getTopText(again).getVisibility());
    }

    @Test
    public void ownPostIsDeletedAndTheGalleryReloads() {
        JsonObject me = me();
        JsonObject p = post(me, "지울 사진", 0, 0);
        AtvStar star = openGallery();
        AtvStarInfo info = openFirstPost(star);
        // On one's own post, menu item 0 followed by a confirm sets del_yn to "Y" and finishes the
        // detail.
        info.topRightButton.performClick();
        idle(100);
        pickItem(0);
        confirm();
        waitUntil("deleted", () -> info.isFinishing());
        assertEquals("Y", p.get("del_yn").getAsString());
        // The result that is passed back makes the gallery reload, and the list is now empty
        // because its only post was deleted.
        shadowOf(star).receiveResult(new Intent(star, AtvStarInfo.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitUntil("reloaded empty", () -> star.multiList.getAdapter().getCount() == 0);
    }

    @Test
    public void reportOfThePostAndOfACommentIsRecorded() {
        JsonObject me = me();
        JsonObject writer = other("작가");
        JsonObject p = post(writer, "사진", 0, 1);
        JsonObject c = comment(p, writer, "나쁜 댓글");
        AtvStarInfo info = openFirstPost(openGallery());

        info.reportLayout.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Confirming without a reason brings up the "choose a reason" alert, and nothing is
        // stored.
        report.findViewById(R.id.btnConfirm).performClick();
        idle(100);
        assertEquals("신고 사유를 선택해주세요.", message(latestAlert()));
        report.findViewById(R.id.btn01).performClick();
        report.findViewById(R.id.btnConfirm).performClick();
        waitUntil("post report", () -> server.store.table("accusations").size() == 1);
        JsonObject a = server.store.table("accusations").get(0).getAsJsonObject();
        // A post report is stored with type "B", the chosen reason's text as cont, the author as
        // target and the post's number.
        assertEquals("B", a.get("accuse_type").getAsString());
        assertEquals("다른 가수 비난", a.get("cont").getAsString());
        assertEquals(writer.get("member_no").getAsString(), a.get("target_member_no").getAsString());
        assertEquals(p.get("no").getAsInt(), a.get("board_no").getAsInt());
        waitUntil("receipt", () -> message(latestAlert()).startsWith("신고 접수가 완료"));
        confirm();

        // The comment's report button opens the same dialog. Its report is stored with type "C"
        // and the comment's number.
        info.commentList.getAdapter().getView(0, null, info.commentList).findViewById(R.id.btnReportComment).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.btn02).performClick();
        second.findViewById(R.id.btnConfirm).performClick();
        waitUntil("comment report", () -> server.store.table("accusations").size() == 2);
        JsonObject b = server.store.table("accusations").get(1).getAsJsonObject();
        assertEquals("C", b.get("accuse_type").getAsString());
        assertEquals(c.get("no").getAsInt(), b.get("comment_no").getAsInt());
    }

    @Test
    public void blockingTheAuthorHidesTheirPostsFromTheGallery() {
        me();
        JsonObject writer = other("작가");
        post(other("다른이"), "남는 사진", 0, 0);
        post(writer, "차단될 사진", 0, 0);
        AtvStar star = openGallery();
        AtvStarInfo info = openFirstPost(star);
        info.topRightButton.performClick();
        idle(100);
        // On another member's post, menu item 1 asks whether to block the author. Confirming it
        // stores one member_blocks row and finishes the detail.
        pickItem(1);
        assertEquals("작성자의 글을 모두 차단 하시겠습니까?", message(latestAlert()));
        confirm();
        waitUntil("blocked", () -> info.isFinishing());
        assertEquals(1, server.store.table("member_blocks").size());
        shadowOf(star).receiveResult(new Intent(star, AtvStarInfo.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        waitUntil("reloaded", () -> "남는 사진".equals(firstCont(star)));
        // After the reload only the third member's post remains, so row 0 holds a single cell.
        assertEquals(1, star.multiList.getAdapter().getItem(0).size());
    }

    @Test
    public void downloadCountsAfterThePermissionAndAsksForItWithout() {
        me();
        server.store.config.addProperty("use_ad_full_screen", "Y");
        // saveServerConfig can throw a checked JSONException, which is wrapped here because the
        // test declares no throws.
        try {
            AppPrefs.getInstance().saveServerConfig(app, new JSONObject(server.store.config.toString()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        JsonObject p = post(other("작가"), "사진", 0, 0);
        AtvStar star = openGallery();
        AtvStarInfo denied = openFirstPost(star);
        assertEquals(View.VISIBLE, denied.downloadText.getVisibility());
        // Without storage permission the tap only brings up the no-permission alert, and
        // download_cnt stays at 0.
        denied.downloadText.performClick();
        idle(100);
        assertEquals("저장 권한이 없습니다.", message(latestAlert()));
        assertEquals(0, p.get("download_cnt").getAsInt());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission granted, a freshly opened detail counts the download. The read line then
        // starts with a save count of 1.
        AtvStarInfo info = openFirstPost(star);
        info.downloadText.performClick();
        waitUntil("download counted", () -> p.get("download_cnt").getAsInt() == 1);
        waitUntil("shown", () -> info.readCountText.getText().toString().startsWith("저장 1 |"));
    }

    // ---- writing ----

    @Test
    public void writeWithAPhotoPostsItAndTheGalleryListsIt() throws Exception {
        me();
        post(other("작가"), "예전 사진", 0, 0);
        AtvStar star = openGallery();
        star.findViewById(R.id.btnWrite).performClick();
        Intent open = shadowOf(star).getNextStartedActivityForResult().intent;
        assertEquals(AtvStarWrite.class.getName(), open.getComponent().getClassName());
        AtvStarWrite write = Robolectric.buildActivity(AtvStarWrite.class, open).setup().get();
        // The writer opens already set to the app's artist.
        assertEquals("김동원", write.artistName.getText().toString());

        // Writing without an image brings up the "select an image" alert.
        write.writeButton.performClick();
        idle(100);
        assertEquals("이미지를 선택해 주세요.", message(latestAlert()));

        pickPhoto(write, write.attachImage, 400);
        assertNotNull(write.photoFile);

        write.contentInput.setText("새 사진");
        write.writeButton.performClick();
        idle(100);
        // Writing without agreement to the user-content terms brings up the terms alert. Ticking
        // the box and confirming its dialog leaves the box selected.
        assertEquals("사용자 제작 콘텐츠(UGC) 약관에 동의해주세요.", message(latestAlert()));
        write.agreeCheck.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(write.agreeCheck.isSelected());

        // A one-character text is refused with the minimum-length alert.
        write.contentInput.setText("새");
        write.writeButton.performClick();
        idle(100);
        assertEquals("내용을 최소 3자 이상 입력해 주세요.", message(latestAlert()));

        write.contentInput.setText("새 사진이에요");
        int before = server.store.table("boards").size();
        write.writeButton.performClick();
        waitUntil("posted", () -> server.store.table("boards").size() == before + 1);
        // The new row is read at the old table size, since rows are appended at the end.
        JsonObject b = server.store.table("boards").get(before).getAsJsonObject();
        assertEquals("새 사진이에요", b.get("cont").getAsString());
        assertEquals(16, b.get("artist_no").getAsInt());
        assertEquals(2, b.get("category").getAsInt());
        // The media URL prefix is stripped from img01 to get the store path of the uploaded bytes.
        String path = b.get("img01").getAsString().replace(System.getProperty("mytrot.media_url"), "");
        assertTrue(server.store.files.get(path).length > 0);
        waitUntil("done message", () -> "등록 되었습니다.".equals(message(latestAlert())));
        confirm();
        assertTrue(write.isFinishing());
        // Passing the writer's result back makes the gallery reload, with the new post first.
        shadowOf(star).receiveResult(open, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitUntil("listed", () -> "새 사진이에요".equals(firstCont(star)));
    }

    @Test
    public void aPhotoOf320PixelsOrLessIsRefused() throws Exception {
        me();
        post(other("작가"), "예전 사진", 0, 0);
        AtvStar star = openGallery();
        star.findViewById(R.id.btnWrite).performClick();
        AtvStarWrite write = Robolectric.buildActivity(AtvStarWrite.class, shadowOf(star).getNextStartedActivityForResult().intent).setup().get();
        // A 300-pixel square is refused with the width message and leaves photoFile null, while
        // the 400-pixel square in the write test is accepted.
        pickPhoto(write, write.attachImage, 300);
        assertEquals(app.getString(R.string.please_photo_width_01), message(latestAlert()));
        assertEquals(null, write.photoFile);
    }

    // ---- report screen ----

    @Test
    public void reportScreenSendsTheReasonAndAPhoto() throws Exception {
        me();
        JsonObject writer = other("작가");
        JsonObject p = post(writer, "사진", 0, 0);
        AtvStarInfo info = openFirstPost(openGallery());
        info.topRightButton.performClick();
        idle(100);
        // On another member's post, menu item 0 opens the report screen, whereas on one's own post
        // the same item deletes it.
        pickItem(0);
        AtvReport report = follow(AtvReport.class);
        assertEquals("갤러리 신고", report.topTitleText.getText().toString());

        // Confirming before a reason is chosen brings up the reason alert.
        report.btnConfirm.performClick();
        idle(100);
        assertEquals("신고사유를 선택해 주세요.", message(latestAlert()));

        report.baseReason.performClick();
        idle(100);
        // Item 1 of the reason list sets a positive reasonCode, which is stored as a string in
        // accuse_reason.
        pickItem(1);
        assertTrue(report.reasonCode > 0);
        // The picked photo fills slot 0 and is uploaded, so the stored report lists exactly one
        // file whose bytes are in store.files.
        pickPhoto(report, report.btnFile, 400);
        assertTrue(report.photos[0].hasImage());
        report.edtContent.setText("광고 글입니다");
        report.btnConfirm.performClick();
        waitUntil("report stored", () -> server.store.table("accusations").size() == 1);
        JsonObject a = server.store.table("accusations").get(0).getAsJsonObject();
        assertEquals("B", a.get("accuse_type").getAsString());
        assertEquals(String.valueOf(report.reasonCode), a.get("accuse_reason").getAsString());
        assertEquals("광고 글입니다", a.get("cont").getAsString());
        assertEquals(writer.get("member_no").getAsString(), a.get("target_member_no").getAsString());
        assertEquals(p.get("no").getAsInt(), a.get("board_no").getAsInt());
        JsonArray files = a.getAsJsonArray("files");
        assertEquals(1, files.size());
        assertTrue(server.store.files.get(files.get(0).getAsString()).length > 0);
        waitUntil("receipt", () -> message(latestAlert()).startsWith("신고 접수가 완료"));
        confirm();
        assertTrue(report.isFinishing());
    }

    // ---- VS detail: cancelling a pick ----

    @Test
    public void vsPickIsCancelledThroughItsConfirm() {
        me();
        // VS board 9001 is opened directly. The test waits for the vs.view call and then idles so
        // the response is bound before voting.
        Intent intent = new Intent(app, AtvVsInfo.class).putExtra("EXTRAS_BOARD_NO", 9001);
        AtvVsInfo vs = Robolectric.buildActivity(AtvVsInfo.class, intent).setup().get();
        waitUntil("vs view", () -> server.calls.contains("vs.view"));
        idle(200);
        // The first vote for option 1 stores one vs_picks row and sets myPickNo to 1.
        AtvVsInfo.onVoteClicked(vs, 1);
        waitUntil("picked", () -> vs.myPickNo == 1);
        assertEquals(1, server.store.table("vs_picks").size());
        // Voting for the same option again asks for confirmation. Confirming removes the row and
        // resets myPickNo to -1.
        AtvVsInfo.onVoteClicked(vs, 1);
        idle(100);
        assertEquals("VS 투표를 취소하시겠습니까?", message(latestAlert()));
        confirm();
        waitUntil("cancelled", () -> server.store.table("vs_picks").size() == 0);
        waitUntil("shown", () -> vs.myPickNo == -1);
    }
}
