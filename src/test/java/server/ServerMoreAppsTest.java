/*
 * Robolectric tests of the more-apps screen as a user reaches it from Settings, against a local
 * HTTP server that each test starts on port 8080 over stubs/server/data and stops afterwards.
 * setOnline fakes connectivity by giving the active network capabilities with or without
 * VALIDATED. screen() opens Settings, clicks its more-apps row and builds MoreAppsActivity from
 * the intent Settings started, leaving the lifecycle to the caller. Tests read the activity's
 * binding and job directly, and use waitFor from ServerJobsTest for results that come after setup
 * returns.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.ServerJobsTest.waitFor;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.app.appcenter.MoreAppsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SettingsActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import databinding.ActivityMoreAppsBinding;
import kotlinx.coroutines.Job;

/** The more-apps screen opened from Settings' more-apps row, on the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerMoreAppsTest {
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = MakerServer.start(8080, new File("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // stop(0) closes at once without waiting for exchanges still in progress, so the next test
        // can start its own server on the same port.
        server.stop(0);
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // A new shadow capabilities object holds no capabilities, so offline means a network
        // without VALIDATED and online adds only that one; either way it replaces what the active
        // network reports.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    private ActivityController<MoreAppsActivity> screen() {
        // The intent comes from Settings' own click rather than being built here, so extras such
        // as share_msg are the ones Settings puts in; the returned controller is not yet created.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.relative_more_apps).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(MoreAppsActivity.class, intent);
    }

    private MoreAppsActivity open() {
        return screen().setup().get();
    }

    @Test
    public void onlineShowsTheMakersAppsInTabsAndShares() throws Exception {
        setOnline(true);
        MoreAppsActivity activity = open();
        ActivityMoreAppsBinding binding = activity.mBinding;
        // The tab count is polled because the list arrives after setup returns; once three tabs
        // exist, tabs 0 and 1 are checked by their labels.
        waitFor(() -> binding.maTabs.getTabCount() == 3);
        assertEquals(View.VISIBLE, binding.maTabs.getVisibility());
        assertEquals("HOME", binding.maTabs.getTabAt(0).getText().toString());
        assertEquals("Photo", binding.maTabs.getTabAt(1).getText().toString());
        binding.maTabs.getTabAt(2).select();
        waitFor(() -> binding.maViewPager.getCurrentItem() == 2);
        // This relies on the third attached fragment belonging to tab 2; its root view is a
        // RecyclerView expected to hold two entries.
        RecyclerView games = (RecyclerView) activity.getSupportFragmentManager().getFragments().get(2).getView();
        assertEquals(2, games.getAdapter().getItemCount());

        binding.maIvShare.performClick();
        // The share button starts a chooser, and the share intent itself sits in its EXTRA_INTENT;
        // that intent's text must match the share_msg extra the screen was opened with.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getIntent().getStringExtra("share_msg"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Closing the screen cancels the coroutines it launched while opening, before its first resume. */
    @Test
    public void closingCancelsWhatOpeningLaunched() {
        setOnline(false);
        // The job is read right after create(), so it is the one launched while opening, before
        // any resume; running the rest of the lifecycle through destroy must leave it cancelled.
        ActivityController<MoreAppsActivity> screen = screen().create();
        Job opening = screen.get().getJob();
        screen.start().resume().pause().stop().destroy();
        assertTrue(opening.isCancelled());
    }

    @Test
    public void offlineShowsRetryThenTheCachedList() throws Exception {
        setOnline(false);
        MoreAppsActivity activity = open();
        ActivityMoreAppsBinding binding = activity.mBinding;
        // Offline, the no-internet layout shows, and a retry while still offline only raises the
        // check-internet toast.
        waitFor(() -> binding.layoutNoInternet.layoutClNoInternet.getVisibility() == View.VISIBLE);
        binding.layoutNoInternet.tvNoInternetRetry.performClick();
        assertEquals(app.getString(R.string.mah_label_check_internet), ShadowToast.getTextOfLatestToast());

        setOnline(true);
        // Back online, the same retry button loads the list and hides the no-internet layout.
        binding.layoutNoInternet.tvNoInternetRetry.performClick();
        waitFor(() -> binding.maTabs.getTabCount() == 3);
        assertEquals(View.GONE, binding.layoutNoInternet.layoutClNoInternet.getVisibility());

        // the answer was cached: offline, a new screen shows it
        setOnline(false);
        ActivityMoreAppsBinding offline = open().mBinding;
        waitFor(() -> offline.maTabs.getTabCount() == 3);
        assertEquals(View.GONE, offline.layoutNoInternet.layoutClNoInternet.getVisibility());
    }
}
