/*
 * Opens each screen reached from the More tab under Robolectric, with a member seeded in the test
 * server's store, and checks what it shows against rows the test seeds or reads back from that
 * store and the server's call list. Screens are reached through MoreTestBase helpers such as
 * openRow, openMore and follow, and alerts are matched and answered with alert and press.
 * pickPhoto drives the whole photo flow: the slot's menu, the gallery pick intent, and, when one
 * is started, the crop activity whose result is fed back. Paged lists are checked at a first page
 * of thirty rows before loadList(false), a refresh or a resume changes them.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fragment.BaseFragment;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.etc.AtvAlrim;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreAlramSet;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreLevel;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreNotice;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePoint;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePromo;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePromoWrite;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreRank;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreRankVote;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreReq;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreVote;
import com.solvira.mytrot_dongwon.atv.star.AtvStarInfo;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;
import com.solvira.mytrot_dongwon.view.GListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The screens the More tab opens (alarms, notices, promos, requests, histories and rankings). */
public class MoreScreensTest extends MoreTestBase {
    private static int count(GListView list) {
        return list.getCountAll();
    }

    /** A row of the list as the list draws it. */
    private static View row(GListView list, int position) {
        // No convertView is passed, so the adapter builds a new row from its current item on every
        // call and a later state change is seen.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void alarmSettingsLoadAndTheSwitchesPersist() {
        JsonObject m = signedInMember();
        AtvMoreAlramSet set = openRow(R.id.baseSettingAlram, AtvMoreAlramSet.class);
        // All boxes arrive selected; clearing the event box must also clear the all box.
        waitUntil("settings", () -> set.allCheckBox.isSelected());
        set.eventCheckBox.performClick();
        assertFalse(set.allCheckBox.isSelected());
        // The screen finishes only once the saved alert's positive button is pressed.
        set.confirmButton.performClick();
        press(alert("저장 되었습니다."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(set.isFinishing());
        // The flags are read from the member object itself, which the server is expected to update
        // in place.
        assertEquals("N", m.getAsJsonObject("alarm").get("event_yn").getAsString());
        assertEquals("Y", m.getAsJsonObject("alarm").get("favorite_yn").getAsString());

        // Reopening must load the stored values: artist still on, event off, and so the all box
        // off too.
        AtvMoreAlramSet again = openRow(R.id.baseSettingAlram, AtvMoreAlramSet.class);
        waitUntil("settings again", () -> again.artistCheckBox.isSelected());
        assertFalse(again.eventCheckBox.isSelected());
        assertFalse(again.allCheckBox.isSelected());
    }

    @Test
    public void alarmListShowsTheMembersAlarmsPageByPage() {
        JsonObject m = signedInMember();
        // Seeds 35 alarms: 34 for the member and the last for another member, so the member's list
        // is a page of 30 and a page of 4.
        for (int i = 1; i <= 35; i++) {
            JsonObject a = new JsonObject();
            a.addProperty("no", server.store.nextNo());
            a.addProperty("member_no", i == 35 ? "someone-else" : m.get("member_no").getAsString());
            a.addProperty("type", 10);
            a.addProperty("cont", "알림 " + i);
            a.addProperty("reg_dttm", "2026-11-01 10:00:00");
            server.store.table("alarms").add(a);
        }
        // The list is reached from a cold start: the push activity with a MAIN intent leads to the
        // intro, then the vote hub, whose top back button opens the alarms.
        Robolectric.buildActivity(com.solvira.mytrot_dongwon.atv.push.AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(com.solvira.mytrot_dongwon.atv.AtvIntro.class);
        AtvVote vote = follow(AtvVote.class);
        vote.topBackButton.performClick();
        AtvAlrim alrim = follow(AtvAlrim.class);
        waitUntil("first page", () -> count(alrim.listView) == 30);
        // Newest first: alarm 34 is the member's latest, since 35 belongs to someone else.
        assertEquals("알림 34", ((TextView) row(alrim.listView, 0).findViewById(R.id.txtMessage)).getText().toString());
        // loadList(false) appends the next page, taking the count from 30 to 34.
        alrim.loadList(false);
        waitUntil("second page", () -> count(alrim.listView) == 34);
    }

    @Test
    public void noticesListWithTheBlogRowsAndAnItemIsRead() {
        signedInMember();
        // Gives notice 1 a date-only reg_dttm so the row's date format can be checked.
        server.store.row("notices", "no", 1).addProperty("reg_dttm", "2026-11-01");
        AtvMoreNotice notice = openRow(R.id.baseNotice, AtvMoreNotice.class);
        waitUntil("notices", () -> count(notice.listView) == 4);
        assertEquals("공지사항", notice.topTitleText.getText().toString());
        // Opening the list records the newest notice number seen, 3 in this store.
        assertEquals(3, app.getSharedPreferences("spu.pn.sys", 0).getInt("SPU_K_LASTEST_NOTICE_NO_VIEWED", 0));

        // Row 3 holds notice 1, the oldest, so the notices run newest first.
        View first = row(notice.listView, 3);
        assertEquals("서비스 오픈", ((TextView) first.findViewById(R.id.txtTitle)).getText().toString());
        // The dash-separated date is shown with dots.
        assertEquals("2026.11.01", ((TextView) first.findViewById(R.id.txtDate)).getText().toString());
        // Tapping the title both expands the detail and makes the server count a read.
        first.findViewById(R.id.baseTitle).performClick();
        waitUntil("read", () -> server.store.row("notices", "no", 1).get("read_cnt").getAsInt() == 1);
        // The row is rebuilt so the check sees the adapter's expanded state, not the view that was
        // clicked.
        assertEquals(View.VISIBLE, row(notice.listView, 3).findViewById(R.id.baseDetail).getVisibility());

        // Row 0 is a blog row: tapping it starts the web screen with the post's address in
        // EXTRAS_URL instead of expanding.
        row(notice.listView, 0).findViewById(R.id.baseTitle).performClick();
        Intent blog = shadowOf(notice).getNextStartedActivity();
        assertEquals(AtvWeb.class.getName(), blog.getComponent().getClassName());
        assertEquals("https://blog.fanvote.example/12", blog.getStringExtra("EXTRAS_URL"));
    }

    @Test
    public void faqListsTheFaqRows() {
        signedInMember();
        // The notice activity also serves the FAQ, picked by which More row opens it; the title
        // shows which list loaded.
        AtvMoreNotice faq = openRow(R.id.baseFaq, AtvMoreNotice.class);
        waitUntil("faq", () -> count(faq.listView) == 2);
        assertEquals("FAQ", faq.topTitleText.getText().toString());
        assertEquals("투표권은 어떻게 받나요?", ((TextView) row(faq.listView, 0).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void promoListOpensAPostWhoseLikeToggles() {
        signedInMember();
        AtvMorePromo promo = openRow(R.id.basePromo, AtvMorePromo.class);
        waitUntil("promos", () -> count(promo.listView) == 1);
        // A promo opens in the star-info screen, where the comment renderer's heart likes the
        // post.
        row(promo.listView, 0).performClick();
        AtvStarInfo info = follow(AtvStarInfo.class);
        info.commentRenderer.heartView.performClick();
        // Board 501 starts with two likes, so a like makes 3 and the shown count follows; a second
        // press returns it to 2.
        waitUntil("liked", () -> server.store.row("boards", "no", 501).get("like_cnt").getAsInt() == 3);
        waitUntil("like shown", () -> "3명 좋아요".equals(info.commentRenderer.likeCountView.getText().toString()));
        info.commentRenderer.heartView.performClick();
        waitUntil("unliked", () -> server.store.row("boards", "no", 501).get("like_cnt").getAsInt() == 2);
    }

    /** Picks a 400x400 PNG for the photo slot through the slot's menu, the gallery and the photo manager. */
    private void pickPhoto(Activity screen, View slot) throws Exception {
        // Each call gets its own temp file, so two calls never share a picture.
        pickPhoto(screen, slot, File.createTempFile("pick", ".png"));
    }

    /** Picks the given file (written anew, as the crop removes the picked source). */
    private void pickPhoto(Activity screen, View slot, File png) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Writes a blank 400x400 RGB image into the file.
        ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", png);
        slot.performClick();
        // Item 0 of the slot's menu starts the gallery pick; the idle lets the screen start it
        // before it is read.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle(100);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The file's URI is handed back as the gallery's result.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        idle(100);
        // A crop is optional: when the screen starts one, the uCrop activity is built from that
        // intent and its result code and intent are delivered back as the crop's return.
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        if (crop != null) {
            Activity cropper = Robolectric.buildActivity(com.yalantis.ucrop.UCropActivity.class, crop.intent).setup().get();
            shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
            idle(100);
        }
    }

    @Test
    public void promoWriteChecksItsFieldsUploadsThePhotoAndTheListReloads() throws Exception {
        JsonObject m = signedInMember();
        // The nick is set so the stored post can be checked to carry it.
        m.addProperty("nick", "홍보왕");
        AtvMorePromo promo = openRow(R.id.basePromo, AtvMorePromo.class);
        waitUntil("promos", () -> count(promo.listView) == 1);
        promo.writeButton.performClick();
        // peek leaves the started intent queued for follow; the saved copy later returns the write
        // result to the list.
        Intent writeIntent = shadowOf(promo).peekNextStartedActivityForResult().intent;
        AtvMorePromoWrite write = follow(AtvMorePromoWrite.class);
        write.titleEdit.setText("카페");
        // Checks run in order: a title under three characters, then content under five, then a
        // missing first photo; each alert appears once the earlier fields pass.
        write.writeButton.performClick();
        alert("최소 3자 이상");
        write.titleEdit.setText("트롯 카페");
        write.contentEdit.setText("홍보함");
        write.writeButton.performClick();
        alert("5자 이상");
        write.contentEdit.setText("트롯 카페에 홍보했어요");
        write.writeButton.performClick();
        alert("첫번째 사진을 등록해 주세요.");

        pickPhoto(write, write.attachImage1);
        assertTrue(write.photoSlots[0].hasImage());
        write.writeButton.performClick();
        // The boardPromo.ins call marks the post as stored, and the newest board row is then taken
        // as the post.
        waitUntil("stored", () -> server.calls.contains("boardPromo.ins"));
        JsonObject post = server.store.table("boards").get(server.store.table("boards").size() - 1).getAsJsonObject();
        // The post carries category 3, the typed title and the member's nick, and its first image
        // name must match an uploaded file.
        assertEquals(3, post.get("category").getAsInt());
        assertEquals("트롯 카페", post.get("title").getAsString());
        assertEquals("홍보왕", post.get("nick").getAsString());
        assertTrue(server.store.files.containsKey(post.get("img01").getAsString()));
        waitUntil("done", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
        press((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(write.isFinishing());
        // Finishing with RESULT_OK is what the list acts on when the result comes back.
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // The result is delivered by hand through the saved intent, and the list reloads to two
        // posts.
        shadowOf(promo).receiveResult(writeIntent, Activity.RESULT_OK, null);
        waitUntil("reloaded", () -> count(promo.listView) == 2);
    }

    @Test
    public void photoMenuDeletesAPickedPhoto() throws Exception {
        AtvMorePromoWrite write = openPromoWrite();
        pickPhoto(write, write.attachImage1);
        assertTrue(write.photoSlots[0].hasImage());
        // Tapping a filled slot opens its menu again; item 1 deletes the photo.
        write.attachImage1.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idle(100);
        assertFalse(write.photoSlots[0].hasImage());
        // Drains every remaining started-for-result intent and checks that none is a gallery pick,
        // so deleting did not also start a new pick.
        for (org.robolectric.shadows.ShadowActivity.IntentForResult x; (x = shadowOf(write).getNextStartedActivityForResult()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(x.intent.getAction()));
        }
    }

    @Test
    public void promoWriteRefusesTheSamePhotoTwice() throws Exception {
        AtvMorePromoWrite write = openPromoWrite();
        write.titleEdit.setText("트롯 카페");
        write.contentEdit.setText("트롯 카페에 홍보했어요");
        // Both slots get the same file; it is rewritten on each pick, so the second slot still
        // holds an image and the duplicate is refused before any upload.
        File png = File.createTempFile("pick", ".png");
        pickPhoto(write, write.attachImage1, png);
        pickPhoto(write, write.attachImage2, png);
        assertTrue(write.photoSlots[1].hasImage());
        write.writeButton.performClick();
        alert("중복되는 사진이 있습니다.");
        // After idling, no boardPromo.ins call must have reached the server.
        idle(500);
        assertFalse(server.calls.contains("boardPromo.ins"));
    }

    /** A signed-in member opens the promo list and its write screen. */
    private AtvMorePromoWrite openPromoWrite() {
        signedInMember();
        openRow(R.id.basePromo, AtvMorePromo.class).writeButton.performClick();
        return follow(AtvMorePromoWrite.class);
    }

    /**
     * item is the index in the request-type menu: 0 gives a video request and 1 an inquiry, as the
     * test below shows.
     */
    private AtvMoreReq openRequest(int item) {
        AtvMore more = openMore();
        more.reqVodView.performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        return follow(AtvMoreReq.class);
    }

    @Test
    public void inquiryWithAPhotoAndVideoRequestAreStored() throws Exception {
        JsonObject m = signedInMember();
        AtvMoreReq req = openRequest(1);
        // Empty content is refused before anything is sent.
        req.confirmButton.performClick();
        alert("내용을 입력해 주세요.");
        req.contentsEdit.setText("투표권이 안 들어와요");
        pickPhoto(req, req.photoView1);
        req.confirmButton.performClick();
        press(alert("문의 내용이 등록되었습니다."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(req.isFinishing());
        // The inquiry is stored as category 2 with the member's number and an uploaded pic01; the
        // video request after it is stored as category 1.
        JsonObject inquiry = server.store.table("shuttles").get(0).getAsJsonObject();
        assertEquals("2", inquiry.get("category").getAsString());
        assertEquals(m.get("member_no").getAsString(), inquiry.get("member_no").getAsString());
        assertTrue(server.store.files.containsKey(inquiry.get("pic01").getAsString()));

        AtvMoreReq video = openRequest(0);
        video.contentsEdit.setText("사랑의 트위스트 라이브");
        video.confirmButton.performClick();
        press(alert("트롯 영상 추가 요청이 접수 되었습니다."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", server.store.table("shuttles").get(1).getAsJsonObject().get("category").getAsString());
    }

    @Test
    public void inquiryKeepsTheTypedTextWhenGoingToSearchIsCancelled() {
        signedInMember();
        AtvMoreReq req = openRequest(1);
        req.contentsEdit.setText("투표권이 안 들어와요");
        // The go-to-search link asks first: cancelling leaves the screen open, confirming finishes
        // it with RESULT_OK.
        req.gotoSearchText.performClick();
        press(alert("검색 화면으로 이동하시겠습니까?"), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(req.isFinishing());
        req.gotoSearchText.performClick();
        press(alert("검색 화면으로 이동하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        assertTrue(req.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(req).getResultCode());
    }

    /**
     * Adds a history row for member m to the named table; key names the amount column (amount for
     * tickets, point_amount for points), and the row is returned for further edits.
     */
    private JsonObject history(String table, JsonObject m, String gubun, String key, double amount, String dttm) {
        JsonObject h = new JsonObject();
        h.addProperty("no", server.store.nextNo());
        h.addProperty("member_no", m.get("member_no").getAsString());
        h.addProperty("gubun", gubun);
        h.addProperty("subject", gubun + " " + amount);
        h.addProperty(key, amount);
        h.addProperty("reg_dttm", dttm);
        server.store.table(table).add(h);
        return h;
    }

    @Test
    public void ticketHistoryPagesAndAResumeStartsAgainFromTheFirstPage() {
        JsonObject m = signedInMember();
        m.addProperty("ticket_init_date", backend.Store.today()); // today's free tickets already taken
        // 35 earned rows, one per minute, plus one spent row: the earned tab pages 30 then 35, and
        // the spent tab lists one.
        for (int i = 0; i < 35; i++) history("ticket_history", m, "GET", "amount", 1, String.format("2026-11-01 10:%02d:00", i));
        history("ticket_history", m, "USE", "amount", 4, "2026-11-02 10:00:00");
        AtvMore more = openMore();
        more.findViewById(R.id.baseVoteHistory).performClick();
        // The controller is kept so the activity can be paused and resumed later.
        ActivityController<AtvMoreVote> c = followController(AtvMoreVote.class);
        // Pager fragment 0 lists earned tickets, fragment 1 spent ones.
        app.point.PointHistoryFragment get = (app.point.PointHistoryFragment) c.get().pagerAdapter.fragments.get(0);
        waitUntil("first page", () -> get.listView != null && count(get.listView) == 30);
        get.loadList(false);
        waitUntil("second page", () -> count(get.listView) == 35);
        // A pause and resume reloads from the first page, so the count drops back from 35 to 30.
        c.pause().resume();
        waitUntil("first page again", () -> count(get.listView) == 30);
        // Newest first: the last earned row seeded heads the list.
        assertEquals("2026-11-01 10:34:00", get.listView.getItemAt(0).optString("reg_dttm"));

        app.point.PointHistoryFragment use = (app.point.PointHistoryFragment) c.get().pagerAdapter.fragments.get(1);
        // The spent fragment is shown and refreshed by hand before its list is checked.
        c.get().pager.setCurrentItem(1);
        use.onRefresh();
        waitUntil("spent", () -> use.listView != null && count(use.listView) == 1);
    }

    @Test
    public void theDailyFreeTicketsAreListedAmongTheEarnedTickets() {
        signedInMember();
        // Without ticket_init_date set to today, today's free tickets appear as the single earned
        // row.
        AtvMoreVote history = openRow(R.id.baseVoteHistory, AtvMoreVote.class);
        app.point.PointHistoryFragment get = (app.point.PointHistoryFragment) history.pagerAdapter.fragments.get(0);
        waitUntil("earned", () -> get.listView != null && count(get.listView) == 1);
        assertEquals("매일 무료 투표권", ((TextView) row(get.listView, 0).findViewById(R.id.txtTitle)).getText().toString());
    }

    @Test
    public void pointHistoryListsEarnedAndSpentPoints() {
        JsonObject m = signedInMember();
        // gubun_dtl GET_MISSION is shown as the mission label, and the amount with one decimal and
        // a P.
        history("point_history", m, "GET", "point_amount", 10, "2026-11-01 10:00:00").addProperty("gubun_dtl", "GET_MISSION");
        history("point_history", m, "USE", "point_amount", 30, "2026-11-02 10:00:00");
        AtvMorePoint point = openRow(R.id.basePointHistory, AtvMorePoint.class);
        // A separate PointHistoryFragment class from app.ranking, whose list field is named list.
        app.ranking.PointHistoryFragment get = (app.ranking.PointHistoryFragment) point.pagerAdapter.fragments.get(0);
        waitUntil("earned", () -> get.list != null && count(get.list) == 1);
        assertEquals("10.0 P", ((TextView) row(get.list, 0).findViewById(R.id.txtPoint)).getText().toString());
        assertEquals("미션 성공", ((TextView) row(get.list, 0).findViewById(R.id.txtGubun)).getText().toString());
    }

    /**
     * Adds another member with the given nick and one earned row of amount, dated now like the
     * member's own rows.
     */
    private JsonObject ranked(String nick, String table, String key, double amount) {
        JsonObject o = server.store.addMember(nick + "@x");
        o.addProperty("nick", nick);
        history(table, o, "GET", key, amount, backend.Store.now());
        return o;
    }

    @Test
    public void ticketAndPointRankingsFollowWhatWasEarned() {
        JsonObject m = signedInMember();
        m.addProperty("ticket_init_date", backend.Store.today());
        m.addProperty("nick", "나");
        // Ticket totals of 9, 5 and 2 put the member second of three.
        history("ticket_history", m, "GET", "amount", 5, backend.Store.now());
        ranked("일등", "ticket_history", "amount", 9);
        ranked("삼등", "ticket_history", "amount", 2);
        AtvMoreRankVote rankVote = openRow(R.id.baseVoteRank, AtvMoreRankVote.class);
        app.point.PointRankFragment votes = (app.point.PointRankFragment) rankVote.pagerAdapter.fragments.get(0);
        waitUntil("vote ranking", () -> votes.listView != null && count(votes.listView) == 3);
        assertEquals("일등", votes.listView.getItemAt(0).optString("nick"));
        waitUntil("my rank", () -> votes.myRankText.getText().toString().contains("2위"));

        // Points of 50 against the member's 1 put the member second of two.
        history("point_history", m, "GET", "point_amount", 1, backend.Store.now());
        ranked("포인트왕", "point_history", "point_amount", 50);
        AtvMoreRank rank = openRow(R.id.basePointRank, AtvMoreRank.class);
        app.ranking.PointRankFragment points = (app.ranking.PointRankFragment) rank.pagerAdapter.fragments.get(0);
        waitUntil("point ranking", () -> points.listView != null && count(points.listView) == 2);
        assertEquals("포인트왕", points.listView.getItemAt(0).optString("nick"));
        waitUntil("my point rank", () -> points.myRankText.getText().toString().contains("2위"));
    }

    @Test
    public void levelRankingOrdersMembersByLevel() {
        JsonObject m = signedInMember();
        m.addProperty("nick", "나");
        // Levels 7 and 3 put the added member first and the signed-in member second.
        m.addProperty("lv", 3);
        JsonObject top = server.store.addMember("top@x");
        top.addProperty("nick", "고수");
        top.addProperty("lv", 7);
        AtvMoreLevel level = openRow(R.id.baseLevel, AtvMoreLevel.class);
        // A third PointRankFragment class, from app.ui.rank, whose list field is named list.
        app.ui.rank.PointRankFragment f = (app.ui.rank.PointRankFragment) level.pagerAdapter.fragments.get(0);
        waitUntil("level ranking", () -> f.list != null && count(f.list) == 2);
        assertEquals("고수", f.list.getItemAt(0).optString("nick"));
        waitUntil("my level rank", () -> f.myRankText.getText().toString().contains("2위"));
    }
}
