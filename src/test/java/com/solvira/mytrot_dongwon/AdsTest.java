/*
 * Drives the app under Robolectric against the backend replacement to check its ad layer: the
 * rotation of full-screen and reward networks in the order the server configures, handing on to
 * the next network when one fails, reporting shown ads and rewards to the backend, the intro's
 * full-screen and app-open ads, the gift-box page, and native rows and banners. Most tests seed
 * server config or a member, launch from the launcher activity and follow the screens the app
 * starts. They then drive the static InterstitialManager on BaseActivity, directly or through
 * taps. Loads and reports are asynchronous, so each check waits on the server's call log, its
 * store tables or a screen field rather than asserting at once.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapters.base.BaseAdapter;
import app.activity.BaseActivity;
import app.ads.AdKind;
import app.ads.AdType;
import app.util.AppPrefs;
import app.util.FormatUtils;
import app.util.InterstitialManager;

import com.fsn.cauly.CaulyInterstitialAd;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.etc.AtvLuckyNumber;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.etc.AtvPuzzleRank;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Ads (rotation and show with the reward report, app-open ad, gift box, native rows and banners). */
public class AdsTest extends AppTestBase {
    /**
     * JUnit runs the base class's before-hooks first, so the server already exists here; the flag
     * switches full-screen ads on in the config served to every test of this class.
     */
    @Before
    public void fullScreenAdsOn() {
        server.store.config.addProperty("use_ad_full_screen", "Y");
    }

    /** Launches the app from its icon and follows it to the vote hub (a stored member). */
    private AtvVote launchToVote() {
        // With a member stored beforehand the start lands on the vote hub; without one it would go
        // to the main screen instead.
        launchIntro();
        return follow(AtvVote.class);
    }

    @Test
    public void rewardAdOnTheMoreTabIsShownAndItsRewardReported() {
        // The returned object is the backend's own record, so its vote_cnt shows what the server
        // paid, apart from what the screen shows.
        JsonObject m = signedInMember();
        AtvVote vote = launchToVote();
        vote.baseMenu05.performClick();
        AtvMore more = follow(AtvMore.class);
        // The tap below needs a loaded ad, which arrives through asynchronous load callbacks.
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        idle(1000);
        int before = m.get("vote_cnt").getAsInt();
        more.adLayout.performClick();
        waitUntil("reward report", () -> server.calls.contains("vote.put_ticket_ad_point"));
        // The reward is two tickets on the backend, for example 10 before becomes 12.
        assertEquals(before + 2, m.get("vote_cnt").getAsInt());
        // The screen's counter changes only after the report's reply is handled, so it gets its
        // own wait.
        waitUntil("reward applied on the screen", () -> more.voteCount == before + 2);
    }

    @Test
    public void rotationLoadsAndShowsEveryNetworkInTheServersOrder() {
        // These arrays give the expected show order too: every full-screen network first, then
        // every reward network.
        String[] full = {"g_full_screen", "cauly_full", "wad_full", "facebook_full", "iron_full", "mopub_full", "adcolony_full"};
        String[] reward = {"g_reward", "g_reward_full", "unityAds_reward", "vungle_reward"};
        server.store.config.add("ad_full_seq", seqs(full));
        server.store.config.add("ad_reward_seq", seqs(reward));
        // Set high, unlike the gift-box tests that set 1 to bring the gift-box page up.
        server.store.config.addProperty("repeat_ppobkki_ad", 100);
        signedInMember();
        launchToVote();
        InterstitialManager manager = BaseActivity.interstitialAdManager;
        List<String> reported = new ArrayList<>();
        // One round per configured network: 7 full-screen plus 4 reward, 11 rounds.
        for (int i = 0; i < full.length + reward.length; i++) {
            // With nothing pending, this call is made so that the wait below can see a loaded ad.
            if (manager.pendingAdCount() == 0) manager.showAd(false, AdKind.none);
            waitUntil("an ad ready", () -> manager.pendingAdCount() > 0);
            idle(1000);
            // The row count before the show marks where the new report lands, so index before is
            // the row for this round's ad.
            int before = server.store.table("ad_views").size();
            assertTrue(manager.showAd(true, AdKind.none));
            waitUntil("report " + reported, () -> server.store.table("ad_views").size() == before + 1);
            reported.add(server.store.table("ad_views").get(before).getAsJsonObject().get("ad_type").getAsString());
        }
        List<String> expected = new ArrayList<>(Arrays.asList(full));
        expected.addAll(Arrays.asList(reward));
        assertEquals(expected, reported);
    }

