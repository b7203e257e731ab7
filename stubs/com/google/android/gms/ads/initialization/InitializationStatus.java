package com.google.android.gms.ads.initialization;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AdMob's initialization status: no mediation adapters, so the map is empty. */
public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return new HashMap<>();
    }
}
