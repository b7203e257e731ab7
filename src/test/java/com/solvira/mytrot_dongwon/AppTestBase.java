package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.activity.BaseActivity;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.InterstitialManager;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.more.AtvMore;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the backend replacement for each test and offers the waits the app's asynchronous calls need. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected BackendServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start(0);
        app = RuntimeEnvironment.getApplication();
        AppPrefs.instance = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** The ad layer and the ad stand-ins keep static state: each test starts and leaves it clean. */
    @Before
    @After
    public void resetAdState() {
        adapters.base.AdManager.instance = new adapters.base.AdManager();
        adapters.base.AdManager.initialized = false;
        InterstitialManager.tryCount = 0;
        InterstitialManager.globalListener = null;
        BaseActivity.interstitialAdManager = null;
        AppUtils.isFastClick = 0;
        adapters.AdMobRewardedAdapter.rewardedAd = null;
        com.google.android.gms.ads.MobileAds.failLoads = false;
        com.unity3d.ads.UnityAds.failLoads = false;
        com.unity3d.ads.UnityAds.listeners.clear();
        com.ironsource.mediationsdk.IronSource.failLoads = false;
        com.ironsource.mediationsdk.IronSource.interstitialReady = false;
        com.ironsource.mediationsdk.IronSource.interstitialListener = null;
        com.facebook.ads.AudienceNetworkAds.failLoads = false;
        com.fsn.cauly.CaulyInterstitialAd.failLoads = false;
        com.vungle.warren.Vungle.failLoads = false;
        com.wafour.ads.sdk.WSdk.failLoads = false;
        com.mopub.common.MoPub.failLoads = false;
        com.adcolony.sdk.AdColony.failLoads = false;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the main looper's clock run for the given time. */
    protected static void idle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next activity the app starts of the given class (not opened); earlier starts of others are passed over. */
    protected Intent startedNext(Class<?> cls) {
        Intent[] found = new Intent[1];
        waitUntil("start of " + cls.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits for the app to start an activity of the given class and opens it as the app would, keeping its controller. */
    protected <T extends Activity> ActivityController<T> followController(Class<T> cls) {
        return Robolectric.buildActivity(cls, startedNext(cls)).setup();
    }

    /** Waits for the app to start an activity of the given class, and opens it as the app would. */
    protected <T extends Activity> T follow(Class<T> cls) {
        return followController(cls).get();
    }

    protected static AlertDialog latestAlert() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String message(AlertDialog d) {
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Picks an item of the latest list dialog. */
    protected static void pickItem(int index) {
        waitUntil("list dialog", () -> latestAlert() != null && shadowOf(latestAlert()).getItems() != null);
        shadowOf(latestAlert()).clickOnItem(index);
        idle(100);
    }

    /** Presses the latest alert's positive button. */
    protected static void confirm() {
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    /** From the app's start (a stored member lands on the vote hub) through the tab bar's fifth tab, user info loaded. */
    protected AtvMore openMore() {
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(AtvIntro.class);
        AtvVote vote = follow(AtvVote.class);
        int before = count("member.get_by_no");
        vote.baseMenu05.performClick();
        AtvMore more = follow(AtvMore.class);
        waitUntil("user info", () -> count("member.get_by_no") > before);
        idle(500);
        return more;
    }

    protected int count(String ssid) {
        int n = 0;
        for (String c : server.calls) if (c.equals(ssid)) n++;
        return n;
    }

    /** A member registered on the backend and stored in the app's prefs as the app's login does. */
    protected JsonObject signedInMember() {
        return signIn(server.store.addMember("test-" + System.nanoTime()));
    }

    /** Stores a registered member in the app's prefs as the app's login does. */
    protected JsonObject signIn(JsonObject m) {
        Context c = app;
        org.json.JSONObject info;
        try {
            info = new org.json.JSONObject(m.toString());
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        AppPrefs prefs = AppPrefs.getInstance();
        prefs.putBooleanPref(c, "spu.pn.sys", "SPU_K_IS_LOGIN", true);
        prefs.putIntPref(c, "spu.pn.sys", "SPU_K_USER_NUMBER", m.get("no").getAsInt());
        prefs.putStringPref(c, "spu.pn.sys", "SPU_K_USER_NO_ENC", m.get("member_no").getAsString());
        prefs.saveLoginUser(c, info);
        assertNotNull(prefs.getUserInfo(c));
        return m;
    }

    /** A member with a nick and a favourite artist, stored as the app's login does. */
    protected JsonObject me() {
        JsonObject m = signedInMember();
        m.addProperty("nick", "나야나");
        m.addProperty("artist_no", 16);
        m.addProperty("artist_name", "김동원");
        m.addProperty("artist_board_id", "star_16");
        try {
            AppPrefs.getInstance().saveLoginUser(app, new org.json.JSONObject(m.toString()));
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
        return m;
    }

    /** Another registered member (an author or a fan of the star room). */
    protected JsonObject other(String nick) {
        JsonObject m = server.store.addMember("other-" + System.nanoTime());
        m.addProperty("nick", nick);
        return m;
    }
}
