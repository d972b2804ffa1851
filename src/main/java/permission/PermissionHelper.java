package permission;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/** Asks for runtime permissions; the answer comes back in the activity's onRequestPermissionsResult. */
public final class PermissionHelper {
    public static final int REQUEST_CODE = 1;

    private PermissionHelper() {
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }
}
