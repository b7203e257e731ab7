package com.adcolony.sdk;

/** Stand-in for AdColony's zone. */
public class AdColonyZone {
    public final String zoneId;

    public AdColonyZone(String zoneId) { this.zoneId = zoneId; }

    public String getZoneID() { return zoneId; }
}
