/*
 * Robolectric tests for SubscriptionFragment, each hosted in a plain AppCompatActivity. The first
 * test checks the two plan prices. It then shows that clicking both plans leaves ads enabled and
 * starts no activity. The second test finds the slider's timer thread by comparing live threads
 * before and after the page is added. It then checks that removing the page ends that thread.
 */
package com.ixlefen.maker.funny.face.animated.avatar.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.syvitix.ads.admob.utils.AdsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

/** The premium page; without the Play Store (anjlab answers by itself) a purchase ends unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PremiumPageTest {

    @Test
    public void plansShowStoredPricesAndBuyingEndsUnpaid() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SubscriptionFragment()).commitNow();
        View page = activity.findViewById(R.id.constraintLayout);

        // The monthly and yearly prices are read from what the page shows, without any purchase.
        assertEquals("₹233.35", ((TextView) page.findViewById(R.id.tv_month_price)).getText().toString());
        assertEquals("₹175", ((TextView) page.findViewById(R.id.tv_year_price)).getText().toString());

        page.findViewById(R.id.cl_yearly_plan).performClick();
        page.findViewById(R.id.cl_monthly_plan).performClick();
        // Runs the callbacks queued on the main thread by the two plan clicks before the outcome
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // Because neither purchase completed, ads stay on and no activity was opened.
        assertTrue(AdsUtil.isNeedToAdShow(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** The slider's timer thread runs while the page is shown and ends with its view. */
    @Test
    public void leavingThePageStopsTheSliderTimer() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        SubscriptionFragment page = new SubscriptionFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // Threads that exist now but not before the fragment was added; only those named with the
        // "Timer-" prefix that java.util.Timer threads get are kept.
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        started.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, started.size());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        Thread timer = started.iterator().next();
        // Waits at most two seconds for the timer thread to end after the page is removed.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }
}
