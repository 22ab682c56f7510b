/*
 * Clicks each row of SettingsActivity in turn and checks the intent it starts. More apps opens
 * MoreAppsActivity with this package name. Share opens a chooser around a send intent whose text
 * holds the package name, rate opens a market link, and the premium icon opens the subscription
 * screen. The remove-ads row opens an alert, and its positive button begins a purchase. After
 * that, ads are still reported as needed and the row stays visible.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.example.app.appcenter.MoreAppsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SettingsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.syvitix.ads.admob.utils.AdsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Each Settings row sends its intent; the remove-ads purchase ends unpaid and ads stay on. */
@RunWith(RobolectricTestRunner.class)
public class HomeSettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Idles the main looper first so that starts posted from click handlers are already queued.
     * Each call takes one intent off the queue, so rows are clicked and checked one at a time.
     */
    private Intent next() {
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void rowsSendTheirIntentsAndRemoveAdsStaysUnpaid() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        settings.findViewById(R.id.relative_more_apps).performClick();
        Intent more = next();
        assertEquals(MoreAppsActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(app.getPackageName(), more.getStringExtra("app_package_name"));

        settings.findViewById(R.id.relative_share_app).performClick();
        Intent share = next();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The check is contains, not equals, so any wording around the package name passes.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains(app.getPackageName()));

        settings.findViewById(R.id.relative_rate_app).performClick();
        // getDataString returns the full URI, so scheme, path and id query must match exactly.
        assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());

        settings.findViewById(R.id.iv_premium).performClick();
        assertEquals(NewSubscriptionActivity.class.getName(), next().getComponent().getClassName());

        settings.findViewById(R.id.relative_remove_ads).performClick();
        // Idling lets the alert be shown before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the purchase attempt posted before ad state and the row are read.
        ShadowLooper.idleMainLooper();
        assertTrue(AdsUtil.isNeedToAdShow(app));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relative_remove_ads).getVisibility());
    }
}
