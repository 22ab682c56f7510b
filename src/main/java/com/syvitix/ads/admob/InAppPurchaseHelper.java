package com.syvitix.ads.admob;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.ixlefen.maker.funny.face.animated.avatar.R;

/**
 * The dialogs around an in-app purchase: the confirmation before it starts and a plain alert.
 */
public class InAppPurchaseHelper {

    /**
     * Asks whether to remove the ads; Yes and No answer through onClick.
     */
    public static void ConfirmationInAppDialog(Context context, String title, final onClick listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(R.string.remove_ad_msg)
                .setPositiveButton(R.string.yes, (dialog, which) -> listener.onPositive())
                .setNegativeButton(R.string.no, (dialog, which) -> listener.onNegative())
                .setCancelable(false)
                .show();
    }

    public static void showAlert(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public interface onClick {
        void onPositive();

        void onNegative();
    }
}
