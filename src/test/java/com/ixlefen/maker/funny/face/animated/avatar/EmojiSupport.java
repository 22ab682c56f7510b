package com.ixlefen.maker.funny.face.animated.avatar;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** What the emoji and masking tests share: the looper and clock, storage, permissions, photos. */
final class EmojiSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lets background tasks and Glide finish, running the main looper and clock between. */
    static void run(int tenths) {
        for (int i = 0; i < tenths; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Dexter asks through its own screen when a permission is missing: start it as Android would. */
    static void passDexter() {
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        if (intent != null && intent.getComponent() != null && DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, shadowOf(app()).getNextStartedActivity()).setup();
        }
        run(10);
    }

    /** FileProvider keeps its roots in a static cache: drop the last test's temporary folders. */
    static void freshFileProvider() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** <ext>/<app_name>/<folder> */
    static File folder(String folder) {
        return new File(Environment.getExternalStorageDirectory() + File.separator
                + app().getString(R.string.app_name) + File.separator + folder);
    }

    /** A solid PNG photo of the given colour. */
    static File photo(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static Bitmap read(String path) throws Exception {
        byte[] png = Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(png, 0, png.length);
    }

    static int alphaAt(Bitmap bitmap, float fx, float fy) {
        return Color.alpha(bitmap.getPixel((int) (bitmap.getWidth() * fx), (int) (bitmap.getHeight() * fy)));
    }
}
