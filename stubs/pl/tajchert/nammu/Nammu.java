/* Stand-in for the Nammu permission library (not served by Maven Central): only the members this
   app calls, written from its callers. */
package pl.tajchert.nammu;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permission helper: checks permissions against the application context given to
 * {@link #init(Context)} and asks for them through the support library. Each request gets its own
 * request code; the activity passes the result to {@link #onRequestPermissionsResult}, which
 * answers the waiting callback.
 */
public class Nammu {

    private static final int FIRST_REQUEST_CODE = 100;

    private static Context context;
    private static int nextRequestCode = FIRST_REQUEST_CODE;
    private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

    /**
     * Must be called before checkPermission, usually from the application's onCreate.
     */
    public static void init(Context context) {
        Nammu.context = context.getApplicationContext();
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void askForPermission(Activity activity, String permission, PermissionCallback callback) {
        int requestCode = nextRequestCode++;
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * Answers the callback waiting for requestCode; results of other requests are ignored. An empty
     * result (the request was cancelled) counts as refused.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.permissionGranted();
        } else {
            callback.permissionRefused();
        }
    }
}
