/*
 * Star-room tests seed posts straight into the server's board_stars table and open the main page
 * with the artist extras the More tab sends. From there they follow links to the ranking, board
 * list and post detail screens. Each opener waits for its list to fill, since screens load
 * asynchronously, and tests check effects both in the views and in server rows: likes, comments,
 * deletions, reports, blocks and downloads. Detail and write screens are started for a result, so
 * tests build them from the recorded intent and pass their result back with receiveResult to see
 * the list update.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.ui.item.BelmeTixItemView;
import app.ui.item.LikeView;
import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.etc.AtvReport;
import com.solvira.mytrot_dongwon.atv.star.AtvStarWrite;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTix;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixInfo;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain;
import com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixRank;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The star room of the favourite singer: main page, rankings, board list, post detail. */
public class StarRoomTest extends AppTestBase {
    /**
     * Board id of every seeded post and the EXTRAS_ARTIST_BOARD_ID sent, so the screens query the
     * board the posts sit in.
     */
    static final String BOARD = "star_16";


    /** A star-room post as boardStar.ins stores it. */
    JsonObject post(JsonObject author, String cont, int likes) {
        // One number from nextNo fills both no and board_no.
        int no = server.store.nextNo();
        JsonObject b = new JsonObject();
        b.addProperty("no", no);
        b.addProperty("board_no", no);
        b.addProperty("board_id", BOARD);
        b.addProperty("artist_no", 16);
        b.addProperty("member_no", author.get("member_no").getAsString());
        b.addProperty("nick", author.get("nick").getAsString());
        b.addProperty("category", 2);
        b.addProperty("cont", cont);
        b.addProperty("img01", "");
        b.addProperty("img02", "");
        b.addProperty("img03", "");
        // Counters start at 0, except like_cnt, which the caller sets.
        for (String key : new String[]{"hate_cnt", "comment_cnt", "read_cnt", "download_cnt"}) b.addProperty(key, 0);
        b.addProperty("like_cnt", likes);
        b.addProperty("reg_dttm", backend.Store.now());
        b.addProperty("del_yn", "N");
        server.store.table("board_stars").add(b);
        return b;
    }

    /** The star room main page, opened as the more tab and the cheer board open it. */
    AtvBelmeTixMain openMain() {
        Intent intent = new Intent(app, AtvBelmeTixMain.class);
        intent.putExtra("EXTRAS_ARTIST_NO", 16);
        intent.putExtra("EXTRAS_ARTIST_NAME", "김동원");
        intent.putExtra("EXTRAS_ARTIST_BOARD_ID", BOARD);
        AtvBelmeTixMain main = Robolectric.buildActivity(AtvBelmeTixMain.class, intent).setup().get();
        // The photo strip fills only once the main data has arrived.
        waitUntil("main data", () -> main.baseImgList.getChildCount() > 0);
        return main;
    }

    AtvBelmeTix openBoard() {
        AtvBelmeTixMain main = openMain();
        main.findViewById(R.id.baseBelmeTix).performClick();
        AtvBelmeTix board = follow(AtvBelmeTix.class);
        // The board is ready once its adapter holds at least one post.
        waitUntil("star board", () -> board.list.getAdapter().getCount() > 0);
        return board;
    }

    /**
     * Builds a row straight from the adapter with no convertView, so the row's listeners can be
     * clicked without the ListView's own layout.
     */
    static View row(AtvBelmeTix board, int position) {
        return board.list.getAdapter().getView(position, null, board.list);
    }

    AtvBelmeTixInfo openFirst(AtvBelmeTix board) {
        row(board, 0).performClick();
        // The board starts the detail for a result, so the intent comes from the for-result queue
        // and the activity is built from it.
        Intent next = shadowOf(board).getNextStartedActivityForResult().intent;
        AtvBelmeTixInfo info = Robolectric.buildActivity(AtvBelmeTixInfo.class, next).setup().get();
        waitUntil("post detail", () -> info.listView.getAdapter().getCount() > 0);
        return info;
    }


