package com.fsn.cauly;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Cauly's banner view. b() and c() are the names the app calls when it sets the banner
 * up (its obfuscated build's start calls); b() marks the banner started and c() shows it as filled.
 * Nothing is drawn and nothing is fetched.
 */
public class CaulyAdView extends FrameLayout {
    public boolean started = false;
    public boolean filled = false;

    public CaulyAdView(Context context) { super(context); }

    public CaulyAdView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void b() { started = true; }

    public void c() { filled = started && !CaulyInterstitialAd.failLoads; }
}
