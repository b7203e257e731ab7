package com.fsn.cauly;

/** Stand-in for Cauly's logger: writes to logcat. */
public class Logger {
    public enum LogLevel { Verbose, Debug, Info, Warn, Error, None }

    public static void writeLog(LogLevel level, String message) {
        android.util.Log.d("Cauly", level + ": " + message);
    }
}
