package com.ixlefen.maker.funny.face.animated.avatar.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.TestPurchases;
import com.ixlefen.maker.funny.face.animated.avatar.HomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.ads.inapp.InAppPurchaseHelper;
import com.syvitix.ads.admob.utils.AdsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

/** J35: the subscription screen on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PremiumSubscriptionTest {

    private static boolean logged(String text) {
        return ShadowLog.getLogsForTag("InAppPurchaseHelper").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void subscribingEndsUnpaidAndAdsStayOn() throws Exception {
        NewSubscriptionActivity activity = Robolectric.buildActivity(NewSubscriptionActivity.class, new Intent()).setup().get();
        assertTrue(((TextView) activity.findViewById(R.id.tv_year_price)).getText().toString().contains("Not Found"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.findViewById(R.id.iv_cancel).isShown());

        activity.findViewById(R.id.cl_lifetime).performClick();
        for (int i = 0; i < 500 && !logged("SKU Detail not found for product id: com.emojimaker.purchase.yearly"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("SKU Detail not found for product id: com.emojimaker.purchase.yearly"));
        assertTrue(AdsUtil.isNeedToAdShow(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aPurchasePaidByTestCodeRemovesAdsAndOpensHome() throws Exception {
        NewSubscriptionActivity activity = Robolectric.buildActivity(NewSubscriptionActivity.class, new Intent()).setup().get();
        // The client debounces updates within 1 s of the previous one (the clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        Field field = InAppPurchaseHelper.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        TestPurchases.deliverPaid((PurchasesUpdatedListener) field.get(InAppPurchaseHelper.Companion.obtain()),
                "com.emojimaker.purchase.yearly");

        assertFalse(AdsUtil.isNeedToAdShow(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
