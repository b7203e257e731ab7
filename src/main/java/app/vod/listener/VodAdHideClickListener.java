package app.vod.listener;

import android.os.RemoteException;
import android.view.View;

import c.f.b.e.a.g.k;
import c.f.b.e.a.g.n;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdHideClickListener implements View.OnClickListener {

    public final AtvVod vod;

    public VodAdHideClickListener(AtvVod vod) {
        this.vod = vod;
    }

    @Override
    public void onClick(View v) {
        // Acts only when a player exists and its a() check is false. Otherwise the buttons stay as
        // they are.
        if (vod.player != null && !((n) vod.player).a()) {
            n impl = (n) vod.player;
            try {
                impl.b.a();
            } catch (RemoteException e) {
                // A remote failure leaves onClick here, so the buttons are not swapped.
                throw new k(e);
            }
            vod.playButton.setVisibility(View.GONE);
            vod.pauseButton.setVisibility(View.VISIBLE);
        }
    }
}
