// Replacement for the TedPermission library (gun0912; obfuscated c.g.a.b_2 in the first commit): the listener
// told whether the asked permissions were granted.
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
