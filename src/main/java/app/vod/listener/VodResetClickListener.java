/*
 * On click, advances the index with the first flag true and the second false, where the play
 * button passes true and true, then plays the new current video.
 */
package app.vod.listener;

import android.view.View;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodResetClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodResetClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        AtvVod.advanceIndex(vod, true, false);
        AtvVod.playCurrent(vod);
    }
}
