package app.vod.listener;

import android.os.RemoteException;
import android.view.View;


import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdHideClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodAdHideClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // Acts only when a player exists and it is not playing. Otherwise the buttons stay as
        // they are.
        if (vod.player != null && !vod.player.isPlaying()) {
            vod.player.play();
            vod.playButton.setVisibility(View.GONE);
            vod.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
