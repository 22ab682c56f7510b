package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.activity.GifCategoryActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.GifsActivity;
import com.ixlefen.maker.funny.face.animated.avatar.activity.SearchGifActivity;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.GifFragment;
import com.ixlefen.maker.funny.face.animated.avatar.utils.DatabaseHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.SPHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.sun.net.httpserver.HttpServer;
import com.syvitix.ads.admob.utils.AdsPrefs;
import com.syvitix.ads.admob.utils.DBAdsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.MakerServer;

/**
 * GIF stickers against the maker's server stand-in, serving a copy of its data (two
 * categories: Funny id 1 with laugh_1, laugh_2, silly_1 (premium), wink_1; Love id 2 with heart_1,
 * heart_2, hug_1, kiss_1 (the last two premium); tags laugh wink silly heart kiss hug).
 */
@RunWith(RobolectricTestRunner.class)
public class GifStickersTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Application app;
    private File data;
    private HttpServer server;
    private NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps the roots it read for the life of the process; each test has its own storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Dexter keeps its request in a static: a request an earlier test left open would refuse the page's.
        Field dexter = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        network = connectivity().getActiveNetworkInfo();
        data = tmp.newFolder("data");
        Path from = new File("stubs/server/data").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Files.copy(p, data.toPath().resolve(from.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server = MakerServer.start(8080, data);
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) server.stop(0);
    }


    /** The GIF page fetches and caches the categories, shows the grid, opens a category; offline it uses the cache. */
    @Test
    public void gifPageShowsTheCategoriesAndUsesTheCacheOffline() throws Exception {
        FragmentActivity home = gifPage();
        RecyclerView grid = home.findViewById(R.id.rv_gif_category);
        waitFor(() -> count(grid) == 5); // create emoji, my creations, premium banner, Funny, Love
        assertEquals("Create Emoji", text(grid, 0, R.id.et_name));
        assertEquals("Funny", text(grid, 3, R.id.et_name));
        assertEquals("Love", text(grid, 4, R.id.et_name));
        assertEquals(2, new SPHelper(app).getResponse().getData().size());

        click(grid, 4);
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(GifsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra("id", 0));

        server.stop(0);
        server = null;
        goOffline();
        RecyclerView offline = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(offline) == 4); // no ad slot offline
        assertEquals("Funny", text(offline, 2, R.id.et_name));
        assertEquals("Love", text(offline, 3, R.id.et_name));
    }

    /** The GIF page once a purchase removed the ads (paid set by the test): back on Home the page is rebuilt without ad slots. */
    @Test
    public void gifPageIsRebuiltWithoutAdSlotsOnceAdsAreRemoved() throws Exception {
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GifFragment()).commitNow();
        RecyclerView grid = home.get().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(grid) == 5);
        home.pause();
        AdsPrefs.save(app, "is_ads_removed", true);
        home.resume();
        waitFor(() -> count(grid) == 4);
        assertEquals("Funny", text(grid, 2, R.id.et_name));
        assertEquals("Love", text(grid, 3, R.id.et_name));
    }

    /** The GIF page and the categories screen when the catalogue request fails online: the page shows its cache, the categories screen the retry. */
    @Test
    public void aFailedCatalogueRequestShowsTheCacheOrTheRetry() throws Exception {
        RecyclerView first = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(first) == 5);
        server.stop(0);
        server = null;
        RecyclerView grid = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(grid) == 5);
        assertEquals("Love", text(grid, 4, R.id.et_name));
        View retry = categories().findViewById(R.id.ll_no_connection);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The GIF page and the categories screen when the server answers the catalogue with null: the screen shows the retry, nothing is cached. */
    @Test
    public void aNullCatalogueIsNotCached() throws Exception {
        answer("/allStickerPhotosZip", 200, "null");
        View retry = categories().findViewById(R.id.ll_no_connection);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        View progress = gifPage().findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        goOffline();
        RecyclerView offline = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(offline) == 2); // create emoji, my creations
    }

    /** A sticker whose download failed is fetched again when the grid shows it again. */
    @Test
    public void aFailedStickerDownloadIsRetriedWhenShownAgain() throws Exception {
        for (int i = 0; i < 30; i++) {
            Files.copy(new File(data, "gifs/funny/laugh_2.png").toPath(), new File(data, "gifs/funny/more_" + i + ".png").toPath());
        }
        answer("/files/gifs/funny/laugh_1.png", 500, "");
        RecyclerView page = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(page) == 5);
        click(page, 3); // Funny
        GifsActivity gifs = Robolectric.buildActivity(GifsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = gifs.findViewById(R.id.rv_gif);
        waitFor(() -> holder(grid, 0).itemView.findViewById(R.id.shimmer_view).getVisibility() == View.GONE);
        server.removeContext("/files/gifs/funny/laugh_1.png");
        grid.scrollBy(0, 4000); // to the end and back
        ShadowLooper.idleMainLooper();
        grid.scrollBy(0, -4000);
        waitFor(() -> downloaded(1, "funny", "laugh_1.png"));
        click(grid, 0);
        assertShared("1/laugh_1.png");
    }

    /** A category's stickers download; a free one is shared, a locked one is unlocked by the rewarded video, then shared. */
    @Test
    public void categoryStickersAreSharedAndLockedOnesUnlocked() throws Exception {
        FragmentActivity home = gifPage();
        RecyclerView page = home.findViewById(R.id.rv_gif_category);
        waitFor(() -> count(page) == 5);
        click(page, 3); // Funny
        GifsActivity gifs = Robolectric.buildActivity(GifsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView grid = gifs.findViewById(R.id.rv_gif);
        waitFor(() -> downloaded(1, "funny", "laugh_1.png") && downloaded(1, "funny", "silly_1.png"));
        assertEquals(4, count(grid));
        assertEquals(View.VISIBLE, holder(grid, 2).itemView.findViewById(R.id.iv_premium).getVisibility());

        click(grid, 0);
        assertShared("1/laugh_1.png");

        click(grid, 2); // silly_1, premium
        Dialog unlock = ShadowDialog.getLatestDialog();
        assertTrue(unlock.isShowing());
        unlock.findViewById(R.id.cl_reward_video).performClick();
        waitFor(() -> new DBAdsHelper(app).isExists("1", "3"));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertShared("1/silly_1.png");
        assertEquals(View.GONE, holder(grid, 2).itemView.findViewById(R.id.iv_premium).getVisibility());
    }

    /** The categories screen: offline retry, then every category downloaded and unzipped, the strip, the grid and the tag search. */
    @Test
    public void categoriesScreenDownloadsEachCategoryAndSearchesTags() throws Exception {
        goOffline();
        GifCategoryActivity screen = Robolectric.buildActivity(GifCategoryActivity.class, new Intent(app, GifCategoryActivity.class)).setup().get();
        View retry = screen.findViewById(R.id.ll_no_connection);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        goOnline();
        retry.performClick();
        RecyclerView strip = screen.findViewById(R.id.rv_gif_category);
        RecyclerView grid = screen.findViewById(R.id.rv_gif);
        waitFor(() -> count(strip) == 2);
        assertEquals(View.GONE, retry.getVisibility());
        assertTrue(new File(StorageHelper.getGifStoragePathName(app, "2"), "kiss_1.png").exists());
        assertEquals(4, count(grid));

        click(strip, 1); // Love
        waitFor(() -> holder(grid, 0) != null);
        click(grid, 0);
        assertShared("2/heart_1.png");

        screen.findViewById(R.id.iv_search).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_search).getVisibility());
        RecyclerView tags = screen.findViewById(R.id.rv_search_tag);
        ((EditText) screen.findViewById(R.id.et_search)).setText("hug");
        waitFor(() -> count(tags) == 1);
        click(tags, 0);
        RecyclerView found = screen.findViewById(R.id.rv_gif_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(1, count(found));
    }

    /** The categories screen's rule: a category is downloaded again when its version on the server changes, and only that one. */
    @Test
    public void aCategoryIsDownloadedAgainWhenItsVersionChanges() throws Exception {
        DatabaseHelper db = new DatabaseHelper(app);
        Robolectric.buildActivity(GifCategoryActivity.class, new Intent(app, GifCategoryActivity.class)).setup();
        waitFor(() -> "1".equals(db.getVersion("1")) && "1".equals(db.getVersion("2")) && new SPHelper(app).getInt("version") == 2);
        File funnyZip = new File(StorageHelper.getGifStoragePathName(app, "1.zip"));
        File loveZip = new File(StorageHelper.getGifStoragePathName(app, "2.zip"));
        assertTrue(funnyZip.setLastModified(1000) && loveZip.setLastModified(1000));

        File settings = new File(data, "gifs/love/category.properties");
        String text = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8);
        Files.write(settings.toPath(), text.replace("version=1", "version=2").getBytes(StandardCharsets.UTF_8));

        Robolectric.buildActivity(GifCategoryActivity.class, new Intent(app, GifCategoryActivity.class)).setup();
        waitFor(() -> "2".equals(db.getVersion("2")) && new SPHelper(app).getInt("version") == 3);
        assertEquals("1", db.getVersion("1"));
        assertEquals(1000, funnyZip.lastModified());
        assertNotEquals(1000, loveZip.lastModified());
    }

    /** The categories screen finishes loading when every zip download fails, and when no zip is due (a category gone from the server). */
    @Test
    public void categoriesScreenOpensWhenAZipFailsOrNoneIsDue() throws Exception {
        answer("/files/gifs/", 500, "");
        RecyclerView strip = categories().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(strip) == 2);
        server.removeContext("/files/gifs/");
        RecyclerView again = categories().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(again) == 2 && new File(StorageHelper.getGifStoragePathName(app, "2"), "kiss_1.png").exists());

        try (Stream<Path> files = Files.walk(new File(data, "gifs/love").toPath())) {
            files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
        }
        RecyclerView fewer = categories().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(fewer) == 1);
        assertEquals(1, new SPHelper(app).getInt("version"));
    }

    /** The categories screen opened again after Love was chosen: a tap on Love shows its stickers. */
    @Test
    public void theCategoryChosenLastTimeOpensOnATap() throws Exception {
        RecyclerView strip = categories().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(strip) == 2);
        click(strip, 1);
        GifCategoryActivity again = categories();
        RecyclerView strip2 = again.findViewById(R.id.rv_gif_category);
        waitFor(() -> count(strip2) == 2);
        click(strip2, 1); // Love
        RecyclerView grid = again.findViewById(R.id.rv_gif);
        click(grid, 0);
        assertShared("2/heart_1.png");
    }

    /** Search: the cached tags, a tag shows its stickers across categories, a sticker is shared. */
    @Test
    public void searchShowsTheStickersOfATagToShare() throws Exception {
        RecyclerView page = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(page) == 5); // the GIF page caches the list the search reads
        SearchGifActivity search = Robolectric.buildActivity(SearchGifActivity.class, new Intent(app, SearchGifActivity.class)).setup().get();
        RecyclerView tags = search.findViewById(R.id.rv_search_tag);
        waitFor(() -> count(tags) == 6);
        assertEquals("# heart", text(tags, 3, R.id.tv_category));

        click(tags, 3);
        RecyclerView found = search.findViewById(R.id.rv_gif_search);
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(2, count(found)); // heart_1, heart_2
        waitFor(() -> downloaded(2, "love", "heart_1.png"));
        click(found, 0);
        assertShared("2/heart_1.png");
    }

    /** The search's tag filter: tags match by part, in any case; no match shows the not-found text. */
    @Test
    public void tagFilterMatchesAnyCaseAndSaysWhenNothingMatches() throws Exception {
        RecyclerView page = gifPage().findViewById(R.id.rv_gif_category);
        waitFor(() -> count(page) == 5);
        SearchGifActivity search = Robolectric.buildActivity(SearchGifActivity.class, new Intent(app, SearchGifActivity.class)).setup().get();
        RecyclerView tags = search.findViewById(R.id.rv_search_tag);
        EditText field = search.findViewById(R.id.et_search);
        TextView notFound = search.findViewById(R.id.tv_tag_not_found);

        field.setText("KI");
        waitFor(() -> count(tags) == 1);
        assertEquals("# kiss", text(tags, 0, R.id.tv_category));
        assertEquals(View.GONE, notFound.getVisibility());

        field.setText("zzz");
        waitFor(() -> notFound.getVisibility() == View.VISIBLE);
        assertEquals(0, count(tags));
    }

    /** Home's first page as HomeActivity places it, in a plain host. */
    private FragmentActivity gifPage() {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new GifFragment()).commitNow();
        return home;
    }

    private GifCategoryActivity categories() {
        return Robolectric.buildActivity(GifCategoryActivity.class, new Intent(app, GifCategoryActivity.class)).setup().get();
    }

    /** The server answers this path, and the paths below it, with the status and body given. */
    private void answer(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length > 0 ? bytes.length : -1);
            if (bytes.length > 0) exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    /** Runs the main looper and its clock while background work (network, files) runs, until done or 20 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) holder(list, position).itemView.findViewById(id)).getText().toString();
    }

    private static void click(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // past the single-click guard
        RecyclerView.ViewHolder holder = holder(list, position);
        assertNotNull("no item at " + position, holder);
        holder.itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The sticker file is in its category folder, whole. */
    private boolean downloaded(int category, String folder, String name) {
        File local = new File(StorageHelper.getGifStoragePathName(app, category + File.separator + name));
        return local.length() == new File(data, "gifs/" + folder + "/" + name).length();
    }

    /** The app sent a share chooser for that sticker file (category folder/name). */
    private void assertShared(String sticker) {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(uri.toString(), uri.getPath().endsWith(sticker));
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private void goOffline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private void goOnline() {
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }
}
