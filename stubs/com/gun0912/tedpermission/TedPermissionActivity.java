// Replacement for the TedPermission library: the invisible activity that asks the platform for the permissions a
// TedPermission.Builder still lacks and reports the answer to its listener (showing the denied message, if any,
// when something is refused). Must be declared in the manifest.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_ID = "ted_permission_id";
    static final String EXTRA_PERMISSIONS = "ted_permission_permissions";
    private static final int REQUEST_CODE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TedPermission.Builder builder;
        synchronized (TedPermission.pending) {
            builder = TedPermission.pending.remove(getIntent().getIntExtra(EXTRA_ID, -1));
        }
        if (builder != null) {
            List<String> denied = new ArrayList<String>();
            for (int i = 0; i < permissions.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            if (builder.deniedMessage != null && !denied.isEmpty()) {
                Toast.makeText(this, builder.deniedMessage, Toast.LENGTH_LONG).show();
            }
            builder.deliver(denied);
        }
        finish();
    }
}
