// Stand-in for the runtime-permission helper library (not on Maven Central): hands on to Android's runtime-permission calls.
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** a()/b()/c()/d() and the callbacks' q()/d() are the short names some callers use. */
public final class DOPermissions {

    private static final DOPermissions INSTANCE = new DOPermissions();

    /** Granted and denied results of one request; the Activity that asked implements this. */
    public interface DOPermissionsCallbacks {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
            q(requestCode, perms);
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
            d(requestCode, perms);
        }

        default void q(int requestCode, List<String> perms) {
        }

        default void d(int requestCode, List<String> perms) {
        }
    }

    private DOPermissions() {
    }

    public static DOPermissions getInstance() {
        return INSTANCE;
    }

    public static DOPermissions a() {
        return INSTANCE;
    }

    public boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public boolean c(Context context, String... perms) {
        return hasPermissions(context, perms);
    }

    /** The rationale is not shown; the system dialog asks directly. */
    public void requestPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public void b(Activity activity, String rationale, int requestCode, String... perms) {
        requestPermissions(activity, rationale, requestCode, perms);
    }

    /** Splits the result and reports each non-empty part to the activity if it takes callbacks. */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!(activity instanceof DOPermissionsCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        DOPermissionsCallbacks callbacks = (DOPermissionsCallbacks) activity;
        if (!granted.isEmpty()) {
            callbacks.onPermissionsGranted(requestCode, granted);
        }
        // An interrupted request comes back empty: count it as denied.
        if (!denied.isEmpty() || granted.isEmpty()) {
            callbacks.onPermissionsDenied(requestCode, denied);
        }
    }

    public void d(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
