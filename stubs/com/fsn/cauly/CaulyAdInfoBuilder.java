package com.fsn.cauly;

/** Stand-in for Cauly's ad info builder. */
public class CaulyAdInfoBuilder {
    public final String appCode;

    public CaulyAdInfoBuilder(String appCode) { this.appCode = appCode; }

    public CaulyAdInfo build() { return new CaulyAdInfo(appCode); }
}
