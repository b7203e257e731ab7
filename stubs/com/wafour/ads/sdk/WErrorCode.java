package com.wafour.ads.sdk;

/** Stand-in for Wafour's error codes. */
public enum WErrorCode {
    NO_FILL, NETWORK_ERROR
}
