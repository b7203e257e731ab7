package app.vod.listener;

import android.os.RemoteException;
import android.view.View;


import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdShowClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodAdShowClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // Unlike the hide listener, there is no state check. Any existing player is paused, and the
        // play button is shown.
        if (vod.player != null) {
            vod.player.pause();
            vod.playButton.setVisibility(View.VISIBLE);
            vod.pauseButton.setVisibility(View.GONE);
        }
    }
}
