package com.adcolony.sdk;

/** Stand-in for AdColony's ad options (none are set by the app). */
public class AdColonyAdOptions {
}
