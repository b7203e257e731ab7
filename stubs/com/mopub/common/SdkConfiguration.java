package com.mopub.common;

/** Stand-in for MoPub's SDK configuration: it only keeps what was set. */
public class SdkConfiguration {
    public final String adUnitId;
    public final boolean legitimateInterestAllowed;

    SdkConfiguration(Builder b) {
        adUnitId = b.adUnitId;
        legitimateInterestAllowed = b.legitimateInterestAllowed;
    }

    /**
     * This builder lacks MoPub's other settings, such as mediated networks and log level.
     */
    public static class Builder {
        final String adUnitId;
        boolean legitimateInterestAllowed;

        public Builder(String adUnitId) { this.adUnitId = adUnitId; }

        public Builder withLegitimateInterestAllowed(boolean allowed) { legitimateInterestAllowed = allowed; return this; }

        public SdkConfiguration build() { return new SdkConfiguration(this); }
    }
}
