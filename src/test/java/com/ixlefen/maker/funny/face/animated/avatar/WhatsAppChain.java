package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.EraserErrorActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_eraser.widget.HoverView;
import com.ixlefen.maker.funny.face.animated.avatar.library_image_crop.ImageCropActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.StickerPacksManager;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.identities.StickerPacksContainer;
import com.ixlefen.maker.funny.face.animated.avatar.whatsapp_api.utils.WAFileUtils;
import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * What the WhatsApp-pack tests share: the device around the app (storage permissions granted,
 * WhatsApp installed, a media store), photos on it, and the add chain run as the user runs it:
 * the picker hands back the photo's path, the crop is accepted, the eraser's magic tool clears the red
 * half and done.
 */
class WhatsAppChain {
    /** The picker's answer when a photo was chosen. */
    static final int PICKER_OK = 101;

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Storage granted, WhatsApp installed, the media store, and the pack store the way HomeActivity opens it. */
    static void device() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        GalleryMediaStore.install();
        WAFileUtils.initializeDirectories(app());
        StickerPacksManager.stickerPacksContainer = new StickerPacksContainer("", "", StickerPacksManager.getStickerPacks(app()));
    }

    /** A PNG photo, left half red and right half blue, in an album folder of the pictures directory. */
    static File photo(String album, String name) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), album);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        for (int x = 0; x < 60; x++) for (int y = 0; y < 120; y++) b.setPixel(x, y, Color.RED);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A pack folder with n sticker files. */
    static File pack(String name, int n) throws Exception {
        File dir = new File(packsDir(), name);
        dir.mkdirs();
        for (int i = 0; i < n; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "s" + i + ".png"))) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            new File(dir, "s" + i + ".png").setLastModified(1000L * i);
        }
        return dir;
    }

    static File packsDir() {
        return new File(StorageHelper.getPackDirectory(app()));
    }

    static void idle() {
        ShadowLooper.idleMainLooper();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The activities the app asked to start. */
    static ShadowApplication started() {
        return shadowOf(app());
    }

    /** The row at position, after a layout pass. */
    static View item(RecyclerView rv, int position) {
        idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(RecyclerView rv, int position) {
        item(rv, position).performClick();
    }

    /** Lets background work that may have started finish. */
    static void settle() throws InterruptedException {
        idle();
        Thread.sleep(300);
        idle();
    }

    /**
     * Runs the chain that a click on host started: Dexter's check, the picker (hands back the
     * photo's path), the crop, the eraser (magic on the red half, done). Returns the eraser's sticker.
     */
    static Bitmap addSticker(Activity host, File photo) throws Exception {
        idle();
        Intent next = started().peekNextStartedActivity();
        if (next != null && DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            ActivityController<DexterActivity> dexter = Robolectric.buildActivity(DexterActivity.class, started().getNextStartedActivity()).setup();
            idle();
            if (dexter.get().isFinishing()) dexter.pause().stop().destroy(); // as Android ends a finished activity

        }
        ShadowActivity.IntentForResult picker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(BuildConfig.APPLICATION_ID + ".gallery.GalleryActivity", picker.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photo.getPath());
        shadowOf(host).receiveResult(picker.intent, PICKER_OK, new Intent().putStringArrayListExtra("extra_result_selection_path", chosen));
        idle();

        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().visible().get();
        idle();
        cropper.findViewById(R.id.iv_done).performClick();
        shadowOf(host).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), null);
        idle();

        ShadowActivity.IntentForResult erase = shadowOf(host).getNextStartedActivityForResult();
        EraserErrorActivity eraser = Robolectric.buildActivity(EraserErrorActivity.class, erase.intent).setup().visible().get();
        idle();
        View hover = ((android.view.ViewGroup) eraser.findViewById(R.id.freeCropLay)).getChildAt(0);
        float x = hover.getWidth() / 2f - EraserErrorActivity.bitmap.getWidth() / 4f, y = hover.getHeight() / 2f;
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        hover.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        eraser.findViewById(R.id.iv_more).performClick();
        shadowOf(host).receiveResult(erase.intent, shadowOf(eraser).getResultCode(), null);
        idle();
        return HoverView.getSticker();
    }
}
