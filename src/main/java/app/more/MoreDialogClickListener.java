/*
 * Handles a dialog click for AtvMore. When which is 1, it reloads the user info and hides the
 * referral code input view; any other value does nothing.
 */
package app.more;

import android.content.DialogInterface;
import android.view.View;

import app.ads.DialogClickListener;

import com.solvira.mytrot_dongwon.atv.more.AtvMore;

public class MoreDialogClickListener implements DialogClickListener {

    /*
     * Instance variables
     */
    public final AtvMore more;

    /*
     *
     * Constructor
     *
     */
    public MoreDialogClickListener(AtvMore more) {
        this.more = more;
    }


    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        if (which == 1) {
            more.requestUserInfo();
            // The input view is hidden right after the reload request is sent, without waiting for
            // its result.
            more.inputRcmdView.setVisibility(View.GONE);
        }
    }
}
