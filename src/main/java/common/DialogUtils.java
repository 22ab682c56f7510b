/*
 * Shows a non-cancellable alert with a title, a message and two labelled buttons that report to
 * the DialogCallback. It then applies a font read from the app's assets to the message and both
 * buttons.
 */
package common;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

/**
 * A two-button message dialog in the given asset font; only its buttons close it.
 */
public class DialogUtils {

    public static void showDialog(Activity activity, String title, String message, String positive,
                                  String negative, String fontPath, DialogCallback callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, (d, which) -> callback.onPositive())
                .setNegativeButton(negative, (d, which) -> callback.onNegative())
                .create();
        // The message view and the buttons exist only once the dialog is shown, so the font has to
        // be applied after show(). Before it, findViewById and getButton would not find them.
        dialog.show();
        // The font is read from assets again on every call; fontPath is a path inside the assets
        // folder.
        Typeface typeface = Typeface.createFromAsset(activity.getAssets(), fontPath);
        ((TextView) dialog.findViewById(android.R.id.message)).setTypeface(typeface);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTypeface(typeface);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTypeface(typeface);
    }
}
