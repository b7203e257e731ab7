package com.google.ads.mediation.facebook;

/** Stand-in for AdMob's Facebook mediation adapter class; the code only names it for network extras. */
public class FacebookAdapter {
}
