package com.mopub.common;

/** Stand-in for MoPub's init listener. */
public interface SdkInitializationListener {
    void onInitializationFinished();
}
