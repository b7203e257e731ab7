package com.vungle.warren;

/** Stand-in for Vungle's ad config: it only keeps the settings made. */
public class AdConfig {
    public static final int PORTRAIT = 0;
    public static final int LANDSCAPE = 1;
    public static final int AUTO_ROTATE = 2;

    public int adOrientation = AUTO_ROTATE;
    public boolean muted = false;
    public boolean backButtonImmediatelyEnabled = false;

    public void setAdOrientation(int orientation) { adOrientation = orientation; }
    public void setMuted(boolean muted) { this.muted = muted; }
    public void setBackButtonImmediatelyEnabled(boolean enabled) { backButtonImmediatelyEnabled = enabled; }
}
