package com.solvira.mytrot_dongwon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.activity.BaseActivity;
import app.fragment.BaseFragment;
import app.util.AppUtils;
import app.util.InterstitialManager;
import app.util.AppPrefs;
import app.util.FormatUtils;

import com.google.gson.JsonObject;
import com.solvira.mytrot_dongwon.atv.AtvIntro;
import com.solvira.mytrot_dongwon.atv.push.AtvPush;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.solvira.mytrot_dongwon.view.GListView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the vote hub tests: the app's start to AtvVote, its tabs, rows and dialogs. */
public abstract class VoteHubTestBase extends AppTestBase {
    /** A signed-in member; today's attendance and the home counter stored so no start-up popup shows. */
    JsonObject member(int tickets, double points) {
        JsonObject m = signedInMember();
        m.addProperty("vote_cnt", tickets);
        m.addProperty("point", points);
        m.addProperty("ticket_init_date", backend.Store.today());
        AppPrefs p = AppPrefs.getInstance();
        p.putStringPref(app, "spu.pn.sys", "SPU_K_ATTEND_DATE", FormatUtils.today());
        p.putIntPref(app, "spu.pn.sys", "SPU_K_ENTER_HOME_COUNT", 2);
        return m;
    }

    /** The app's start from the launcher (AtvPush → AtvIntro → AtvVote for a stored member). */
    AtvVote start() {
        Robolectric.buildActivity(AtvPush.class, new Intent(Intent.ACTION_MAIN)).setup();
        follow(AtvIntro.class);
        return follow(AtvVote.class);
    }

    /** Taps the hub's tab and answers its fragment. */
    @SuppressWarnings("unchecked")
    static <T extends BaseFragment> T tab(AtvVote vote, int index) {
        idle(1000); // a user's tap, not within the tabs' 0.6 s reload gate after the screen opens
        vote.slideTab.tabs.get(index).button.performClick();
        idle(200);
        return (T) vote.pagerAdapter.fragments.get(index);
    }

    /** Binds a list row (index among the list's items, GListView's own adapter) as the list does, and taps it. */
    static View clickRow(GListView list, int index) {
        View row = row(list, index);
        row.performClick();
        return row;
    }

    static View row(GListView list, int index) {
        return list.getAdapter().getView(index, null, list);
    }

    static AlertDialog alert(String containing) {
        waitUntil("dialog '" + containing + "'", () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && String.valueOf(org.robolectric.Shadows.shadowOf(d).getMessage()).contains(containing);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(100);
    }

    /** The newest showing Dialog (the app's own popups) that holds a view with the given id. */
    static Dialog dialogWith(int viewId) {
        Dialog[] found = new Dialog[1];
        waitUntil("dialog with view " + viewId, () -> {
            java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog d = shown.get(i);
                if (d.isShowing() && d.findViewById(viewId) != null) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** One done mission action of today, as the backend records it. */
    void missionDone(JsonObject m, String code) {
        JsonObject log = new JsonObject();
        log.addProperty("member_no", m.get("member_no").getAsString());
        log.addProperty("code", code);
        log.addProperty("reg_dttm", backend.Store.now());
        server.store.table("mission_log").add(log);
    }

    static boolean toastSays(String text) {
        String t = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return t != null && t.contains(text);
    }
}
