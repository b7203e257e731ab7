/*
 * Shows the user-generated-content terms page in a WebView inside a full-screen dialog and reports
 * the user's answer through the listener inherited from DialogHelper: -1 for the cancel button, 1
 * for confirm, after which the dialog is dismissed. The listener is read when a button is pressed,
 * so it must be set on this helper before the user answers, and with a null listener the dialog
 * just closes.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.solvira.mytrot_dongwon.R;

/**
 * 약관대화창
 */
public class AgreementDialog extends DialogHelper {

    public void showAgreementDialog(Context context) {
        final Dialog agreeDialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        agreeDialog.setContentView(R.layout.alert_agree);

        WebView webView = (WebView) agreeDialog.findViewById(R.id.webView);
        Button btnCancel = (Button) agreeDialog.findViewById(R.id.btnCancel);
        Button btnConfirm = (Button) agreeDialog.findViewById(R.id.btnConfirm);

        WebSettings set = webView.getSettings();
        set.setUseWideViewPort(true);
        set.setSupportZoom(false);
        set.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every showing fetch the page from the network, so edited terms
        // appear at once; wide viewport with overview mode fits the page to the dialog width.
        set.setCacheMode(WebSettings.LOAD_NO_CACHE);
        set.setLoadWithOverviewMode(true);
        set.setDomStorageEnabled(true);
        set.setBuiltInZoomControls(true);
        set.setRenderPriority(WebSettings.RenderPriority.HIGH);

        WebSettings settings = webView.getSettings();

        webView.setMotionEventSplittingEnabled(true);

        // File access is turned off both for the view and for pages loaded from file URLs; the
        // dialog only loads the remote terms page.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);

        webView.setScrollbarFadingEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        // Text zoom pinned at 100 keeps the system font-size setting from rescaling the terms.
        webView.getSettings().setTextZoom(100);
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        String url = "http://www.vote-app.example/agree/agree_ugc.html";
        webView.loadUrl(url);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialogClick(agreeDialog, -1);
                }

                agreeDialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDialogClick(agreeDialog, 1);
                }

                agreeDialog.dismiss();
            }
        });

        // The back key cannot close it, so the exits are the two buttons, each of which reports
        // its code before dismissing when a listener is set.
        agreeDialog.setCancelable(false);
        agreeDialog.show();
    }
}
