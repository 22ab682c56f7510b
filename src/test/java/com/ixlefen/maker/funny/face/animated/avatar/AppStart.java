package com.ixlefen.maker.funny.face.animated.avatar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlefen.maker.funny.face.animated.avatar.appstart.SplashOneActivity;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import server.MakerServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.TimeUnit;

/**
 * The start: does the host's part for the app under Robolectric, and no more. It starts the maker's server
 * stand-in, launches the launcher (SplashOneActivity), runs the main looper and clock, starts each activity the
 * app asks to start (from the intent it sent), and prints for each screen its activity and the texts and ids on
 * it, saving a PNG of it under target/screens/. The system's permission dialog is answered as a user allowing it;
 * a screen that closes hands back to the one below it.
 *
 * mvn test -Dtest=AppStart [-Dstart.saved=true] [-Dstart.screens=4] [-Dstart.seconds=15]
 * start.saved=true starts as after a saved emoji (IS_FIRST_TIME set), so the splash opens Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        int port = Integer.parseInt(System.getProperty("start.port", "8080"));
        HttpServer server = MakerServer.start(port, new File("stubs/server/data"));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // a device has a default keyboard: the system's own, until the user picks this one
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                    "com.android.inputmethod.latin/.LatinIME");
            if (Boolean.getBoolean("start.saved")) {
                SharedPrefs.save(app, "IS_FIRST_TIME", true);
            }
            int screens = Integer.getInteger("start.screens", 4);
            int seconds = Integer.getInteger("start.seconds", 15);
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) {
                intent = new Intent(app, SplashOneActivity.class);
            }
            Deque<Activity> back = new ArrayDeque<>();
            Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            for (int n = 1; n <= screens; n++) {
                intent = run(app, activity, seconds);
                show(n, activity);
                if (intent == null) {
                    if (!activity.isFinishing() || back.isEmpty()) {
                        break;
                    }
                    activity = back.pop(); // the screen closed: back to the one below it
                    continue;
                }
                System.out.println("-> starts " + intent);
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                    // the system's permission dialog: the user allows
                    ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                    continue;
                }
                if (intent.getComponent() == null) {
                    break; // another app's screen (settings, WhatsApp, a chooser): read, not started
                }
                if (!activity.isFinishing()) {
                    back.push(activity);
                }
                activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
            }
        } finally {
            server.stop(0);
        }
    }

    /** Runs the looper and the clock until the activity asks for another screen, closes, or the time is up. */
    private static Intent run(Application app, Activity activity, int seconds) throws InterruptedException {
        for (int tenth = 0; tenth < seconds * 10; tenth++) {
            Thread.sleep(20); // background work (network, files) runs on real threads
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || activity.isFinishing()) {
                return next;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void show(int n, Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen " + n + ": " + activity.getClass().getName());
        print(root, "  ");
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("  picture: " + out);
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 && view.getId() >>> 24 == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName() + (id != null ? " #" + id : "")
                    + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
