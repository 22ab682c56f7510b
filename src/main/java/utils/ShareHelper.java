package utils;

import android.content.Context;
import android.content.Intent;

/**
 * The package name the more-apps list is asked for, and the share of a message.
 */
public class ShareHelper {
    private static String packageName;

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static void share(Context context, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(intent, "Share via"));
    }
}
