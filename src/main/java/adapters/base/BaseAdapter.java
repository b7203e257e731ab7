/*
 * Common state and contract for the network adapters: AdManager fills the fields and calls load(),
 * and show2() returns whether an ad started showing.
 */
package adapters.base;

import android.app.Activity;
import android.content.Context;

import app.ads.AdMarker;
import app.ads.AdType;

public abstract class BaseAdapter {

    public Context context = null;
    public Activity activity = null;
    public boolean rewarded = false;
    public AdMarker listener = null;
    public abstract void load();
    public abstract boolean show2();
    public AdType adType = AdType.none;

}
