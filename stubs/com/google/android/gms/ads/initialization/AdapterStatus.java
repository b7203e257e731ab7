/*
 * Keeps only a description and latency, without AdMob's initialization state.
 */
package com.google.android.gms.ads.initialization;

/** Stand-in for AdMob's per-adapter status. */
public class AdapterStatus {
    public final String description;
    public final int latency;

    public AdapterStatus(String description, int latency) {
        this.description = description;
        this.latency = latency;
    }

    public String getDescription() { return description; }
    public int getLatency() { return latency; }
}
