/*
 * Checks NewSubscriptionActivity against the billing client this test build uses. The first test
 * starts the app through SplashOneActivity so billing gets set up, reads the price labels, then
 * taps a plan whose purchase fails. The second hands a paid yearly purchase straight to
 * InAppPurchaseHelper's private listener. Outcomes are read from AdsUtil's ad flag, from the
 * activities started, and from InAppPurchaseHelper's log lines captured by ShadowLog.
 */
package com.ixlefen.maker.funny.face.animated.avatar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.TestPurchases;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.ads.inapp.InAppPurchaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.appstart.SplashOneActivity;
import com.syvitix.ads.admob.utils.AdsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

/** The subscription screen on the billing stand-in: the store's prices, an unpaid end, a paid purchase from test code. */
@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionTest {

    /**
     * Matches by substring across every message logged under the InAppPurchaseHelper tag so far.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("InAppPurchaseHelper").stream().anyMatch(l -> l.msg.contains(text));
    }

    private static String text(NewSubscriptionActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pricesComeFromTheStoreAndSubscribingEndsUnpaid() throws Exception {
        // The splash sets billing up as the app starts (offline it goes straight to billing).
        Application app = RuntimeEnvironment.getApplication();
        // A null active network makes the device look offline, which sends the splash down its
        // billing branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(SplashOneActivity.class).setup();
        // Polls for up to 200 rounds, each sleeping 20 ms of real time and advancing the main
        // looper 100 ms, until the splash starts its next activity.
        for (int i = 0; i < 200 && shadowOf(app).getNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        NewSubscriptionActivity activity = Robolectric.buildActivity(NewSubscriptionActivity.class, new Intent()).setup().get();
        assertEquals("99.00/week, auto-renewable", text(activity, R.id.tv_week_price));
        assertEquals("2100.00/year, auto-renewable", text(activity, R.id.tv_year_price));
        // 59% fits 52 weeks at 99.00, 5148.00, set against 2100.00 a year.
        assertEquals("Save\n59%", text(activity, R.id.tv_year_per));
        // iv_cancel only becomes visible after the looper's clock has moved forward by 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.iv_cancel).isShown());

        activity.findViewById(R.id.cl_lifetime).performClick();
        // Waits up to 500 rounds of idle plus 10 ms for the failure to be logged, because the
        // purchase answer arrives from another thread.
        for (int i = 0; i < 500 && !logged("subscribeProduct : ITEM_UNAVAILABLE"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("subscribeProduct : ITEM_UNAVAILABLE"));
        // After the failed purchase, ads are still required, no screen opens and the activity
        // stays.
        assertTrue(AdsUtil.isNeedToAdShow(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPurchasePaidByTestCodeRemovesAdsAndOpensHome() throws Exception {
        NewSubscriptionActivity activity = Robolectric.buildActivity(NewSubscriptionActivity.class, new Intent()).setup().get();
        // The client debounces updates within 1 s of the previous one (the clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The listener is private, so it is read by reflection from the helper instance that
        // Companion.obtain() returns.
        Field field = InAppPurchaseHelper.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        // deliverPaid feeds a paid purchase of the yearly product ID into that listener, just as
        // the billing client would.
        TestPurchases.deliverPaid((PurchasesUpdatedListener) field.get(InAppPurchaseHelper.Companion.obtain()),
                "com.emojimaker.purchase.yearly");

        // A paid purchase turns ads off, opens HomeActivity and finishes the subscription screen.
        assertFalse(AdsUtil.isNeedToAdShow(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