    @Test
    public void aFailingAdapterHandsOnToTheNext() {
        // The g_ networks load through MobileAds, so with failLoads set they fail and
        // facebook_full is the one that must end up queued.
        server.store.config.add("ad_full_seq", seqs("g_full_screen", "facebook_full"));
        signedInMember();
        MobileAds.failLoads = true;
        launchToVote();
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        List<AdType> ready = new ArrayList<>();
        // Both queues are read because a failure may hand on to either kind of ad.
        for (BaseAdapter a : BaseActivity.interstitialAdManager.fullAdQueue) ready.add(a.adType);
        for (BaseAdapter a : BaseActivity.interstitialAdManager.rewardAdQueue) ready.add(a.adType);
        assertTrue(ready.toString(), ready.contains(AdType.facebook_full));
        // No Google type may be left in either queue after its load failed.
        assertFalse(ready.contains(AdType.g_full_screen) || ready.contains(AdType.g_reward));
    }

    @Test
    public void afterEachShownAdTheNextIsReadyAgainThoughSomeNetworksFail() {
        server.store.config.add("ad_full_seq", seqs("g_full_screen", "facebook_full"));
        server.store.config.add("ad_reward_seq", seqs("g_reward"));
        server.store.config.addProperty("repeat_ppobkki_ad", 100);
        signedInMember();
        // Set after the config but before launch, so even the first loads of the Google networks
        // fail.
        MobileAds.failLoads = true;
        launchToVote();
        InterstitialManager manager = BaseActivity.interstitialAdManager;
        waitUntil("an ad ready", () -> manager.pendingAdCount() > 0);
        // Three show-and-reload cycles; after each show one second must be enough for another
        // network to have an ad ready.
        for (int round = 1; round <= 3; round++) {
            idle(1000);
            assertTrue(manager.showAd(true, AdKind.none));
            idle(1000);
            assertTrue("no ad ready after show " + round, manager.pendingAdCount() > 0);
        }
    }

    @Test
    public void aRewardAdAskedForWhileAFullScreenNetworkIsNextLoadsTheNextRewardNetwork() {
        server.store.config.add("ad_full_seq", seqs("g_full_screen", "facebook_full", "cauly_full", "wad_full"));
        server.store.config.add("ad_reward_seq", seqs("g_reward"));
        server.store.config.addProperty("repeat_ppobkki_ad", 100);
        signedInMember();
        launchToVote();
        InterstitialManager manager = BaseActivity.interstitialAdManager;
        waitUntil("an ad ready", () -> manager.pendingAdCount() > 0);
        // the last ad ready is shown while a full-screen network is next in the rotation
        do {
            idle(1000);
            // Each show asks for a reward ad; the loop drains every pending ad, so the rotation
            // ends up pointing at a full-screen network.
            assertTrue(manager.showAd(true, AdKind.reward));
        } while (manager.pendingAdCount() > 0);
        // Only the reward queue counts here: a reward ad must still load though the rotation's
        // next turn is a full-screen network.
        waitUntil("a reward ad ready", () -> manager.rewardAdQueue.size() > 0);
    }

    @Test
    public void caulyLoadsFailingWhileNewerOnesAreRequestedDoNotCrash() {
        signedInMember();
        launchToVote();
        InterstitialManager manager = BaseActivity.interstitialAdManager;
        // Set after launch, so only the preloads below fail.
        CaulyInterstitialAd.failLoads = true;
        // Three preloads back to back, so failure callbacks of earlier requests arrive while newer
        // ones are already asked for.
        for (int i = 0; i < 3; i++) manager.preloadAd(AdType.none);
        idle(500);
        // After every load failed, no Cauly interstitial is held.
        assertNull(manager.caulyInterstitial);
    }

