package permissions;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helpers of the map screen: asks for one permission and reads whether the
 * answer granted it.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * Asks for the permission with the given request code; the answer arrives in the activity's
     * onRequestPermissionsResult. finishActivity is kept for callers that close the screen when
     * the permission is refused.
     */
    public static void requestPermission(Activity activity, int requestId, String permission, boolean finishActivity) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestId);
    }

    /**
     * True when the permission is among those answered and was granted.
     */
    public static boolean isPermissionGranted(String[] grantPermissions, int[] grantResults, String permission) {
        for (int i = 0; i < grantPermissions.length; i++) {
            if (permission.equals(grantPermissions[i])) {
                return grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }
}
