/*
 * Drives SplashOneActivity under Robolectric against an HTTP server that MakerServer starts on
 * port 8080 from a data folder, and checks which screen the splash opens next. Each test starts
 * its own server and keeps it in the server field, so stop() shuts it down after every test,
 * passed or failed. runUntil moves the main looper's clock forward in 100 ms steps, so the
 * splash's countdown and posted work run, and checks a condition between steps. startSplash builds
 * on runUntil to wait for the next started activity. The tests cover a first and a later launch,
 * leaving and returning during the countdown, and the update dialog shown when the server's
 * properties name version 4.0.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixlefen.maker.funny.face.animated.avatar.appstart.SplashOneActivity;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import server.MakerServer;

/** The start and the force update: the launcher against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartSplashTest {

    /**
     * Each test sets this before building the splash. It stays null if a test fails before
     * starting the server, and stop() allows for that.
     */
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges, which frees port 8080
        // for the next test.
        if (server != null) server.stop(0);
    }

    /** Runs the main looper and its clock (countdown, posted work) until the condition holds. */
    static void runUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The loop runs at most seconds * 10 rounds, each advancing 100 ms of looper time, so 20
        // means up to 200 rounds and 20 s of simulated clock. It returns quietly when the budget
        // runs out and leaves the caller's assert to fail. The 20 ms real sleep gives background
        // threads, such as network calls, time to post their results.
        for (int tenth = 0; tenth < seconds * 10 && !condition.getAsBoolean(); tenth++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private Intent startSplash() throws InterruptedException {
        SplashOneActivity splash = Robolectric.buildActivity(SplashOneActivity.class).setup().get();
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, and a lambda cannot assign a
        // local, so the one-element array keeps the intent for the checks and the return.
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 20);
        assertNotNull("the splash opened no screen", next[0]);
        // The splash must be finishing by the time it has started the next screen.
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void firstRunOpensEmojiMakerThenHomeOnceSaved() throws Exception {
        // No IS_FIRST_TIME flag is saved yet, so this launch must open EmojiMakerActivity, record
        // one launch and store the Classic keyboard theme.
        server = MakerServer.start(8080, new File("stubs/server/data"));
        Intent first = startSplash();
        assertEquals(EmojiMakerActivity.class.getName(), first.getComponent().getClassName());
        SPHelper sp = new SPHelper(app);
        assertEquals(1, sp.getInt(sp.appLaunchCount));
        KeyboardTheme.Themes theme = sp.getKBTheme();
        assertEquals("Classic", theme.getTheme_name());

        // Once IS_FIRST_TIME is saved, the next launch goes to HomeActivity with isFrom set to
        // main. The same SPHelper then reads a launch count of 2, so the count persists across
        // splash instances.
        SharedPrefs.save(app, "IS_FIRST_TIME", true);
        Intent later = startSplash();
        assertEquals(HomeActivity.class.getName(), later.getComponent().getClassName());
        assertEquals("main", later.getStringExtra("isFrom"));
        assertEquals(2, sp.getInt(sp.appLaunchCount));
    }

    /** Left during the countdown and returned to, the splash counts down again and goes on. */
    @Test
    public void countdownGoesOnWhenTheUserReturns() throws Exception {
        server = MakerServer.start(8080, new File("stubs/server/data"));
        ActivityController<SplashOneActivity> splash = Robolectric.buildActivity(SplashOneActivity.class).setup();
        // The wait ends once the splash logs a message starting with onTick under its class tag,
        // which proves the countdown had begun before the activity is left.
        runUntil(() -> ShadowLog.getLogsForTag("SplashOneActivity").stream().anyMatch(log -> log.msg.startsWith("onTick")), 20);
        splash.pause().stop();
        // The condition is never true, so all six seconds of looper time always pass while the
        // splash is stopped.
        runUntil(() -> false, 6);
        // No screen may open while the splash is stopped.
        assertNull(shadowOf(app).getNextStartedActivity());
        // After restart and resume, the splash must still open EmojiMakerActivity within ten more
        // seconds.
        splash.restart().resume();
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 10);
        assertEquals(EmojiMakerActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void outdatedVersionShowsUpdateDialog() throws Exception {
        // A new temporary folder holds only server.properties with latest_version 4.0 and an
        // update message, and the server is started on it instead of on stubs/server/data.
        File data = Files.createTempDirectory("server").toFile();
        Files.writeString(new File(data, "server.properties").toPath(), "latest_version=4.0\nupdate_message=Update\n");
        server = MakerServer.start(8080, data);
        SplashOneActivity splash = Robolectric.buildActivity(SplashOneActivity.class).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() != null, 10);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text is compared with the app's own R.string.update_message resource.
        assertEquals(app.getString(R.string.update_message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // The negative button must lead to a dialog holding btn_yes, with the splash already
        // finishing. Idling the looper first lets that dialog be shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.btn_yes));
        assertTrue(splash.isFinishing());
        ((Button) exit.findViewById(R.id.btn_yes)).performClick();
        // Confirming the exit dialog must start no screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
