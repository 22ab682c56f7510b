/*
 * Stand-in for the old support library's android.support.v4.content.PermissionChecker (not on
 * Maven Central): only the member Dexter 5.0.0 (built against the support library) calls, handed
 * to androidx.core's PermissionChecker.
 */
package android.support.v4.content;

import android.content.Context;

public class PermissionChecker {

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.PermissionChecker.checkSelfPermission(context, permission);
    }
}
