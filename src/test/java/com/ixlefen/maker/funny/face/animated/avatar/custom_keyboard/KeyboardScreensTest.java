/*
 * Drives the keyboard screens under Robolectric: enabling the input method through system settings
 * and the picker, the theme lists of KeyboardActivity and KeyboardFragment, and
 * KBSettingActivity's switches. The enable tests play the system's part by changing
 * Settings.Secure.DEFAULT_INPUT_METHOD and the shadow InputMethodManager's enabled list. They then
 * advance the looper with KeyboardIme.run so the screen's polling can see the change. Theme lists
 * fill later, so each test polls until its RecyclerView has an adapter, then measures and lays it
 * out tall enough for row() to find the wanted row among the attached children. The download test
 * starts MakerServer on port 8080 and stops it in a finally block.
 */
package com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard;

import static com.ixlefen.maker.funny.face.animated.avatar.custom_keyboard.KeyboardIme.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.EnableKeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.KeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.KeyboardFragment;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SharedPrefs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Collections;

import server.MakerServer;

@RunWith(RobolectricTestRunner.class)
public class KeyboardScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Settings, then the picker; the screen leaves once this keyboard is the default. */
    @Test
    public void enablesKeyboard() {
        // another keyboard is the system's default until the user picks this one
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        // By the time setup() returns, Dictionary/english.txt must exist under the external cache
        // directory.
        Activity screen = Robolectric.buildActivity(EnableKeyboardActivity.class).setup().get();
        assertTrue(new File(app.getExternalCacheDir(), "Dictionary/english.txt").exists());
        // rel_remove_ads opens the system's input-method settings.
        screen.findViewById(R.id.rel_remove_ads).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        // the user enables the keyboard in the system's settings and comes back
        ComponentName ime = new ComponentName(app, SoftKeyboard.class);
        // Listing SoftKeyboard as enabled and returning from settings must show iv_1, even though
        // the result code is RESULT_CANCELED.
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), ime.getClassName(), "kb", null)));
        shadowOf(screen).receiveResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), Activity.RESULT_CANCELED, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_1).getVisibility());

        // rel_input_kb opens the picker. Making SoftKeyboard the default and running 500 ms of
        // looper time lets the screen notice and finish.
        screen.findViewById(R.id.rel_input_kb).performClick();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString());
        run(5);
        assertTrue(screen.isFinishing());
    }

    /** Leaving with back after the picker opened stops the poll; picking this keyboard later opens nothing. */
    @Test
    public void leavingStopsPolling() {
        // Here the keyboard is enabled before the screen starts, and the screen gets an image_path
        // extra.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        ComponentName ime = new ComponentName(app, SoftKeyboard.class);
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(
                Collections.singletonList(new InputMethodInfo(app.getPackageName(), ime.getClassName(), "kb", null)));
        ActivityController<EnableKeyboardActivity> screen = Robolectric.buildActivity(EnableKeyboardActivity.class,
                new Intent(app, EnableKeyboardActivity.class).putExtra("image_path", "emoji_1.png")).setup();
        screen.get().findViewById(R.id.rel_input_kb).performClick();
        // Pressing back after the picker opened starts one screen, which the next line consumes so
        // the final check sees only later starts.
        screen.get().onBackPressed();
        assertNotNull(shadowOf(screen.get()).getNextStartedActivity());  // the preview
        // Destroying the activity must end its polling. After the default changes and 500 ms pass,
        // nothing more may be started.
        screen.pause().stop().destroy();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, ime.flattenToShortString());
        run(5);
        assertNull(shadowOf(screen.get()).getNextStartedActivity());
    }

    /** Server themes are listed after the offline ones; a free one downloads, unzips and applies; a premium one asks to unlock. */
    @Test
    public void downloadsServerTheme() throws Exception {
        // The server starts before the activity so its theme request can reach it. The finally
        // block stops it even when an assertion fails, which frees port 8080.
        HttpServer server = MakerServer.start(8080, new File("stubs/server/data"));
        try {
            KeyboardActivity screen = Robolectric.buildActivity(KeyboardActivity.class).setup().get();
            RecyclerView themes = screen.findViewById(R.id.rv_themes);
            // The loop runs up to 300 rounds of 100 ms of looper time while the adapter is unset.
            // The exact 20000 px height attaches many rows, so row() can find them among the
            // children.
            for (int i = 0; i < 300 && themes.getAdapter() == null; i++) run(1);
            themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            themes.layout(0, 0, 1080, 20000);
            row(themes, "Ocean").performClick();
            // Ocean's id is saved only after its download and unzip, so the saved theme id is
            // polled until it reads 2001. The unzipped files then sit under the theme path for
            // 2001.
            for (int i = 0; i < 300 && new SPHelper(app).getKBTheme().getId() != 2001; i++) run(1);
            assertEquals(2001, new SPHelper(app).getKBTheme().getId());
            assertTrue(new File(StorageHelper.getThemePath(app, "2001"), "ocean_background.png").exists());
            // Building a KeyboardIme and drawing renders the keyboard with the applied theme. This
            // line fails only by throwing.
            new KeyboardIme().draw();  // the keyboard now draws with the downloaded key images and font

            // The list is laid out again because the click may have rebound its rows. Tapping
            // Sunset must show a dialog.
            themes.layout(0, 0, 1080, 20000);
            row(themes, "Sunset").performClick();
            assertNotNull(ShadowDialog.getLatestDialog());
        } finally {
            server.stop(0);
        }
    }

    /** In Home's keyboard page: an offline theme tapped is saved as the keyboard's theme. */
    @Test
    public void choosesThemeInHomePage() throws Exception {
        // A plain FragmentActivity hosts KeyboardFragment in android.R.id.content, and commitNow
        // attaches it before the lookup.
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, KeyboardFragment.newInstance("", "")).commitNow();
        RecyclerView themes = home.findViewById(R.id.rv_themes);
        for (int i = 0; i < 300 && themes.getAdapter() == null; i++) run(1);
        themes.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 1080, 20000);
        // Galaxy Dream reads back as theme 1002 right after the click, with no wait.
        row(themes, "Galaxy Dream").performClick();
        assertEquals(1002, new SPHelper(app).getKBTheme().getId());
    }

    /** In Home's keyboard page: coming back to the page lists each theme once. */
    @Test
    public void listsThemesOnceAfterReturn() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, KeyboardFragment.newInstance("", "")).commitNow();
        for (int i = 0; i < 300 && ((RecyclerView) home.findViewById(R.id.rv_themes)).getAdapter() == null; i++) run(1);
        // The row count before leaving is kept for comparison after the return.
        int rows = ((RecyclerView) home.findViewById(R.id.rv_themes)).getAdapter().getItemCount();
        // Replacing the fragment with an empty one on the back stack and then popping it recreates
        // KeyboardFragment's view. The reloaded list must hold the same number of rows.
        home.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, new androidx.fragment.app.Fragment()).addToBackStack(null).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        home.getSupportFragmentManager().popBackStackImmediate();
        RecyclerView themes = home.findViewById(R.id.rv_themes);
        for (int i = 0; i < 300 && themes.getAdapter() == null; i++) run(1);
        assertEquals(rows, themes.getAdapter().getItemCount());
    }

    /**
     * Only attached children are searched, so the list must be laid out first. Titles are read
     * from et_name views, and a name that is not found throws AssertionError.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.et_name);
            if (title != null && name.contentEquals(title.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no theme " + name);
    }

    /** Each of the five switches is saved; remove-ads goes to billing, which leaves it unpaid. */
    @Test
    public void savesSettings() {
        Activity screen = Robolectric.buildActivity(KBSettingActivity.class).setup().get();
        // ids and keys are parallel arrays, so switch i saves under keys[i]. Each switch starts
        // checked, and one click must store the string false.
        int[] ids = {R.id.sw_popup_keyboard, R.id.sw_vibrate_key, R.id.sw_suggestion_key, R.id.sw_sound_key, R.id.sw_long_press_symbol};
        String[] keys = {"popup_key", "vibrate_key", "suggestion_key", "sound_key", "kv_language1"};
        for (int i = 0; i < ids.length; i++) {
            SwitchCompat sw = screen.findViewById(ids[i]);
            assertTrue(sw.isChecked());
            sw.performClick();
            assertEquals(keys[i], "false", SharedPrefs.getString(app, keys[i]));
        }
        // Confirming the remove-ads dialog goes to billing. After 500 ms, is_ads_removed is still
        // false and the row stays visible.
        screen.findViewById(R.id.ln_removeads).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(5);
        assertFalse(SharedPrefs.getBoolean(app, "is_ads_removed"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ln_removeads).getVisibility());
    }
}