    // ---- main page ----

    @Test
    public void mainPageShowsPhotosRecentPostsAndTopLists() {
        me();
        JsonObject writer = other("작가");
        post(writer, "첫 글", 0);
        post(writer, "둘째 글", 0);
        AtvBelmeTixMain main = openMain();
        assertEquals("김동원 별방", main.topTitleText.getText().toString());
        // The page shows three photos, both posts with the newer one first, the writer at the top
        // of the writing ranking and another ranking's empty text.
        assertEquals(3, main.baseImgList.getChildCount());
        assertEquals(2, main.baseBelmeTixBody.getChildCount());
        BelmeTixItemView recent = (BelmeTixItemView) main.baseBelmeTixBody.getChildAt(0);
        assertEquals("둘째 글", recent.messageText.getText().toString());
        assertEquals("1. 작가 Lv.1", main.item_rank_01.rank1Text.getText().toString());
        assertEquals("1. 없음", main.item_rank_03.rank1Text.getText().toString());

        recent.findViewById(R.id.baseBody).performClick();
        // The tapped post goes to the detail as a JSON string extra, together with the board id.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AtvBelmeTixInfo.class.getName(), open.getComponent().getClassName());
        assertEquals(BOARD, open.getStringExtra("EXTRAS_ARTIST_BOARD_ID"));
        assertTrue(open.getStringExtra("EXTRAS_JSON_STRING").contains("둘째 글"));
    }

    @Test
    public void photoHeartLikesOnceAndUnlikes() {
        JsonObject me = me();
        AtvBelmeTixMain main = openMain();
        LikeView pic = (LikeView) main.baseImgList.getChildAt(1);
        // The photo at index 1 is artist_pics row 9002 with 3 likes; one tap makes both the row
        // and the label 4.
        assertEquals("+3", pic.heartText.getText().toString());
        pic.imageView.performClick();
        JsonObject row = server.store.row("artist_pics", "no", 9002);
        waitUntil("liked", () -> row.get("like_cnt").getAsInt() == 4);
        assertEquals("+4", pic.heartText.getText().toString());

        AtvBelmeTixMain again = openMain();
        LikeView same = (LikeView) again.baseImgList.getChildAt(1);
        // A reopened page marks the heart selected from the stored like; tapping again unlikes,
        // bringing the count back to 3 and emptying the like table.
        assertTrue(same.heartText.isSelected());
        same.imageView.performClick();
        waitUntil("unliked", () -> row.get("like_cnt").getAsInt() == 3);
        assertEquals(0, server.store.table("artist_pic_likes").size());
        assertEquals("+3", same.heartText.getText().toString());
    }

    // ---- ranking ----

    @Test
    public void writingRankingListsTheMonthsWritersAndMyRank() {
        JsonObject me = me();
        JsonObject writer = other("작가");
        post(writer, "하나", 0);
        post(writer, "둘", 0);
        // The deleted post must not count, so the writer has 2 posts and this member 1, which
        // places the member 2nd.
        post(writer, "지운 글", 0).addProperty("del_yn", "Y");
        post(me, "내 글", 0);
        AtvBelmeTixMain main = openMain();
        main.item_rank_01.performClick();
        AtvBelmeTixRank rank = follow(AtvBelmeTixRank.class);
        waitUntil("ranking", () -> rank.rankList.getAdapter().getCount() == 2);
        assertEquals("별방 작성 랭킹", rank.topTitleText.getText().toString());
        View first = rank.rankList.getAdapter().getView(0, null, rank.rankList);
        assertEquals("작가 Lv.1", ((TextView) first.findViewById(R.id.txtNick)).getText().toString());
        assertEquals("2회", ((TextView) first.findViewById(R.id.txtPoint)).getText().toString());
        assertEquals("나야나 2위", rank.myRankText.getText().toString());
        assertTrue(server.calls.contains("belmetix.ranking_get_all"));

        // The donation ranking calls its own endpoint; with no donations its list is empty and
        // my-rank shows the no-rank text.
        main.item_rank_04.performClick();
        AtvBelmeTixRank donate = follow(AtvBelmeTixRank.class);
        waitUntil("donate ranking", () -> server.calls.contains("donate.ranking_get_all"));
        idle(200);
        assertEquals(0, donate.rankList.getAdapter().getCount());
        assertEquals("나야나 등록된 순위가 없습니다.", donate.myRankText.getText().toString());
    }

