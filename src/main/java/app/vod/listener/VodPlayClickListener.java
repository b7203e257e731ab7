/*
 * Handles the play-next click. If a request flag is set, it first requests the current video, then
 * advances the index with both flags true and plays the new current video.
 */
package app.vod.listener;

import android.view.View;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodPlayClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodPlayClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        if (vod.isRequesting) {
            int vodNo = vod.currentVodNo();
            vod.requestVod(vodNo);
        }
        AtvVod.advanceIndex(vod, true, true);
        AtvVod.playCurrent(vod);
    }
}