    @Test
    public void attendanceThroughAnAdContinuesWhenTheAdCloses() {
        signedInMember();
        launchToVote();
        // A member who has not attended today is asked on the vote hub; the positive button takes
        // the attendance path with its ad.
        waitUntil("attendance question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Attendance counts as done once today's date is in the prefs, which happens only after
        // the ad closes.
        waitUntil("attendance stored", () -> FormatUtils.today().equals(
                AppPrefs.getInstance().getStringPref(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", "")));
        // The ad shown for attendance leaves no row in ad_views.
        assertTrue(server.store.table("ad_views").size() == 0);
    }

    @Test
    public void introShowsAFullScreenAdOnASameDayLaunchAndMovesOnWhenItCloses() {
        signedInMember();
        launchToVote();
        // Stored after the first launch, so the second launch below is a same-day one.
        attendedToday();
        AtvIntro intro = launchIntro();
        // The static try counter, zeroed by the base class, reaches 1 once the intro asks for its
        // full-screen ad.
        waitUntil("full-screen ad at the intro", () -> InterstitialManager.tryCount == 1);
        follow(AtvVote.class);
        // The intro still marks attendance as checked after the ad closes and hands on to the vote
        // hub.
        assertTrue(intro.attendChecked);
        assertEquals(0, server.store.table("ad_views").size());
    }

    @Test
    public void appOpenAdIsShownAtTheIntroOnceLoaded() {
        signedInMember();
        attendedToday();
        MyTrotApp myApp = (MyTrotApp) app;
        launchToVote();
        // The first launch loads the app-level app-open ad; the second launch below can only show
        // it once it is loaded.
        waitUntil("app-open ad loaded", () -> myApp.adManager.isAdAvailable());
        AtvIntro intro = launchIntro();
        waitUntil("app-open ad shown and closed", () -> intro.adShown);
        follow(AtvVote.class);
        // After one is shown, another load must follow for the next start.
        waitUntil("next app-open ad loaded", () -> myApp.adManager.isAdAvailable());
    }

    @Test
    public void giftBoxPageOpensOnItsTurnAndOpeningTheBoxPaysTheBonus() {
        // With 1, the first ad tap on the More tab opens the gift-box page instead of only showing
        // an ad.
        server.store.config.addProperty("repeat_ppobkki_ad", 1);
        JsonObject m = signedInMember();
        launchToVote().baseMenu05.performClick();
        AtvMore more = follow(AtvMore.class);
        idle(1000);
        more.adLayout.performClick();
        Dialog page = giftBoxPage();
        TextView votes = page.findViewById(R.id.voteCount);
        // The first box offers three tickets and, checked next, 50 points.
        waitUntil("gift box ready", () -> "3장".equals(votes.getText().toString()));
        assertEquals("50.0P", ((TextView) page.findViewById(R.id.pointAmount)).getText().toString());
        TemplateView nativeAd = page.findViewById(R.id.nativeAdView);
        waitUntil("native ad on the page", () -> nativeAd.getVisibility() == View.VISIBLE);
        // The banner slot holds an AdView whose loaded flag is set by its load.
        assertTrue(((AdView) ((ViewGroup) page.findViewById(R.id.adContainer)).getChildAt(0)).loaded);

        // Refresh prepares the next box (points only).
        page.findViewById(R.id.refreshButton).performClick();
        TextView value = page.findViewById(R.id.pointValue);
        waitUntil("next gift box", () -> "30.0P".equals(value.getText().toString()));
        // The refreshed box pays points only, so the ticket part is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.voteLayout).getVisibility());

        int tickets = m.get("vote_cnt").getAsInt();
        double points = m.get("point").getAsDouble();
        int[] slots = {R.id.slotImage1, R.id.slotImage2, R.id.slotImage3, R.id.slotImage4, R.id.slotImage5,
                R.id.slotImage6, R.id.slotImage7, R.id.slotImage8, R.id.slotImage9, R.id.slotImage10};
        // Each pass taps the first slot still visible; a tapped slot that hides lets the next pass
        // reach the next one, and ten passes cover the ten slots.
        for (int i = 0; i < slots.length; i++) {
            for (int id : slots) {
                if (page.findViewById(id).getVisibility() == View.VISIBLE) {
                    page.findViewById(id).performClick();
                    break;
                }
            }
        }
        // The payment goes through the ppobkkiAd.play call once the slots are opened.
        waitUntil("bonus paid", () -> server.calls.contains("ppobkkiAd.play"));
        assertEquals(tickets, m.get("vote_cnt").getAsInt());
        // Only the refreshed box's 30 points are paid, for example 100.0 becomes 130.0 with
        // tickets unchanged.
        assertEquals(points + 30.0, m.get("point").getAsDouble(), 0.001);

        // Ending the page hands the stored member (updated by the payment) to the screen.
        page.findViewById(R.id.closeButton).performClick();
        waitUntil("end question", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("page ended", () -> !page.isShowing());
        // The stored user info holds the new point total after the page ends.
        assertEquals(points + 30.0, AppPrefs.getInstance().getUserInfo(app).optDouble("point"), 0.001);
        // The screen's counter matches the backend's unchanged ticket count.
        assertEquals(tickets, more.voteCount);
    }

    @Test
    public void aRowWaitingForTheAdOpensItsScreenWhenTheGiftBoxPageCloses() {
        server.store.config.addProperty("repeat_ppobkki_ad", 1);
        JsonObject m = signedInMember();
        launchToVote().baseMenu05.performClick();
        AtvMore more = follow(AtvMore.class);
        // The row tap below waits for a full-screen ad, so one must be loaded first.
        waitUntil("a full-screen ad ready", () -> BaseActivity.interstitialAdManager.fullQueueSize() > 0);
        idle(1000);
        // With repeat_ppobkki_ad at 1, tapping this row brings up the gift-box page before the
        // row's screen opens.
        more.findViewById(R.id.basePuzzleRank).performClick();
        Dialog page = giftBoxPage();
        waitUntil("gift box ready", () -> "3장".equals(((TextView) page.findViewById(R.id.voteCount)).getText().toString()));
        // The row's screen must not start while the page is still open.
        assertNull(shadowOf(more).getNextStartedActivity());
        int tickets = m.get("vote_cnt").getAsInt();
        int[] slots = {R.id.slotImage1, R.id.slotImage2, R.id.slotImage3, R.id.slotImage4, R.id.slotImage5,
                R.id.slotImage6, R.id.slotImage7, R.id.slotImage8, R.id.slotImage9, R.id.slotImage10};
        for (int i = 0; i < slots.length; i++) {
            for (int id : slots) {
                if (page.findViewById(id).getVisibility() == View.VISIBLE) {
                    page.findViewById(id).performClick();
                    break;
                }
            }
        }
        // The confirmation of the payment is what closes the page and lets the waiting row go on.
        waitUntil("paid message", () -> "선물을 받았습니다.".equals(message(latestAlert())));
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(page.isShowing());
        startedNext(AtvPuzzleRank.class);
        // The stored callback that held the row's screen is cleared once used.
        assertNull(BaseActivity.interstitialAdManager.secondaryCallback);
        // Exactly one payment call, so the row's continuation did not pay a second time.
        assertEquals(1, server.calls.stream().filter("ppobkkiAd.play"::equals).count());
        // The first box pays three tickets, for example 10 becomes 13.
        assertEquals(tickets + 3, m.get("vote_cnt").getAsInt());
    }

    @Test
    public void nativeRowsAndBannersShow() {
        launchIntro();
        AtvMain main = follow(AtvMain.class);
        // At least three rows are needed so that index 2, the row checked below, exists.
        waitUntil("video list", () -> main.listView.getCountAll() > 2);
        View row = main.listView.getAdapter().getView(2, null, main.listView);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adViewBody).getVisibility());
        AdView banner = row.findViewById(R.id.adView);
        waitUntil("banner loaded", () -> banner.loaded);
        // The loaded banner's first child is a text view whose text starts with "Ad banner".
        assertTrue(((TextView) banner.getChildAt(0)).getText().toString().startsWith("Ad banner"));

        // The lucky-number screen is built directly, not reached through the app's start.
        AtvLuckyNumber lucky = Robolectric.buildActivity(AtvLuckyNumber.class, new Intent()).setup().get();
        waitUntil("native ad row", () -> lucky.nativeAdView.adView.getVisibility() == View.VISIBLE);
    }

    @Test
    public void noNativeRowsOrBannersWithTheRemoveAdItem() {
        // Written straight into the prefs file the app reads, before launch, so every ad view sees
        // the item from the start.
        app.getSharedPreferences("spu.pn.sys", 0).edit().putBoolean("SPU_K_IS_HAVE_AD_REMOVE_ITEM", true).commit();
        launchIntro();
        AtvMain main = follow(AtvMain.class);
        waitUntil("video list", () -> main.listView.getCountAll() > 2);
        View row = main.listView.getAdapter().getView(2, null, main.listView);
        assertEquals(View.GONE, row.findViewById(R.id.adViewBody).getVisibility());
        // The row's banner was never asked to load.
        assertEquals(0, ((AdView) row.findViewById(R.id.adView)).loadCount);

        AtvLuckyNumber lucky = Robolectric.buildActivity(AtvLuckyNumber.class, new Intent()).setup().get();
        idle(500);
        assertEquals(View.GONE, lucky.nativeAdView.adView.getVisibility());
        // No native loader is created at all when the item is held.
        assertNull(lucky.nativeAdView.adLoader);
    }

    @Test
    public void rewardReportPastTheDailyLimitShowsTheRefusalAndPaysNothing() {
        // A limit of 0 in the seeded reward info makes the first reward report already past the
        // daily limit.
        server.store.seed.getAsJsonObject("ad_reward_info").addProperty("daily_limit", 0);
        JsonObject m = signedInMember();
        launchToVote().baseMenu05.performClick();
        AtvMore more = follow(AtvMore.class);
        waitUntil("an ad ready", () -> BaseActivity.interstitialAdManager.pendingAdCount() > 0);
        idle(1000);
        int tickets = m.get("vote_cnt").getAsInt();
        more.adLayout.performClick();
        // The refusal arrives as an alert whose message begins with the server's daily-limit text.
        waitUntil("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("오늘은 광고 보상을"));
        // Nothing is paid: the backend's ticket count is unchanged.
        assertEquals(tickets, m.get("vote_cnt").getAsInt());
    }

    @Test
    public void oneCloseReportsOnceAndTheNextCloseReportsAgain() {
        signedInMember();
        launchToVote();
        InterstitialManager manager = BaseActivity.interstitialAdManager;
        idle(1000);
        // Two requests in a row for the same network must lead to a single report.
        InterstitialManager.requestAdFromServer(manager, "vungle_reward");
        InterstitialManager.requestAdFromServer(manager, "vungle_reward");
        waitUntil("report", () -> server.store.table("ad_views").size() == 1);
        // The extra second shows that no late second report follows.
        idle(1000);
        assertEquals(1, server.store.table("ad_views").size());
        // A later, separate request reports again, making two rows.
        InterstitialManager.requestAdFromServer(manager, "vungle_reward");
        waitUntil("second report", () -> server.store.table("ad_views").size() == 2);
    }

    /** The gift-box page: the shown dialog that holds the wrapping slots. */
    private static Dialog giftBoxPage() {
        // A one-element array lets the lambda hand its result out, as lambdas can only capture
        // effectively final locals.
        Dialog[] found = new Dialog[1];
        waitUntil("gift box page", () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The page is recognised by its slot layout; if several showing dialogs match, the
                // last one in the list wins.
                if (d.isShowing() && d.findViewById(R.id.slotLayout) != null) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The user attended today (the vote hub's attendance stores this date). */
    private void attendedToday() {
        // Today's date under the key the vote hub's attendance writes, so the hub treats
        // attendance as done.
        AppPrefs.getInstance().putStringPref(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtils.today());
    }

    private AtvIntro launchIntro() {
        // The launcher activity started with ACTION_MAIN, as an icon tap starts it; it goes on to
        // the intro, which is followed.
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        return follow(AtvIntro.class);
    }

    private static JsonArray seqs(String... names) {
        JsonArray a = new JsonArray();
        // Sequence numbers start at 1 in array order: seqs("a", "b") gives [{seq: 1, ad_name: a},
        // {seq: 2, ad_name: b}].
        for (int i = 0; i < names.length; i++) a.add(seq(i + 1, names[i]));
        return a;
    }

    private static JsonObject seq(int n, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("seq", n);
        o.addProperty("ad_name", name);
        return o;
    }
}
