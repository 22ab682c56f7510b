/*
 * Builds one ACTION_SEND intent carrying a content Uri for the file, then either wraps it in a
 * chooser, pins it to a single package, or retypes it for mail apps. All three entry points go
 * through imageIntent, so each gets the same Uri and read grant.
 */
package com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.io.File;

/**
 * Shares an image file: to any app through the chooser, to one app by its package, or by e-mail.
 */
public class ShareHelper {

    public static final String FACEBOOK = "com.facebook.katana";
    public static final String INSTAGRAM = "com.instagram.android";
    public static final String WHATSAPP = "com.whatsapp";

    private static Intent imageIntent(Context context, String path) {
        // The authority must match a FileProvider declared as package name + ".provider", and the
        // file must lie under one of its configured paths, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app open the content Uri, which it could not read otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void share(Context context, String path) {
        context.startActivity(Intent.createChooser(imageIntent(context, path), "Share via"));
    }

    public static void share(Activity activity, String path, String packageName) {
        Intent intent = imageIntent(activity, path);
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "App not installed", Toast.LENGTH_SHORT).show();
        }
    }

    public static void shareMail(Activity activity, String path) {
        Intent intent = imageIntent(activity, path);
        // Replaces the image type so the chooser lists mail clients; the stream extra stays
        // attached.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        activity.startActivity(Intent.createChooser(intent, "Send mail"));
    }
}
