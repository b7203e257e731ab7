// Replacement for the TedPermission library (gun0912; obfuscated c.g.a.e_2 / c.g.a.e_2.b_2 in the first commit): a
// small working permission helper. with(context) gives a Builder; the caller sets listener, permissions and
// deniedMessage and calls check(). Permissions already held are reported granted at once; otherwise
// TedPermissionActivity asks the platform (Activity.requestPermissions) and reports the answer to the listener.
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TedPermission {

    static final Map<Integer, Builder> pending = new HashMap<Integer, Builder>();
    private static int nextId = 1;

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        public final Context context;
        public PermissionListener listener;
        public String[] permissions;
        public String deniedMessage;

        Builder(Context context) {
            this.context = context;
        }

        public void check() {
            List<String> denied = deniedOf(context, permissions);
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            int id;
            synchronized (pending) {
                id = nextId++;
                pending.put(id, this);
            }
            Intent intent = new Intent(context, TedPermissionActivity.class);
            intent.putExtra(TedPermissionActivity.EXTRA_ID, id);
            intent.putExtra(TedPermissionActivity.EXTRA_PERMISSIONS, denied.toArray(new String[0]));
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /** Called by TedPermissionActivity with the permissions the platform refused. */
        void deliver(List<String> denied) {
            if (listener == null) {
                return;
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }

    static List<String> deniedOf(Context context, String[] permissions) {
        List<String> denied = new ArrayList<String>();
        if (permissions != null) {
            for (String p : permissions) {
                if (ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(p);
                }
            }
        }
        return denied;
    }
}