    // ---- board list ----

    @Test
    public void boardListLikesAndWritesIntoTheStarRoom() {
        me();
        JsonObject p = post(other("작가"), "응원합니다", 2);
        AtvBelmeTix board = openBoard();
        assertEquals("별방 이야기", board.topTitleText.getText().toString());
        TextView like = row(board, 0).findViewById(R.id.txtLike);
        assertEquals("좋아요 2", like.getText().toString());
        like.performClick();
        waitUntil("liked", () -> p.get("like_cnt").getAsInt() == 3);
        // The new count is read from a freshly built row, since the adapter's data carries the
        // update, not the view tapped earlier.
        assertEquals("좋아요 3", ((TextView) row(board, 0).findViewById(R.id.txtLike)).getText().toString());

        board.findViewById(R.id.btnWrite).performClick();
        Intent open = shadowOf(board).getNextStartedActivityForResult().intent;
        assertEquals(AtvStarWrite.class.getName(), open.getComponent().getClassName());
        AtvStarWrite write = Robolectric.buildActivity(AtvStarWrite.class, open).setup().get();
        write.contentInput.setText("별방 첫 글입니다");
        // Ticking agree opens a dialog whose confirm must be pressed before writing.
        write.agreeCheck.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The gallery table's size is kept to prove the star-room post is not also written there.
        int galleryPosts = server.store.table("boards").size();
        write.writeButton.performClick();
        waitUntil("posted", () -> server.store.table("board_stars").size() == 2);
        JsonObject b = server.store.table("board_stars").get(1).getAsJsonObject();
        assertEquals(BOARD, b.get("board_id").getAsString());
        assertEquals("별방 첫 글입니다", b.get("cont").getAsString());
        assertEquals(galleryPosts, server.store.table("boards").size());
        waitUntil("done message", () -> "등록 되었습니다.".equals(message(latestAlert())));
        confirm();
        // AtvStarWrite's result is passed back to the board, which then lists the new post first.
        shadowOf(board).receiveResult(open, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        waitUntil("listed", () -> board.list.getAdapter().getCount() > 0
                && "별방 첫 글입니다".equals(board.list.getAdapter().getItem(0).optString("cont")));
    }

    // ---- post detail ----

    @Test
    public void detailLikesAndAddsAndDeletesAComment() {
        me();
        JsonObject p = post(other("작가"), "응원합니다", 0);
        AtvBelmeTixInfo info = openFirst(openBoard());
        assertEquals("별방 이야기", info.topTitleText.getText().toString());
        assertEquals("응원합니다", info.txtContent.getText().toString());
        // Opening the detail counts one read on the post.
        assertEquals(1, p.get("read_cnt").getAsInt());
        info.imgHeart.performClick();
        waitUntil("liked", () -> "1명 좋아요".equals(info.txtLike.getText().toString()));
        assertEquals(1, server.store.table("board_star_likes").size());

        info.edtReply.setText("멋져요");
        info.btnSend.performClick();
        waitUntil("comment listed", () -> info.listView.getAdapter().getCount() > 0
                && "멋져요".equals(info.listView.getAdapter().getItem(0).optString("cont")));
        assertEquals(1, p.get("comment_cnt").getAsInt());
        // The comment's option menu, first item, then a confirm, deletes the comment from the
        // server and the list.
        info.listView.getAdapter().getView(0, null, info.listView).findViewById(R.id.btnOption).performClick();
        idle(100);
        pickItem(0);
        confirm();
        waitUntil("comment deleted", () -> server.store.table("board_star_comments").size() == 0);
        waitUntil("row gone", () -> info.listView.getAdapter().getCount() == 0);
    }

    @Test
    public void ownPostIsDeletedAndLeavesTheList() {
        JsonObject me = me();
        JsonObject p = post(me, "지울 글", 0);
        AtvBelmeTix board = openBoard();
        AtvBelmeTixInfo info = openFirst(board);
        // On the member's own post the top-right menu's first item deletes it: del_yn becomes Y,
        // the detail finishes, and its result empties the board list.
        info.topRightButton.performClick();
        idle(100);
        pickItem(0);
        confirm();
        waitUntil("deleted", () -> info.isFinishing());
        assertEquals("Y", p.get("del_yn").getAsString());
        shadowOf(board).receiveResult(new Intent(board, AtvBelmeTixInfo.class), shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
        assertEquals(0, board.list.getAdapter().getCount());
    }

    @Test
    public void othersPostIsReportedAndItsWriterBlocked() {
        me();
        JsonObject writer = other("작가");
        JsonObject p = post(writer, "문제 글", 0);
        AtvBelmeTix board = openBoard();
        AtvBelmeTixInfo info = openFirst(board);

        info.baseReport.performClick();
        Dialog report = ShadowDialog.getLatestDialog();
        // Picks reason btn03 and confirms; the accusation names this board and the post's writer.
        report.findViewById(R.id.btn03).performClick();
        report.findViewById(R.id.btnConfirm).performClick();
        waitUntil("report", () -> server.store.table("accusations").size() == 1);
        JsonObject a = server.store.table("accusations").get(0).getAsJsonObject();
        assertEquals(BOARD, a.get("board_id").getAsString());
        assertEquals(writer.get("member_no").getAsString(), a.get("target_member_no").getAsString());
        waitUntil("receipt", () -> message(latestAlert()).startsWith("신고 접수가 완료"));
        confirm();

        // On another member's post the same menu's first item opens AtvReport, and the second
        // blocks the writer after a confirm.
        info.topRightButton.performClick();
        idle(100);
        pickItem(0);
        AtvReport screen = follow(AtvReport.class);
        assertEquals("별방 신고", screen.topTitleText.getText().toString());

        info.topRightButton.performClick();
        idle(100);
        pickItem(1);
        confirm();
        waitUntil("blocked", () -> info.isFinishing());
        assertEquals(1, server.store.table("member_blocks").size());
        AtvBelmeTixMain main = openMain();
        // The only post was the blocked writer's, so no post view remains on the main page.
        for (int i = 0; i < main.baseBelmeTixBody.getChildCount(); i++) {
            assertTrue(!(main.baseBelmeTixBody.getChildAt(i) instanceof BelmeTixItemView));
        }
    }

    @Test
    public void downloadIsCountedWithThePermission() {
        me();
        // The config is saved on the device as well, so the app's stored copy matches the server's
        // use_ad_full_screen Y.
        server.store.config.addProperty("use_ad_full_screen", "Y");
        try {
            AppPrefs.getInstance().saveServerConfig(app, new JSONObject(server.store.config.toString()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        // Granting storage write in advance lets the download proceed without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject p = post(other("작가"), "사진 글", 0);
        AtvBelmeTixInfo info = openFirst(openBoard());
        assertEquals(View.VISIBLE, info.txtDownload.getVisibility());
        info.txtDownload.performClick();
        waitUntil("counted", () -> p.get("download_cnt").getAsInt() == 1);
        // The read line starts with the download count, now 1.
        waitUntil("shown", () -> info.txtRead.getText().toString().startsWith("저장 1 |"));
    }
}
