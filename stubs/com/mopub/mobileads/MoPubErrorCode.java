package com.mopub.mobileads;

/** Stand-in for MoPub's error codes. */
public enum MoPubErrorCode {
    /**
     * Only two of MoPub's many error codes are defined.
     */
    NO_FILL(3), NETWORK_TIMEOUT(4);

    public final int intCode;

    MoPubErrorCode(int intCode) { this.intCode = intCode; }

    public int getIntCode() { return intCode; }
}
