/*
 * Runs when the daily notice dialog is confirmed. It stores the given date as the last alert date,
 * so VodClickListener skips the notice for the rest of that day, then opens the video chosen by
 * the originating VodClickListener.
 */
package app.fragment.vod;

import android.content.DialogInterface;

import app.ads.DialogClickListener;
import app.util.AppPrefs;

public class LoginConfirmListener implements DialogClickListener {
    public final VodClickListener clickListener;
    public final String date;

    public LoginConfirmListener(VodClickListener clickListener, String date) {
        this.clickListener = clickListener;
        this.date = date;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        AppPrefs.getInstance().saveYoutubeAlertDate(this.clickListener.fragment.getContext(), this.date);
        VodListFragment.openVod(this.clickListener.fragment, this.clickListener.vodNo);
    }
}
