// Stand-in for the EasyPermission library (com.zyq.easypermission, not served here): only the members the app calls.
package com.zyq.easypermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Passes the system's answer to the request EasyPermission left pending. */
public class EasyPermissionHelper {
    private static final EasyPermissionHelper INSTANCE = new EasyPermissionHelper();

    private String[] pendingPermissions;
    private EasyPermissionResult pendingResult;

    private EasyPermissionHelper() {
    }

    public static EasyPermissionHelper getInstance() {
        return INSTANCE;
    }

    void setPending(String[] permissions, EasyPermissionResult result) {
        pendingPermissions = permissions;
        pendingResult = result;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        if (requestCode != EasyPermission.REQUEST_CODE || pendingResult == null) {
            return;
        }
        EasyPermissionResult result = pendingResult;
        String[] asked = pendingPermissions;
        pendingResult = null;
        pendingPermissions = null;

        List<String> denied = new ArrayList<>();
        if (grantResults.length == 0) {
            // The request was interrupted: nothing was granted.
            denied.addAll(Arrays.asList(asked));
        } else {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
        }
        if (denied.isEmpty()) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        boolean askedNever = false;
        for (String permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                askedNever = true;
            }
        }
        if (askedNever && result.onDismissAsk(requestCode, denied)) {
            return;
        }
        result.onPermissionsDismiss(requestCode, denied);
    }
}
