/*
 * Splash activity that decides which screen the app opens first. For users whose prefs allow
 * full-screen ads, onLayoutReady installs a one-shot close callback and onLoaded shows an
 * interstitial; closing that ad calls checkAttendanceAndStart. onResume sends a version check
 * while attendChecked is false. checkAttendanceAndStart either registers the device and schedules
 * an app-open ad runnable, or schedules the intro-finish runnable. registerDevice(true) leads on
 * to launchNextScreen, which picks AtvMain or AtvVote and forwards any push bundle.
 */
package com.solvira.mytrot_dongwon.atv;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;

import app.activity.AdLoadRunnable;
import app.activity.BaseActivity;
import app.activity.IntroFinishRunnable;
import app.activity.VersionCheckCallback;
import app.ads.AdCallback;
import app.ads.AdKind;
import app.ads.AdListener2;
import app.ads.AdType;
import app.api.ApiCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppOpenAdManager;
import app.util.AppPrefs;
import app.util.AppUtils;
import app.util.FormatUtils;
import app.util.InterstitialManager;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonObject;

import com.solvira.mytrot_dongwon.MyTrotApp;
import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.main.AtvMain;
import com.solvira.mytrot_dongwon.atv.vote.AtvVote;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;


import retrofit2.Call;

import org.json.JSONObject;

public class AtvIntro extends BaseActivity {
    /**
     * Cancelled in onDestroy, but this class never assigns it, so any timer found here was stored
     * from outside the class.
     */
    public CountDownTimer timer = null;
    /**
     * Kept so that onDestroy can tell whether InterstitialManager.globalListener still points at
     * this activity's own listener before clearing it.
     */
    private AdListener2 adListener = null;
    public boolean registered = false;
    public boolean adShown = false;

    // App Open
    public boolean pushHandled = false;
    public AppOpenAdManager adManager;
    /**
     * Set to true in checkAttendanceAndStart when the ad branch is taken. Once it is true,
     * onResume stops sending the version check and that branch cannot be taken again.
     */
    public boolean attendChecked = false;

    public static String getLogTag() {
        return "AtvIntro";
    }

