/*
 * Helpers for runtime permission checks and requests. requestPermissions narrows the given list
 * through getDeniedPermissions and asks the Activity only for what is not yet granted. The answer
 * then arrives in that Activity's onRequestPermissionsResult under the given request code.
 * isRuntimePermissionRequired always returns true, so the runtime path is always taken.
 */
package com.zenrotor.gamesdk.webupload;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    private static final String CAMERA_PERMISSION = "android.permission.CAMERA";

    private static final String WRITE_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";

    private static final String READ_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";

    private static final String READ_PHONE_STATE_PERMISSION = "android.permission.READ_PHONE_STATE";

    private static final String GET_ACCOUNTS_PERMISSION = "android.permission.GET_ACCOUNTS";

    private static final String FINE_LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";

    private static final String RECORD_AUDIO_PERMISSION = "android.permission.RECORD_AUDIO";

    private static PermissionUtil instance;

    /**
     * ContextCompat does the check; any exception counts as not granted, so callers treat failure
     * the same as denial.
     */
    public static final boolean hasPermission(Activity activity, String permission) {
        try {
            return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Null or empty input returns null rather than an empty list. A permission whose check throws
     * is left out, so it is treated as granted.
     */
    public static final List<String> getDeniedPermissions(Activity activity, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return null;
        }
        List<String> deniedPermissions = new ArrayList<String>();
        for (String permission : permissions) {
            try {
                int permissionCheck = activity.checkSelfPermission(permission);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permission);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deniedPermissions;
    }

    /**
     * Nothing is requested for an empty list or when everything is already granted. In those cases
     * no onRequestPermissionsResult call follows, so callers must not wait for one.
     */
    public static final void requestPermissions(Activity activity, int requestCode, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) {
            return;
        }

        if (!isRuntimePermissionRequired()) {
            return;
        }
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
        }
    }

    /**
     * Hard-wired to true, so every caller takes the runtime-permission branch.
     */
    public static final boolean isRuntimePermissionRequired() {
        return true;
    }

}
