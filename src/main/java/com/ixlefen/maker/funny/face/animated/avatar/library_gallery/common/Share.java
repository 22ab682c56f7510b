/*
 * Holds process-wide static state for the image editor: bitmaps, URIs, paths, list positions and
 * mode flags. Any caller can read or overwrite these fields, and no code here resets them, so a
 * value lasts until it is replaced or the process ends. The methods cover three jobs. One pair
 * checks storage permission and relaunches the app's launch activity when neither read nor write
 * access is granted. Another builds a transparent progress dialog with a custom layout. The last
 * writes a bitmap as a PNG into the app's private directory.
 */
package com.ixlefen.maker.funny.face.animated.avatar.library_gallery.common;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Share {
    /**
     * The path is computed once, when the class loads: the external storage root, a separator,
     * then a fixed folder name.
     */
    public static final String IMAGE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Gif Effect Display Picture";
    public static String Fragment = "MyPhotosFragment";
    public static int my_photos_position = 0;
    public static ArrayList<File> al_my_photos_photo = new ArrayList<>();

    public static ArrayList<File> al_my_photos_favourite = new ArrayList<>();

    public static int my_favourite_position = 0;
    public static Bitmap SAVED_IMAGE = null;
    public static Bitmap SELECTED_BITMAP, SELECTED_BITMAP_BACKUP, SELECTED_STICKER;

    public static boolean iffromgallary = false;
    public static String image_path;
    public static boolean resume_flag = false;
    public static String croppedImage;
    public static String imageUrl;
    public static Uri image_uri = null;
    public static Uri SAVED_BITMAP = null;
    public static Bitmap FOR_CROP_SELECTED_BITMAP = null;
    public static MotionEvent event;
    public static boolean is_social = false;
    //Background
    public static MODE_BACKGROUND modeBackground = MODE_BACKGROUND.NONE;
    public static boolean isFromHomeAgain = false;
    public static boolean isFromHomeForChange = false;
    public static boolean CUT_FLAG = false;

    public static int TAB_POSITION = 0;
    public static int ivchangetemperature;

    //Background Eraser
    public static Bitmap ERASE_BITMAP = null;
    public static boolean IsSelectFrame = false;
    public static boolean isFrameAvailable = false;
    public static boolean stickerMode = false;
    public static boolean isStickerTouch = false;
    public static Boolean has_text = false;
    public static int STICKER_POSITION = 0;
    public static boolean isStickerAvail = false;
    public static Boolean is_sticker_mode = false;
    public static Bitmap originalbitmap = null;

    //TEXT FONT
    public static String FONT_STYLE;
    public static String FONT_EFFECT = "1";
    public static boolean FONT_FLAG = false;
    public static String FONT_TEXT = "";

    //size
    public static int screenHeight;
    public static int screenWidth;
    public static int COLOR = 0;
    public static int SelectStickerPosition = 0;
    static ImageView finalIv_blast, finalIv_blast1, finalIv_more_app, finalIv_more_app1;
    public static int h;
    public static String insta_access_token, insta_id;
    public static Bitmap bitmapPhoto1 = null;
    public static Bitmap temp_bitmap = null;
    public static int ivchangecontrast = 0;

    public static Bitmap cropFinal = null;
    public static Bitmap lAST_EXPOSURE = null, lAST_CONTRAST = null, lAST_TEMP = null;;
    public static ArrayList<String> lst_album_image = new ArrayList<>();

    /**
     * All four geometry values start at zero until a caller assigns them.
     */
    public static int BITMAP_WIDTH = 0, BITMAP_HEIGHT = 0, BITMAP_X = 0, BITMAP_Y = 0;

    /**
     * Returns true when storage access is held. Otherwise it sets resume_flag, starts the
     * package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, and returns false.
     */
    public static Boolean RestartAppForOnlyStorage(Activity activity) {

        if (!checkAndRequestPermissionsforstorage(activity, 1)) {

            resume_flag = true;
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());

            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);
            return false;
        }
        return true;
    }

    public static boolean checkAndRequestPermissionsforstorage(Activity activity, int passCode) {

        // Either permission is enough. For example, a grant of READ_EXTERNAL_STORAGE alone still
        // returns true.
        return ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    public static boolean checkAndRequestPermissionss(Activity activity, int passCode) {

        return ((ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
    }

    /**
     * Follows the same check-and-relaunch path as RestartAppForOnlyStorage but leaves resume_flag
     * unchanged.
     */
    public static Boolean RestartApp(Activity activity) {
        if (!checkAndRequestPermissionss(activity, 1)) {
            Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());

            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(mStartActivity);

            return false;
        }
        return true;
    }

    /**
     * Returns null when mContext is null. Otherwise it returns a dialog using the MyTheme style.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = null;
        if (mContext != null) {
            dialog = new ProgressDialog(mContext, R.style.MyTheme);
            try {

                if (!dialog.isShowing()) {
                    // The cast requires an Activity. Any other context throws ClassCastException,
                    // which the catch below logs, so the dialog is still styled and returned but
                    // never shown.
                    if (!((Activity) mContext).isFinishing()) {
                        dialog.show();
                    }
                } else {
                    dialog.dismiss();
                    dialog = createProgressDialog(mContext);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The transparent window background leaves only the custom layout visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setProgressDrawable(new ColorDrawable(Color.parseColor("#E45E46")));

            // Setting the content view last replaces the default progress layout with
            // custom_dialog_layout.
            dialog.setContentView(R.layout.custom_dialog_layout);
        }
        return dialog;
    }

    public static String saveFaceInternalStorage(Bitmap bitmapImage, Context context) {
        FileOutputStream fos = null;
        ContextWrapper cw = new ContextWrapper(context);
        // private app directory "app_imageDir", created if missing
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        if (bitmapImage != null) {

            // The file name is fixed, so each call overwrites the PNG written by the previous
            // call.
            File mypath = new File(directory, "profile.png");



            try {
                fos = new FileOutputStream(mypath);
                // Use the compress method on the BitmapImage object to write image to the OutputStream
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally even if compress throws. Write errors are only
                // printed, so the caller cannot tell whether the save succeeded.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        } else {
            Log.e("TAGF", "Not Saved Image ------------------------------------------------------->");
        }

        // Returns the directory, not the file, so callers must append profile.png themselves. The
        // same path comes back when the bitmap is null or the write failed.
        return directory.getAbsolutePath();
    }

    /**
     * modeBackground above starts as NONE.
     */
    public enum MODE_BACKGROUND {
        NONE, COLOR, BGIMAGE, CAMETA
    }

    /**
     * Although KEYNAME is an inner class, its compile-time constants can be read as
     * Share.KEYNAME.SELECTED_IMAGE and so on without creating any instance.
     */
    public class KEYNAME {
        public static final String SELECTED_IMAGE = "selected_image";
        public static final String SELECTED_PHONE_IMAGE = "selected_phone_image";
        public static final String ALBUM_NAME = "album_name";
        public static final String ALBUM_ID = "album_id";
    }


}
