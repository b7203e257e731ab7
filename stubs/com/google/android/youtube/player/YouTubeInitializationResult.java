// Stand-in for the YouTube Android Player API: the result of a failed player initialization.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SUCCESS, INTERNAL_ERROR, SERVICE_MISSING;

    /** A dialog telling the user the player could not start; null when there is nothing to tell. */
    public Dialog getErrorDialog(Activity activity, int requestCode) {
        if (this == SUCCESS) {
            return null;
        }
        return new AlertDialog.Builder(activity).setMessage("YouTube: " + name()).setPositiveButton(android.R.string.ok, null).create();
    }
}
