/*
 * Robolectric tests drive the More tab (AtvMore) against the server's store, whose member objects
 * the tests read and edit directly. Each test signs a member in, sets any member fields the tab
 * should load, opens the tab, and taps rows, buttons or dialog views. It then checks the same
 * member JsonObject and the tab's view text or visibility. MoreTestBase finds alerts by message
 * text, presses their buttons with a short idle, searches view trees for exact text and takes the
 * next started Intent, so tests chain alert, press, alert in the order the app shows them.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.util.AppPrefs;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.etc.AtvPayment;
import com.solvira.mytrot_dongwon.atv.like.AtvLike;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreAlramSet;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreLevel;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreNotice;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePoint;
import com.solvira.mytrot_dongwon.atv.more.AtvMorePromo;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreRank;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreRankVote;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreReq;
import com.solvira.mytrot_dongwon.atv.more.AtvMoreVote;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.web.AtvWeb;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The More tab (AtvMore) and its rows. */
public class MoreTabTest extends MoreTestBase {
    @Test
    public void moreTabShowsTheMemberFromTheServerOnResume() {
        // The member object is the record the server later updates, so properties added here
        // before openMore are what the tab loads on resume.
        JsonObject m = signedInMember();
        m.addProperty("nick", "동원팬");
        m.addProperty("vote_cnt", 7);
        AtvMore more = openMore();
        waitUntil("nick", () -> "동원팬".equals(more.nickText.getText().toString()));
        // vote_cnt 7 is shown with the ticket suffix as "7장"; the nick wait above already covers
        // the asynchronous load.
        assertEquals("7장", more.voteCountText.getText().toString());
    }

    @Test
    public void favouriteArtistIsPickedFromThePopupAndReset() {
        JsonObject m = signedInMember();
        AtvMore more = openMore();
        // The artist picker is a plain Dialog, not an AlertDialog, so the name is found by walking
        // its decor view.
        more.artistButton.performClick();
        // A one-element array lets the lambda hand the found view out, since a lambda may only
        // capture effectively final locals.
        View[] name = new View[1];
        waitUntil("artist list", () -> (name[0] = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "김동원")) != null);
        name[0].performClick();
        // Picking the name sets artist_no to 16 on the server record, and the tab then shows the
        // name followed by the fan count the server reports.
        waitUntil("favourite stored", () -> m.get("artist_no").getAsInt() == 16);
        waitUntil("favourite shown", () -> more.artistText.getText().toString().startsWith("김동원, 팬 : 1명"));

