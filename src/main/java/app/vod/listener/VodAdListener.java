package app.vod.listener;

import android.app.Dialog;
import android.os.RemoteException;

import c.f.b.e.a.c_2;
import c.f.b.e.a.d_2;
import c.f.b.e.a.g.k;
import c.f.b.e.a.g.m;
import c.f.b.e.a.g.n;

import com.solvira.mytrot_dongwon.atv.vod.AtvVod;

public class VodAdListener implements d_2.b_2 {

    public final AtvVod vod;

    public VodAdListener(AtvVod vod) {
        this.vod = vod;
    }

    /**
     * A null player keeps the previous one. When played is false, the current vod starts at once.
     */
    @Override
    public void a(d_2.d_3 provider, d_2 player, boolean played) {
        if (player != null) {
            vod.player = player;
        }
        if (!played) {
            AtvVod.playCurrent(vod);
        }
        // A null player reaches this point only after the steps above have already run.
        n yt = (n) player;
        d_2.c_2 cb = new d_2.c_2() {};
        if (yt == null) {
            throw null;
        }
        try {
            yt.b.a(new m(yt, cb));
        } catch (RemoteException e) {
            throw new k(e);
        }
    }

    /**
     * Shows only the dialog that error.a() returns, if any. Any exception is printed and
     * swallowed.
     */
    @Override
    public void a(d_2.d_3 provider, c_2 error) {
        try {
            error.toString();
            Dialog dialog = error.a(vod, error.ordinal());
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
