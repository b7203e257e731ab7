package app.star;

import android.content.DialogInterface;

import app.ads.DialogClickListener;

import com.solvira.mytrot_dongwon.atv.star.AtvVsInfo;

public class VsDeleteListener implements DialogClickListener {
    public final AtvVsInfo vsInfo;
    public final int position;

    public VsDeleteListener(AtvVsInfo vsInfo, int position) {
        this.vsInfo = vsInfo;
        this.position = position;
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        // Only which 1 proceeds. pickVsItem gets the item no captured when this listener was
        // built.
        if (which == 1) {
            vsInfo.pickVsItem(position);
        }
    }
}
