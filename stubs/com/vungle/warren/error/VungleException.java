package com.vungle.warren.error;

/** Stand-in for Vungle's exception. */
public class VungleException extends Exception {
    public static final int NO_SERVE = 1;
    public static final int VUNGLE_NOT_INTIALIZED = 9;

    public final int exceptionCode;

    public VungleException(int code) {
        // Vungle's exception describes each code in words; this stub's message gives only the
        // number.
        super("Vungle error " + code);
        exceptionCode = code;
    }

    public int getExceptionCode() { return exceptionCode; }
}
