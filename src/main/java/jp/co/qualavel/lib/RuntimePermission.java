/*
 * Wraps the support-library permission calls so callers get a granted flag, a three-way state
 * code, or a request that is sent only when the permission is missing.
 */
package jp.co.qualavel.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class RuntimePermission {
    public final static int PERMISSION_GRANTED = 1;
    public final static int PERMISSION_DENIED = 2;
    public final static int PERMISSION_SHOW_RATIONALE = 4;

    /**
     * Granted is checked first. Otherwise the rationale flag decides between SHOW_RATIONALE and
     * DENIED, so DENIED also covers a permission never asked for.
     */
    public static int getPermissionState(Activity context, String permission) {
        if (checkPermission(context, permission)) {
            return PERMISSION_GRANTED;
        }
        if (shouldShowRequestPermissionRationale(context, permission)) {
            return PERMISSION_SHOW_RATIONALE;
        }
        return PERMISSION_DENIED;
    }

    public static boolean checkPermission(Activity context, String permission) {
        int ret = ContextCompat.checkSelfPermission(context, permission);
        boolean result = false;
        // Any result other than PERMISSION_GRANTED counts as not granted.
        switch (ret) {
            case PackageManager.PERMISSION_GRANTED:
                result = true;
                break;

            default:
                break;
        }
        return result;
    }

    public static boolean shouldShowRequestPermissionRationale(Activity context, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(context, permission);
    }

    /**
     * Returns true only when a request dialog was asked for. The user's answer arrives later
     * through the activity's permission result callback with this requestCode.
     */
    public static boolean requestPermission(Activity context, String permission, int requestCode) {
        boolean result = false;

        if (!checkPermission(context, permission)) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, requestCode);
            result = true;
        }
        return result;
    }
}
