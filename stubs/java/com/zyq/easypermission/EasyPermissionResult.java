// Stand-in for the EasyPermission library (com.zyq.easypermission, not served here): only the members the app calls.
package com.zyq.easypermission;

import java.util.List;

/** What happened to a permission request. Override the cases you need. */
public abstract class EasyPermissionResult {
    /** Every permission asked for is granted. */
    public void onPermissionsAccess(int requestCode) {
    }

    /** Some permissions were denied; they are listed. */
    public void onPermissionsDismiss(int requestCode, List<String> permissions) {
    }

    /**
     * Some permissions were denied with "don't ask again". Return true when handled; false lets
     * onPermissionsDismiss run as well.
     */
    public boolean onDismissAsk(int requestCode, List<String> permissions) {
        return false;
    }
}
