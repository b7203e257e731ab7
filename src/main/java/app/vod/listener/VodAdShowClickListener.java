package app.vod.listener;

import android.os.RemoteException;
import android.view.View;

import c.f.b.e.a.g.k;
import c.f.b.e.a.g.n;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdShowClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodAdShowClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // Unlike the hide listener, there is no state check. Any existing player gets b(), and the
        // play button is shown.
        if (vod.player != null) {
            n impl = (n) vod.player;
            try {
                impl.b.b();
            } catch (RemoteException e) {
                // A remote failure leaves onClick before the buttons change.
                throw new k(e);
            }
            vod.playButton.setVisibility(View.VISIBLE);
            vod.pauseButton.setVisibility(View.GONE);
        }
    }
}
