package app.util;

import app.ads.AdListener2;
import app.ads.AdType;

/**
 * Stores a loaded ad on parent and re-requests ads from the callbacks below.
 */
public class AdColonyListener extends c.a.a.m {
    public final InterstitialManager parent;
    public final c.a.a.c_2 adObject;

    public AdColonyListener(InterstitialManager parent, c.a.a.c_2 adObject) {
        this.parent = parent;
        this.adObject = adObject;
    }

    // 받은 광고를 보관하고 리스너에 알림
    @Override
    public void c(c.a.a.l loader) {
        parent.loader = loader;
        // Queued before the listener is told, so the listener already finds adcolony_full ready.
        parent.readyAdProviders.offer(AdType.adcolony_full);
        final AdListener2 listener  = parent.globalListener;
        if(listener != null) { listener.onAdResult(AdType.adcolony_full, true); }
    }

    @Override
    public void a(c.a.a.n zone) {
    }

    // 전면 광고 다시 요청
    @Override
    public void a(c.a.a.l handle) {
        // Re-requests with the same zone key and adObject, registering itself again.
        c.a.a.b_2.a("ADCOLONY_ZONE_ID", this, this.adObject);
    }

    // 광고 상태 초기화 후 서버에 다시 요청
    @Override
    public void b(c.a.a.l handle) {
        parent.initAd(AdType.none);
        parent.requestAdFromServer("adcolony_full");
    }
}
