/*
 * Shows a web page in a WebView inside the app's base screen. The intent's EXTRAS_TYPE chooses the
 * page and title: terms of use, a blog, a slide-puzzle game or a humor post. isAuthorized stores
 * the type and URL extras and onDataReady looks up the views, so onLoaded depends on both having
 * run first; it then configures the WebView and loads the chosen page. A failed load is replaced
 * by a bundled error page. For the puzzle, a JavaScript bridge named mytrot lets the page report
 * completion, which shows a result dialog and then opens the puzzle ranking screen.
 */
package com.solvira.mytrot_dongwon.atv.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.activity.BaseActivity;
import app.ads.DialogClickListener;
import app.util.AppPrefs;
import app.util.DialogHelper;
import app.util.FormatUtils;

import com.solvira.mytrot_dongwon.R;
import com.solvira.mytrot_dongwon.atv.etc.AtvPuzzleRank;

/** 단순 웹페이지 읽어오기 로드 수행
 * */
public class AtvWeb extends BaseActivity {
    public WebView webView = null;
    /**
     * Filled from the intent by isAuthorized and either may be null when the extra is absent; the
     * branches in onLoaded compare with the literal first, so a null type simply matches nothing.
     */
    public String extrasType = "";
    public String extrasUrl = "";
    public PuzzleBridge puzzleBridge = null;  //  슬라이드퍼즐 Javascript 브리지용
    public View bottomBar = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDataReady() {
        // Looked up here because onLoaded configures webView and, on the puzzle branch, makes
        // bottomBar visible.
        webView = (WebView) findViewById(R.id.webView);
        bottomBar = (View)findViewById(R.id.baseBottom);

    }

    @Override
    public void onLayoutReady() {
    }

    @Override
    public void onBindLayout() {
        addLayout(R.layout.atv_web);
    }

    /**
     * Always returns true, so this method serves only as the point where the type and URL extras
     * are captured for onLoaded.
     */
    @Override
    public boolean isAuthorized() {
        //   로그인 체크가 필요 없음
        extrasType = getIntent().getStringExtra("EXTRAS_TYPE");
        extrasUrl = getIntent().getStringExtra("EXTRAS_URL");
        return true;
    }

    @Override
    public void onLoaded() {
        // The back button is shown and topBottomBase is hidden for every page type.
        topBackButton.setVisibility(View.VISIBLE);
        topBottomBase.setVisibility(View.GONE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);                   //js사용여부

        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);      //캐시

        webView.getSettings().setLoadWithOverviewMode(true); //값을 true 로 해야 HTML 의 viewport 메타태그가 반응한다.
        webView.getSettings().setDomStorageEnabled(true);   //로컬스토리지 사용
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);  //랜더링 우선

        WebSettings settings = webView.getSettings();
        webView.setMotionEventSplittingEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        // Fixed at 100 percent so page text ignores the system font-scale setting.
        webView.getSettings().setTextZoom(100);

        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //https 페이지의 http 스크립트 차단(이미지 등은 허용)
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Failures for mailto: links are skipped. Any other failing URL swaps the page for
                // the bundled error.html asset.
                if (!failingUrl.startsWith("mailto:")) {
                    webView.loadUrl("file:///android_asset/html/error.html");
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // SSL 에러가 발생하면 기본 동작(로드 취소)을 따른다.
                super.onReceivedSslError(view, handler, error);
            }

        });

        // Only four types are handled; any other or missing type loads nothing and leaves the
        // title as the base screen set it.
        if ("agree".equals(extrasType)) {
            topTitleText.setText("이용 약관");
            webView.loadUrl("http://www.fanvote.example/agree/agree_use.html");
        } else if ("blog".equals(extrasType)) {
            topTitleText.setText("마이트롯 블로그");
            // The extra URL is used only when it is non-blank and http or https. Otherwise
            // extrasUrl is overwritten with SPU_K_BLOG_URL from the spu.pn.sys preferences,
            // falling back to the default blog address when that preference is unset.
            if (!FormatUtils.isBlank(extrasUrl) && isWebUrl(extrasUrl)) {
                webView.loadUrl(extrasUrl);
            } else {
                extrasUrl = AppPrefs.getInstance().getStringPref(this, "spu.pn.sys", "SPU_K_BLOG_URL", "https://blog.fanvote.example");
                webView.loadUrl(extrasUrl);
            }
        } else if ("puzzle".equals(extrasType)) {
            topTitleText.setText("퍼즐 게임");
            // The bottom bar is made visible only on the puzzle page.
            bottomBar.setVisibility(View.VISIBLE);
            // The game URL carries the value of getUserNoEnc as member_no and a fixed level of 3.
            extrasUrl = "http://www.fanvote.example/game/slidepuzzle/index.htm?member_no=" + AppPrefs.getInstance().getUserNoEnc(this) + "&level=3";
            webView.loadUrl(extrasUrl);
            puzzleBridge = new PuzzleBridge(this, webView);
            // Page scripts reach the bridge as window.mytrot, and only its @JavascriptInterface
            // method finish_puzzle is callable.
            webView.addJavascriptInterface(puzzleBridge, "mytrot");
        } else if ("READ_PODONG".equals(extrasType)) {
            topTitleText.setText("포동 유머글");
            // Unlike the blog branch there is no fallback: a null or non-web URL leaves the page
            // empty under the title.
            if (isWebUrl(extrasUrl)) {
                webView.loadUrl(extrasUrl);
            }
        }

    }

    private static boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /** 퍼즐 게임 끝난 후 Javascript 브리지용
     * */
    public class PuzzleBridge {

        public WebView webView;
        public Activity activity;

        /**
         * Keeps the activity and WebView it was built for.
         */
        public PuzzleBridge(Activity activity, WebView webView) {
            Handler handler = new Handler();
            this.webView = webView;
            this.activity = activity;
        }

        /**
         * Called from page JavaScript with two strings that are inserted unchanged. For example,
         * second "42" and move "15" give "15회 이동하여 42초 만에 성공하였습니다.".
         */
        @JavascriptInterface
        public void finish_puzzle(String second, String move) {

            String message = String.format("%s회 이동하여 %s초 만에 성공하였습니다.", move, second);
            final DialogHelper msg = new DialogHelper();
            // Any button press closes this web screen and then opens the ranking screen, so going
            // back from the ranking does not return to the finished puzzle.
            msg.listener = new DialogClickListener() {
                @Override
                public void onDialogClick(DialogInterface dialog, int which) {
                    finish();

                    Intent intent = new Intent();
                    intent.setClass(AtvWeb.this, AtvPuzzleRank.class);
                    startActivity(intent);
                }
            };
            // JavaScript calls arrive on the WebView's bridge thread; the dialog must be built on the UI thread.
            runOnUiThread(new Runnable() { @Override public void run() { msg.showMessage(AtvWeb.this, message); } });
        }
    }
}
