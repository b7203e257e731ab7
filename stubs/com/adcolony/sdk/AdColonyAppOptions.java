package com.adcolony.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AdColony's app options: it only keeps the options set. */
public class AdColonyAppOptions {
    public final Map<String, Object> options = new HashMap<>();

    public AdColonyAppOptions setOption(String key, String value) { options.put(key, value); return this; }

    public AdColonyAppOptions setOption(String key, boolean value) { options.put(key, value); return this; }
}
