/*
 * Drives one HomeActivity through a single scenario under Robolectric. With another app set as the
 * default input method, the enable-keyboard popup comes up first, and its yes button starts
 * EnableKeyboardActivity. Each bottom-bar icon is then clicked to check the pager page and the
 * selected icon, and the search icon is checked on two pages. Search starts SearchGifActivity, and
 * back followed by the exit dialog's yes finishes the activity. Every step shares the one activity
 * and the application's queue of started intents, so their order matters.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.ixlefen.maker.funny.face.animated.avatar.activity.EnableKeyboardActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SearchGifActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Home's four pages by icon and swipe, the search icon, the enable-keyboard popup and the exit dialog. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pagesPopupSearchAndExit() {
        // The static field keeps its value across tests run in the same process, so it is set
        // before the activity is built.
        HomeActivity.CURRENT_SELECTION = 0;
        // the device's keyboard (as on a phone) is another app's
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, "com.android.inputmethod.latin/.LatinIME");
        Intent intent = new Intent(app, HomeActivity.class).putExtra("isFrom", "main");
        // setup() takes the activity through create, start, resume and visible. Idling the main
        // looper afterwards lets work posted during startup run before the latest dialog is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the keyboard is not enabled: the popup shows, and its yes opens EnableKeyboardActivity
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.iv_yes));
        popup.findViewById(R.id.iv_yes).performClick();
        // getNextStartedActivity removes the intent it returns, so the later search check sees
        // only intents started after this one.
        assertEquals(EnableKeyboardActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        ViewPager pager = home.findViewById(R.id.viewpager);
        // the tab bar below the pager (the pages' rows reuse some of its ids)
        ViewGroup bar = (ViewGroup) ((ViewGroup) pager.getParent()).getChildAt(2);
        int[] icons = {R.id.iv_gifs, R.id.iv_kb_theme, R.id.iv_my_pack, R.id.iv_premium};
        // Walking from the last icon (page 3) down to the first means every click moves the pager
        // away from its current page. The loop ends on page 0 with the gifs icon selected.
        for (int page = icons.length - 1; page >= 0; page--) {
            bar.findViewById(icons[page]).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(page, pager.getCurrentItem());
            assertTrue(bar.findViewById(icons[page]).isSelected());
        }
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_search).getVisibility());
        // A page change made without a click, as a swipe makes, must also move the bar's selection
        // and hide search on page 2.
        pager.setCurrentItem(2);
        assertTrue(bar.findViewById(R.id.iv_my_pack).isSelected());
        assertEquals(View.GONE, home.findViewById(R.id.iv_search).getVisibility());

        // Back on page 0 search is visible again, so its click can start SearchGifActivity.
        pager.setCurrentItem(0);
        home.findViewById(R.id.iv_search).performClick();
        assertEquals(SearchGifActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish straight away; finishing needs the exit dialog's yes button.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
