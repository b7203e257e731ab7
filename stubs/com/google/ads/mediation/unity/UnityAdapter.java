package com.google.ads.mediation.unity;

/** Stand-in for AdMob's Unity mediation adapter class; the code only names it for network extras. */
public class UnityAdapter {
}
