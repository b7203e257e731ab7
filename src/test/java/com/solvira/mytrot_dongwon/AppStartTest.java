/*
 * Checks the app's start path against the backend replacement: the launcher activity, the intro
 * with its version check and server config, then the main screen for a new user or the vote hub
 * for a stored member. Each test sets the version the server offers or stores a member, launches
 * through the launcher intent and follows the activities the app starts. It then checks the
 * dialogs shown, the prefs stored and the server's call log.
 */
package com.solvira.mytrot_dongwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start path (launcher, intro, version check and server config, main screen). */
public class AppStartTest extends AppTestBase {
    /**
     * Starts the launcher activity with ACTION_MAIN, as an icon tap does, and opens the intro it
     * starts.
     */
    private AtvIntro launch() {
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        return follow(AtvIntro.class);
    }

    @Test
    public void newUserGoesFromLauncherToMainWithTheServerConfigStored() {
        server.store.newAppVersion = "1.0.0"; // the app's own version: nothing newer to offer
        launch();
        AtvMain main = follow(AtvMain.class);
        assertNotNull(main);
        // No dialog of any kind comes up on this path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        SharedPreferences sys = app.getSharedPreferences("spu.pn.sys", 0);
        // The review type comes from the server config the start stores in the prefs.
        assertEquals("store", sys.getString("SPU_K_REVIEW_TYPE", null));
        assertTrue(server.calls.contains("common.check_app_version"));
    }

    @Test
    public void newerVersionAsksToUpdateAndItsButtonsAct() {
        // A version newer than the app's own, so the intro offers an update.
        server.store.newAppVersion = "9.0.0";
        launch();
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("업데이트 받으시겠습니까?"));
        // Declining the update lets the start go on to the main screen.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        follow(AtvMain.class);
    }

    @Test
    public void requiredUpdateOpensTheStore() {
        server.store.newAppVersion = "9.0.0";
        // Marks the update as required; its positive button then leads to the store.
        server.store.newMustUpdate = "Y";
        AtvIntro intro = launch();
        waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent store = shadowOf(intro).getNextStartedActivity();
        // The store intent targets the app's own package.
        assertEquals("market://details?id=com.solvira.mytrot_dongwon", store.getDataString());
    }

    @Test
    public void storedMemberRegistersTheDeviceAndOpensTheVoteHub() {
        signedInMember();
        launch();
        follow(AtvVote.class);
        // The stored member's start reports the device to the server through Member.login_after.
        assertTrue(server.calls.contains("Member.login_after"));
    }

    @Test
    public void storedMemberStillOpensTheVoteHubWhenTheLoginRequestFails() {
        signedInMember();
        launch();
        // The version check must have passed before the base URL changes, so only the later login
        // request goes to the dead address.
        waitUntil("version check", () -> count("common.check_app_version") == 1);
        // Kept so that it can be restored afterwards, as the system property is process-wide.
        String backend = System.getProperty("mytrot.base_url");
        System.setProperty("mytrot.base_url", "http://127.0.0.1:1"); // nothing listens there: the login request fails
        try {
            startedNext(AtvVote.class);
        } finally {
            // Restored in finally, so a timed-out wait does not leave the dead address for later
            // tests.
            System.setProperty("mytrot.base_url", backend);
        }
        // The login request never reached the backend, yet the vote hub still opened.
        assertFalse(server.calls.contains("Member.login_after"));
    }
}