    @Override
    public void onResume() {
        super.onResume();
        final Context subThis = this;

        // Check the latest version of the app.
        if(!attendChecked){
            String userNo = AppPrefs.getInstance().getUserNoEnc(subThis);

            // call api
            ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);
            // Sends the encoded user number, the literal "1", the installed version name and the
            // app code. VersionCheckCallback receives this activity and the request's string form.
            Call<JsonObject> apiCall = apiService.checkAppVersion
                    (
                            userNo,
                            "1",
                            AppUtils.getVersionName(this),
                            "MYTROT_DONGWON"
                    );

            apiCall.enqueue(new VersionCheckCallback(this, subThis, apiCall.toString()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (timer != null) {
            timer.cancel();
        }
        // The listener is cleared only if it is still this activity's own. globalListener is
        // static, so another screen may have replaced it, and clearing that one would drop its
        // callbacks.
        if (InterstitialManager.globalListener == adListener) {
            InterstitialManager.globalListener = null;
        }
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_intro);
    }
    
    @Override
    public void onLayoutReady() {
        // onLoaded repeats these same two checks. When either fails, no interstitial is shown and
        // no close callback exists, so this path never reaches checkAttendanceAndStart.
        if( AppPrefs.getInstance().isUserLevelEnough( this ) && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y") ) {
            InterstitialManager.globalListener = adListener = new AdListener2() {
                @Override
                public void onAdResult(AdType adType, boolean bInventory) {}
                @Override
                public void onAdData(JSONObject respJo, int FAILED_CNT, double loadtime) {}
            };
            // The callback is one-shot: it clears itself before continuing, so a later close of
            // another interstitial does not restart the attendance flow.
            interstitialAdManager.secondaryCallback = new AdCallback() {
                @Override
                public void onAdClosed() {
                    interstitialAdManager.secondaryCallback = null;
                    checkAttendanceAndStart(AtvIntro.this);
                }
            };
        }
    }

    @Override
    public void onDataReady() {}

    @Override
    public void onLoaded() {
        topTitleBase.setVisibility(View.GONE);
        topBottomBase.setVisibility(View.GONE);


        // AppOpenAdManager instance
        adManager = ((MyTrotApp) AtvIntro.this .getApplication()).adManager;

        // get fcm token
        String fcm = AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_REGISTKEY", "");
        // Firebase is asked for an instance id only when no token is stored yet. registerDevice
        // sends the saved token, so a registration that runs before this task succeeds sends an
        // empty string instead.
        if(FormatUtils.isBlank(fcm)) {
            // fcm 등록.
            Task task = FirebaseInstanceId.getInstance().getInstanceId();
            task.addOnSuccessListener(AtvIntro.this, new OnSuccessListener() {
                @Override
                public void onSuccess(Object obj) {
                    InstanceIdResult idResult = (InstanceIdResult) obj;

                    // fcm key 를 받았을때, fcm token 을 저장 해둔다.
                    AppPrefs.getInstance().putStringPref(AtvIntro.this, "spu.pn.sys", "SPU_K_REGISTKEY", idResult.getToken());
                }
            });
        }

        // Interstitial ad go for first!
        if( AppPrefs.getInstance().isUserLevelEnough( this ) && AppPrefs.getInstance().getUseAdFullScreen(this).equals("Y") )
            interstitialAdManager.showAd(false, AdKind.full);
    }

    /* App Open */
    public static void enterMainScreen(final AtvIntro atvIntro){
        // If user number exists, register fcm will do, and enter for main screen.
        if(AppPrefs.getInstance().getUserNumber(atvIntro) > 0){
            // When the user number is above zero, registerDevice(true) leads on to
            // launchNextScreen whether the request succeeds or fails. With zero or less, AtvMain
            // opens at once and this activity finishes.
            atvIntro.registerDevice(true);
        } else{
            // Returning main screen.
            Intent intent = new Intent();
            intent.setClass(atvIntro, AtvMain.class);
            atvIntro.startActivity(intent);
            atvIntro.finish();
        }
    }

    public static void launchNextScreen(final AtvIntro atvIntro){
        String userNo = AppPrefs.getInstance().getUserNoEnc(atvIntro);

        Intent i;

        // A blank encoded user number leads to AtvMain, and any other value leads to AtvVote.
        if(FormatUtils.isBlank(userNo))
            i = new Intent(atvIntro, AtvMain.class);
        else
            i = new Intent(atvIntro, AtvVote.class);

        // The action starts as start_app. It becomes start_from_push only when the launch intent's
        // extras hold a non-null "push" bundle, which is then copied onto the new intent.
        i.setAction("start_app");

        // Forward the push payload when launched from a notification.
        if(atvIntro.getIntent().getExtras() != null){
            Bundle b = atvIntro.getIntent().getExtras().getBundle("push");
            if(b != null){
                i.putExtra("push", b);
                i.setAction("start_from_push");
            }
        }

        atvIntro.startActivity(i);
        // finish() removes the intro from the back stack, so pressing Back on the next screen does
        // not return here.
        atvIntro.finish();
    }

    public static void checkAttendanceAndStart(final AtvIntro atvIntro) {
        String lastAttendDate = AppPrefs.getInstance().getStringPref(atvIntro, "spu.pn.sys", "SPU_K_ATTEND_DATE", "");
        String curDate = FormatUtils.today();

        // The ad branch needs all four conditions: the stored attendance date equals today,
        // attendChecked is still false, there is no remove-ad item, and full-screen ads are "Y".
        // For example, a matching date with the remove-ad item owned falls through to the else
        // branch, and IntroFinishRunnable runs after 1800 ms.
        if(curDate.equals(lastAttendDate) && !atvIntro.attendChecked &&
                !AppPrefs.getInstance().hasRemoveAdItem(atvIntro)
                && AppPrefs.getInstance().getUseAdFullScreen(atvIntro).equals("Y")) {

            // Check attend first, then show ad at last.
            atvIntro.attendChecked = true;

            // If user number exists, register fcm will do, and enter for main screen.
            if(AppPrefs.getInstance().getUserNumber(atvIntro) > 0){
                // With checkAttendance set to false, the callback does nothing after the request,
                // so the AdLoadRunnable posted 1000 ms later drives the rest of the flow.
                atvIntro.registerDevice(false);
            }

            // Show app open ad.
            new Handler().postDelayed(new AdLoadRunnable(atvIntro), 1000);
        }
        else{
            new Handler().postDelayed(new IntroFinishRunnable(atvIntro), 1800);
        }
    }

    /* Login After member */
    public final void registerDevice(final boolean checkAttendance){
        final Context subThis = this;
        ApiService apiService = RetrofitClient.createRetrofit().create(ApiService.class);

        String userNo = AppPrefs.getInstance().getUserNoEnc(subThis);

        // Sends the encoded user number, "1", the app code, the version name and the stored FCM
        // token, which is an empty string if none has been saved yet.
        final Call<JsonObject> apiCall = apiService.loginAfterMember
                (
                    userNo,
                    "1",
                    "MYTROT_DONGWON",
                    AppUtils.getVersionName(this),
                    AppPrefs.getInstance().getStringPref(subThis, "spu.pn.sys", "SPU_K_REGISTKEY", "")
                );

        apiCall.enqueue(new ApiCallback(subThis, apiCall.toString()){

            @Override
            public void onResult(int resultCd, String message, JSONObject extInfo) {

                // The result code is not examined, so any response moves on when checkAttendance
                // is true. A failed request moves on the same way.
                if(checkAttendance) {
                    // If user attended
                    launchNextScreen(AtvIntro.this);
                    return;
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable error) {
                // Failure is handled the same way as onResult, so a network error does not leave
                // the user stuck on the intro when checkAttendance is true. When it is false,
                // nothing happens.
                if(checkAttendance) {
                    launchNextScreen(AtvIntro.this);
                }
            }
        });
    }
}