        // With a favourite already set, the same button offers a reset instead of the list;
        // confirming sets artist_no back to -1 and restores the prompt text.
        more.artistButton.performClick();
        press(alert("최애 가수를 초기화"), AlertDialog.BUTTON_POSITIVE);
        waitUntil("favourite reset", () -> m.get("artist_no").getAsInt() == -1);
        waitUntil("reset shown", () -> more.artistText.getText().toString().equals("최애 가수를 선택해주세요."));
    }

    /**
     * Opens the nickname dialog, types the nick into edtNick and presses confirm without waiting,
     * returning the dialog so a caller can check whether it closed.
     */
    private Dialog nickDialog(AtvMore more, String nick) {
        more.changeNickButton.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtNick)).setText(nick);
        d.findViewById(R.id.btnConfirm).performClick();
        return d;
    }

    @Test
    public void nicknameChangeIsStoredAndShownAndRefusedWhenBlankOrTaken() {
        JsonObject m = signedInMember();
        // A second member already owns the nick tried below, so the server has a name to reject as
        // taken.
        server.store.addMember("other@x").addProperty("nick", "선점닉");
        AtvMore more = openMore();

        // The call count taken before the whitespace-only entry must be unchanged after its alert,
        // proving the blank nick is refused on the device and no set_update_nick_v2 request goes
        // out.
        int calls = count("member.set_update_nick_v2");
        nickDialog(more, "  ");
        press(alert("닉네임을 입력해주세요."), AlertDialog.BUTTON_POSITIVE);
        assertEquals(calls, count("member.set_update_nick_v2"));

        nickDialog(more, "선점닉");
        press(alert("이미 사용 중인 닉네임입니다."), AlertDialog.BUTTON_POSITIVE);
        // After the taken-name refusal this member's nick is still the empty string.
        assertEquals("", m.get("nick").getAsString());

        Dialog d = nickDialog(more, "새닉네임");
        press(alert("변경되었습니다."), AlertDialog.BUTTON_POSITIVE);
        assertEquals("새닉네임", m.get("nick").getAsString());
        assertEquals("새닉네임", more.nickText.getText().toString());
        // Only the successful change is checked to dismiss the dialog that nickDialog returned.
        assertFalse(d.isShowing());
    }

    /**
     * Same steps as nickDialog, opened from the recommender row; the code field reuses the edtNick
     * id.
     */
    private void rcmdDialog(AtvMore more, String code) {
        more.inputRcmdView.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtNick)).setText(code);
        d.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void recommenderCodeIsAcceptedOnceAndUnknownCodesAreRefused() {
        JsonObject m = signedInMember();
        m.addProperty("phone", "01012345678");
        JsonObject friend = server.store.addMember("friend@x");
        // The friend's code is R followed by the member number as five upper-case hex digits;
        // member number 26 gives R0001A.
        String code = String.format("R%05X", friend.get("no").getAsInt());
        AtvMore more = openMore();
        waitUntil("own code shown", () -> more.hintShare02Text.getText().toString().contains("추천인 코드 : R"));

        // ZZZZZZ cannot come from that format, since Z is not a hex digit, so the server reports
        // it as unknown.
        rcmdDialog(more, "ZZZZZZ");
        press(alert("존재하지 않는 추천인 코드입니다."), AlertDialog.BUTTON_POSITIVE);

        rcmdDialog(more, code);
        press(alert("등록 되었습니다."), AlertDialog.BUTTON_POSITIVE);
        // An accepted code credits 300 points to this member and 500 to the code's owner, and
        // hides the input row.
        assertEquals(300.0, m.get("point").getAsDouble(), 0.001);
        assertEquals(500.0, friend.get("point").getAsDouble(), 0.001);
        assertEquals(View.GONE, more.inputRcmdView.getVisibility());

        // The tab's stored login user must hold put_rcmd_code before the next tap, which then
        // reports the code as already registered.
        waitUntil("stored user refreshed", () -> code.equals(AppPrefs.getInstance().getUserInfo(more).optString("put_rcmd_code")));
        // performClick fires the listener even on a GONE view, which is how the already-registered
        // path is reached.
        more.inputRcmdView.performClick();
        alert("추천인 코드를 이미 등록 하셨습니다.");
    }

    @Test
    public void withdrawAsksTwiceRemovesTheMemberAndTheNextStartIsANewUser() {
        JsonObject m = signedInMember();
        AtvMore more = openMore();
        // Withdrawal asks twice; only the second confirmation leads to the server call.
        more.withdrawText.performClick();
        press(alert("탈퇴하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        press(alert("정말 탈퇴하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        // The member is looked up by member_no, and null means the server removed the record.
        waitUntil("member removed", () -> server.store.memberByNo(m.get("member_no").getAsString()) == null);
        press(alert("회원 탈퇴가 완료되었습니다."), AlertDialog.BUTTON_POSITIVE);
        // After the completion alert the tab finishes and the stored login is cleared.
        assertTrue(more.isFinishing());
        assertFalse(AppPrefs.getInstance().isLoggedIn(more));

        // A fresh launcher start through AtvPush must now run intro and then main, as for a new
        // user, so nothing of the withdrawn login carries over.
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(AtvIntro.class);
        follow(AtvMain.class);
    }

    @Test
    public void withdrawRefusedByTheServerKeepsTheLoginAndTheApp() {
        JsonObject m = signedInMember();
        AtvMore more = openMore();
        // Removing the member from the server store after the tab has loaded makes the withdraw
        // call fail with the no-member message; the tab must stay open and the login stay stored.
        server.store.members.remove(m);
        more.withdrawText.performClick();
        press(alert("탈퇴하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        press(alert("정말 탈퇴하시겠습니까?"), AlertDialog.BUTTON_POSITIVE);
        press(alert("회원 정보가 없습니다."), AlertDialog.BUTTON_POSITIVE);
        assertFalse(more.isFinishing());
        assertTrue(AppPrefs.getInstance().isLoggedIn(more));
    }

    @Test
    public void moreTabOpensAndCountsDownBeforeTheAdViewLimitIsStored() {
        JsonObject m = signedInMember();
        // The first ppobkki slot is given to this member and backdated below so the wait has
        // nearly run out.
        JsonObject drawn = server.store.table("ppobkki_slots").get(0).getAsJsonObject();
        drawn.addProperty("member_no", m.get("member_no").getAsString());
        long wait = server.store.seed.getAsJsonObject("ppobkki_info").get("wait_seconds").getAsLong();
        // play_ms is now minus (wait − 75) seconds; with a wait of 3600 that is now minus
        // 3,525,000 ms, leaving 75 s.
        drawn.addProperty("play_ms", System.currentTimeMillis() - (wait - 75) * 1000); // 75 s of the wait left
        // Built directly rather than through openMore; the countdown is then read from the tab's
        // own text.
        AtvMore more = Robolectric.buildActivity(AtvMore.class).setup().get();
        // The text matches only with 60 to 69 s left (00:01:00 to 00:01:09), so it holds after the
        // timer has counted down from about 75 s.
        waitUntil("countdown", () -> more.remainTimePpText.getText().toString().contains("00:01:0"));
        assertFalse(more.isFinishing());
    }

    @Test
    public void reviewRewardIsPaidOnceAndShareCopiesTheInviteText() {
        JsonObject m = signedInMember();
        AtvMore more = openMore();
        // reviewRewardCount is 0 for a member who has not yet been paid for a review.
        waitUntil("review count", () -> more.reviewRewardCount == 0);
        int tickets = m.get("vote_cnt").getAsInt();
        more.reviewLayout.performClick();
        // Tapping the review row adds 3 vote tickets and writes one click log.
        waitUntil("review reward", () -> m.get("vote_cnt").getAsInt() == tickets + 3);
        waitUntil("review log", () -> count("logClick.add_log") == 1);

        AtvMore again = openMore();
        // A fresh tab reads the earlier payment back as a count of 1, so the second tap below
        // sends no put_ticket_ad.
        waitUntil("review counted from REVIEW_01", () -> again.reviewRewardCount == 1);
        int rewards = count("vote.put_ticket_ad");
        again.reviewLayout.performClick();
        // The idle gives any stray reward request time to arrive before the count is compared.
        idle(500);
        assertEquals(rewards, count("vote.put_ticket_ad"));
        assertEquals(tickets + 3, m.get("vote_cnt").getAsInt());

        // Sharing copies the invite text with this member's recommender code to the clipboard,
        // shows an alert and pays 2 more tickets, reaching +5.
        again.shareLayout.performClick();
        AlertDialog d = alert("클립보드에 복사되었습니다.");
        waitUntil("share reward", () -> m.get("vote_cnt").getAsInt() == tickets + 5);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("추천인코드 : R"));
        press(d, AlertDialog.BUTTON_POSITIVE);
        Intent chooser = nextStarted(again);
        while (chooser != null && !Intent.ACTION_CHOOSER.equals(chooser.getAction())) chooser = nextStarted(again);
        assertNotNull(chooser);
    }

    @Test
    public void blogRowOpensTheBlogAndChecksTheMission() {
        signedInMember();
        AtvMore more = openMore();
        // The blog row opens AtvWeb with type blog and also records one mission_log row on the
        // server.
        more.blogView.performClick();
        Intent web = nextStarted(more);
        assertEquals(AtvWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("blog", web.getStringExtra("EXTRAS_TYPE"));
        waitUntil("mission check", () -> server.store.table("mission_log").size() == 1);
    }

    @Test
    public void navigationRowsOpenTheirScreens() {
        signedInMember();
        AtvMore more = openMore();
        // LinkedHashMap keeps the tapping order; Notice and Faq both open AtvMoreNotice.
        Map<Integer, Class<?>> rows = new LinkedHashMap<>();
        rows.put(R.id.baseNotice, AtvMoreNotice.class);
        rows.put(R.id.baseFaq, AtvMoreNotice.class);
        rows.put(R.id.baseFavorite, AtvLike.class);
        rows.put(R.id.basePay, AtvPayment.class);
        rows.put(R.id.baseSettingAlram, AtvMoreAlramSet.class);
        rows.put(R.id.basePromo, AtvMorePromo.class);
        rows.put(R.id.baseLevel, AtvMoreLevel.class);
        rows.put(R.id.baseVoteHistory, AtvMoreVote.class);
        rows.put(R.id.basePointHistory, AtvMorePoint.class);
        rows.put(R.id.baseVoteRank, AtvMoreRankVote.class);
        rows.put(R.id.basePointRank, AtvMoreRank.class);
        // Drains intents started while the tab opened, so each nextStarted below belongs to the
        // row just tapped.
        while (nextStarted(more) != null) { }
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            more.findViewById(row.getKey()).performClick();
            Intent next = nextStarted(more);
            // The expected screen's simple name is the failure message, so a row that starts
            // nothing is reported by name.
            assertNotNull(row.getValue().getSimpleName(), next);
            assertEquals(row.getValue().getName(), next.getComponent().getClassName());
        }
        more.reqVodView.performClick();
        // The request row shows a list AlertDialog; the item at index 1 opens AtvMoreReq with
        // EXTRAS_TYPE "2".
        AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(list).clickOnItem(1);
        Intent req = nextStarted(more);
        assertEquals(AtvMoreReq.class.getName(), req.getComponent().getClassName());
        assertEquals("2", req.getStringExtra("EXTRAS_TYPE"));
    }

    @Test
    public void phoneCheckStoresTheVerifiedNumberAndShowsIt() {
        JsonObject m = signedInMember();
        // The stored phone differs from the one verified below, so the final check proves the new
        // number replaced it.
        m.addProperty("phone", "01000000000");
        AtvMore more = openMore();
        // btnAuth exists on the tab and inside the dialog; the second lookup is scoped to the
        // dialog and sends the pin.
        more.findViewById(R.id.btnAuth).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edtPhone)).setText("01098765432");
        d.findViewById(R.id.btnAuth).performClick();
        waitUntil("pin sent", () -> server.store.table("auth_pins").size() == 1);
        idle(200);
        // The pin is read from the server's auth_pins table, the only place the test can learn it.
        String pin = server.store.table("auth_pins").get(0).getAsJsonObject().get("pin").getAsString();
        ((EditText) d.findViewById(R.id.edtPhoneAuth)).setText(pin);
        d.findViewById(R.id.btnAuthNumber).performClick();
        waitUntil("phone stored", () -> "01098765432".equals(m.get("phone").getAsString()));
        // Up to three rounds dismiss any alert still showing and idle, since the phone text may
        // refresh only after an alert is closed; the wait below then requires the new number.
        for (int i = 0; i < 3 && !"01098765432".equals(more.phoneText.getText().toString()); i++) {
            AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (shown != null && shown.isShowing()) press(shown, AlertDialog.BUTTON_POSITIVE);
            idle(500);
        }
        waitUntil("phone shown", () -> "01098765432".equals(more.phoneText.getText().toString()));
    }

    @Test
    public void artistRowsNeedAFavouriteAndThenOpenTheirScreens() {
        JsonObject m = signedInMember();
        AtvMore more = openMore();
        // Drains starts from opening, so the assertNull below sees only what the two taps started.
        while (nextStarted(more) != null) { }
        // Without artist_no, the star-room and puzzle rows each show an alert and start nothing.
        more.belmeTixView.performClick();
        press(alert("최애 가수를 설정해주세요."), AlertDialog.BUTTON_POSITIVE);
        more.findViewById(R.id.basePuzzle).performClick();
        press(alert("최애 가수를 먼저 선택해주세요."), AlertDialog.BUTTON_POSITIVE);
        assertNull(nextStarted(more));

        // The favourite is set straight on the server record, and the reopened tab loads it
        // without the picker.
        m.addProperty("artist_no", 16);
        m.addProperty("artist_name", "김동원");
        m.addProperty("artist_board_id", "artist_16");
        AtvMore again = openMore();
        while (nextStarted(again) != null) { }
        again.belmeTixView.performClick();
        Intent room = nextStarted(again);
        assertEquals(com.solvira.mytrot_dongwon.atv.star_room.AtvBelmeTixMain.class.getName(), room.getComponent().getClassName());
        // The artist number travels as an int extra; the default 0 would mean it was missing.
        assertEquals(16, room.getIntExtra("EXTRAS_ARTIST_NO", 0));
        again.findViewById(R.id.basePuzzle).performClick();
        Intent puzzle = nextStarted(again);
        assertEquals(AtvWeb.class.getName(), puzzle.getComponent().getClassName());
        assertEquals("puzzle", puzzle.getStringExtra("EXTRAS_TYPE"));
        again.findViewById(R.id.basePuzzleRank).performClick();
        assertEquals(com.solvira.mytrot_dongwon.atv.etc.AtvPuzzleRank.class.getName(), nextStarted(again).getComponent().getClassName());

        // The certification row first asks for the artist in the picker dialog, then shows a list
        // AlertDialog whose item 1 gives type yesterday.
        again.certiView.performClick();
        View[] name = new View[1];
        waitUntil("artist list", () -> (name[0] = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "김동원")) != null);
        name[0].performClick();
        idle(100);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent cert = nextStarted(again);
        assertEquals(com.solvira.mytrot_dongwon.atv.etc.AtvCertification.class.getName(), cert.getComponent().getClassName());
        assertEquals("yesterday", cert.getStringExtra("EXTRAS_TYPE"));
        assertEquals(16, cert.getIntExtra("EXTRAS_ARTIST_NO", 0));
    }
}

/** The ways into the More tab's screens and the dialog helpers both More test classes use. */
abstract class MoreTestBase extends AppTestBase {

    /** The newest AlertDialog showing a message that contains the text. */
    protected static AlertDialog alert(String text) {
        // Only the latest AlertDialog is checked, so an older dialog still showing the text does
        // not count; String.valueOf turns a null message into "null" so contains cannot throw.
        waitUntil("dialog with " + text, () -> {
            AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
        });
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static void press(AlertDialog d, int button) {
        // Clicks the button, then idles briefly so the click's follow-up work can run before the
        // caller looks.
        d.getButton(button).performClick();
        idle(100);
    }

    /**
     * Depth-first search for a TextView, buttons included, whose text equals the string exactly;
     * returns the first match in child order, or null.
     */
    protected static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected Intent nextStarted(Activity from) {
        // Idles first so a start posted by a click is recorded; each call takes one intent from
        // the activity's started queue and returns null once none remain.
        idle(100);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the More tab, taps the row and opens the screen it starts. */
    protected <T extends Activity> T openRow(int rowId, Class<T> cls) {
        // Opens the tab, taps the row and follows to the screen of the given class.
        AtvMore more = openMore();
        more.findViewById(rowId).performClick();
        return follow(cls);
    }

}
