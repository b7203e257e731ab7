package com.fsn.cauly;

/** Stand-in for Cauly's ad info: the app code it was built with. */
public class CaulyAdInfo {
    public final String appCode;

    CaulyAdInfo(String appCode) { this.appCode = appCode; }
}
