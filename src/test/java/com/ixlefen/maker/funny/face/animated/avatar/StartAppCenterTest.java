/*
 * Runs SplashHomeActivity against a local HTTP server started from stubs/server/data before each
 * test and stopped after it, with storage permissions granted. Online, the grid fills with one row
 * per non-comment line of apps.txt, and Start opens the subscription screen. Offline, the
 * no-connection bar shows and its click opens Wi-Fi settings. Once connectivity is reported again
 * through a CONNECTIVITY_ACTION broadcast, the grid loads and the bar hides.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.app_start.SplashHomeActivity;
import com.ixlefen.maker.funny.face.animated.avatar.subscription.NewSubscriptionActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import server.MakerServer;

/** The app-center splash loads the maker's app list, or shows the no-connection bar and retries. */
@RunWith(RobolectricTestRunner.class)
public class StartAppCenterTest {

    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Started in @Before so the server is already listening when each test builds its
        // activity.
        server = MakerServer.start(8080, new File("stubs/server/data"));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        // HttpServer.stop(0) closes at once without waiting for open exchanges to finish.
        server.stop(0);
    }

    /** The apps of the stand-in's list (apps.txt), which the grid must show. */
    private long appCount() throws Exception {
        // Counts the lines that are neither empty nor start with '#'. For example, a file with a
        // comment line, a blank line and three app lines gives 3. A line holding only spaces still
        // counts.
        return Files.readAllLines(new File("stubs/server/data/apps.txt").toPath()).stream()
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).count();
    }

    private void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online installs a connected Wi-Fi NetworkInfo. Offline installs null, which
        // getActiveNetworkInfo returns when no network is active.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void onlineShowsGridAndStartOpensSubscription() throws Exception {
        SplashHomeActivity activity = Robolectric.buildActivity(SplashHomeActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_load_ads);
        // The list arrives over HTTP, so the test keeps running until an adapter is set, bounded
        // by the 10 given to runUntil.
        StartSplashTest.runUntil(() -> grid.getAdapter() != null, 10);
        assertEquals(appCount(), grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_ad_data).getVisibility());

        activity.findViewById(R.id.start).performClick();
        assertEquals(NewSubscriptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsNoConnectionAndRetriesWhenOnline() throws Exception {
        // The network must be off before setup so that the activity's first check already finds no
        // network.
        setOnline(false);
        SplashHomeActivity activity = Robolectric.buildActivity(SplashHomeActivity.class).setup().get();
        View noConnection = activity.findViewById(R.id.ll_no_connection);
        assertEquals(View.VISIBLE, noConnection.getVisibility());

        noConnection.performClick();
        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertNotNull(wifi);
        // Checking the action, rather than a component, accepts whichever app handles Wi-Fi
        // settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, wifi.getAction());

        setOnline(true);
        // Changing the shadow's network alone notifies nobody. A receiver registered for
        // CONNECTIVITY_ACTION learns of the change only from this broadcast.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        RecyclerView grid = activity.findViewById(R.id.rv_load_ads);
        StartSplashTest.runUntil(() -> grid.getAdapter() != null, 10);
        assertEquals(appCount(), grid.getAdapter().getItemCount());
        // The same bar view, looked up before the retry, must now be hidden, so the activity hides
        // it rather than replacing it.
        assertEquals(View.GONE, noConnection.getVisibility());
    }
}
