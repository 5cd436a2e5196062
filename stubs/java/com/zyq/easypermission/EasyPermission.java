// Stand-in for the EasyPermission library (com.zyq.easypermission, not served here): only the members the app calls.
package com.zyq.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

/**
 * Asks for runtime permissions. When all are granted already the result hears so at once;
 * otherwise the system asks, and the activity's onRequestPermissionsResult must pass the answer
 * on to EasyPermissionHelper.
 */
public class EasyPermission {
    /** The one request code used for every request. */
    public static final int REQUEST_CODE = 7301;

    private Activity activity;
    private String[] permissions = new String[0];
    private EasyPermissionResult result;

    private EasyPermission() {
    }

    public static EasyPermission build() {
        return new EasyPermission();
    }

    public EasyPermission mContext(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EasyPermission mPerms(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public EasyPermission mResult(EasyPermissionResult result) {
        this.result = result;
        return this;
    }

    public void requestPermission() {
        boolean allGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        if (allGranted) {
            if (result != null) {
                result.onPermissionsAccess(REQUEST_CODE);
            }
            return;
        }
        EasyPermissionHelper.getInstance().setPending(permissions, result);
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    /** Shows the messages and offers to open this app's settings page, where permissions are switched on. */
    public void openAppDetails(final Activity activity, String... messages) {
        new AlertDialog.Builder(activity)
                .setMessage(TextUtils.join("\n", messages))
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
