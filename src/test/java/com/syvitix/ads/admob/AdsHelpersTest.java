/*
 * Runs the ad helpers under Robolectric on a plain Activity. RewardVideoHelper loads and shows a
 * rewarded ad, InterstitialAdHelper loads and shows an interstitial, and the splash helper in
 * com.example.app.ads.helper chains loadAndShow, preload and showPreloaded. Callbacks are recorded
 * into lists and checked for order after each idle of the main looper.
 */
package com.syvitix.ads.admob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On the ad stand-in: the rewarded ad grants its reward; interstitials close and the code goes on. */
@RunWith(RobolectricTestRunner.class)
public class AdsHelpersTest {

    /**
     * JUnit creates a new test instance for each test, so every test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardedVideoGrantsItsRewardThenAsksForANewAd() {
        boolean[] loaded = {false};
        // The load callback reports through the array, because a lambda cannot assign to a local
        // variable.
        RewardedAd ad = RewardVideoHelper.getInstance().load(activity, isLoaded -> loaded[0] = isLoaded);
        idle();
        assertTrue(loaded[0]);

        List<String> events = new ArrayList<>();
        RewardVideoHelper.getInstance().show(activity, ad, new RewardVideoHelper.onAdmobAdListener() {
            @Override
            public void onShouldReload() {
                events.add("reload");
            }

            @Override
            public void onUserEarnedReward() {
                events.add("reward");
            }
        });
        idle();
        // The reward has to come before the reload request.
        assertEquals(Arrays.asList("reward", "reload"), events);
        // Once shown, the ad is used up and reports that it is not loaded.
        assertFalse(ad.isLoaded());
    }

    @Test
    public void interstitialShownClosesAndTheScreenGoesOn() {
        List<String> events = new ArrayList<>();
        InterstitialAd ad = InterstitialAdHelper.getInstance().load(activity, new InterstitialAdHelper.onAdmobAdListener() {
            @Override
            public void onAdmobLoad() {
                events.add("load");
            }

            @Override
            public void onAdmobClosed() {
                events.add("closed");
            }

            @Override
            public void onAdmobFaild() {
                events.add("failed");
            }
        });
        idle();
        assertTrue(ad.isLoaded());
        ad.show();
        idle();
        // A shown interstitial reports load and then closed, with no failure.
        assertEquals(Arrays.asList("load", "closed"), events);
    }

    @Test
    public void splashInterstitialsRunTheNextStepAfterTheAd() {
        List<String> steps = new ArrayList<>();
        com.example.app.ads.helper.InterstitialAdHelper.loadAndShow(activity, false, () -> steps.add("loadAndShow"));
        idle();
        com.example.app.ads.helper.InterstitialAdHelper.preload(activity, false);
        idle();
        com.example.app.ads.helper.InterstitialAdHelper.showPreloaded(activity, false, () -> steps.add("showPreloaded"));
        idle();
        // Each next step runs exactly once, in call order; the preload step itself records
        // nothing.
        assertEquals(Arrays.asList("loadAndShow", "showPreloaded"), steps);
    }
}
