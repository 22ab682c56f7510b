/*
 * Runs the app's network jobs against a local HttpServer from MakerServer, started on port 8080
 * before each test and stopped after it, serving files from stubs/server/data. The first test
 * checks the update answer through both the AsyncTask-based ForceUpdateTask and the
 * coroutine-based ForceUpdateApi. The second fetches the GIF catalogue and the keyboard theme
 * list, downloads each zip with DownloadFileFromURL, unzips it with UnZipTask, and checks that the
 * files land at the paths the screens read. The AsyncTasks run on AsyncTask's thread pool and
 * report back on the main looper, so their results are awaited with waitFor.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;

import com.appcenter.utils.DownloadFileFromURL;
import com.ixlefen.maker.funny.face.animated.avatar.ads.retrofit.model.ForceUpdateModel;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiClient;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.ApiInterface;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.RequestAPI;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.KeyboardTheme;
import com.ixlefen.maker.funny.face.animated.avatar.library_retrofit.model.ModelAllGifs;
import com.ixlefen.maker.funny.face.animated.avatar.utils.StorageHelper;
import com.ixlefen.maker.funny.face.animated.avatar.utils.UnZipTask;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import api.ForceUpdateApi;
import callbacks.ForceUpdateCallback;
import forceupdate.ForceUpdateStorage;
import forceupdate.ForceUpdateTask;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import retrofit2.Response;
import utils.VersionHelper;

/** The calls to the maker's server (stand-in on server_base_url) as the app's screens make them. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The port is fixed, so a server left running elsewhere on 8080 would make start fail.
        server = MakerServer.start(8080, new File("stubs/server/data"));
    }

    @After
    public void stopServer() {
        // stop(0) closes at once, with no grace delay, which frees the port for the next test.
        server.stop(0);
    }

    /** Runs the main looper until the background work has answered there. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 400 rounds of about 25 ms each, roughly 10 seconds, and then the
        // assertion fails rather than letting the test go on without a result.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void updateCheckAnswersByTheSentVersion() throws Exception {
        // the splash's first branch: ForceUpdateTask on getApiBaseUrl + "ApkVersion", answer kept by ForceUpdateStorage
        AtomicReference<String> answer = new AtomicReference<>();
        // The callback stores either the raw response or a "failure" message, so answer is set on
        // both paths and waitFor ends either way.
        new ForceUpdateTask(new ForceUpdateCallback() {
            @Override
            public void onFailure(String message) {
                answer.set("failure " + message);
            }

            @Override
            public void onSuccess(String response) {
                answer.set(response);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, VersionHelper.getApiBaseUrl(app) + "ApkVersion", app.getPackageName(), "2.0");
        waitFor(() -> answer.get() != null);
        // The saved text is read back through loadModel, so this checks the stored form as well as
        // the parse.
        ForceUpdateStorage.saveResponse(app, answer.get());
        ForceUpdateModel below = ForceUpdateStorage.loadModel(app);
        // Version 2.0 is below what the server reports, so the answer must mark an update as
        // needed.
        assertTrue(below.getStatus());
        assertTrue(below.is_need_to_update());

        // the other branch: ForceUpdateApi's getUpdateStatus(package, 3.0), the version the splash sends
        Response<ForceUpdateModel> atLatest = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new ForceUpdateApi().getApiService(app).getUpdateStatus(app.getPackageName(), 3.0).await(continuation));
        // runBlocking waits on the suspend call from this test thread; version 3.0 is at the
        // latest, so no update is needed.
        assertTrue(atLatest.isSuccessful());
        assertFalse(atLatest.body().is_need_to_update());
    }

    @Test
    public void catalogueCategoryZipAndThemeZipLandWhereTheScreensRead() throws Exception {
        AtomicReference<Response<ModelAllGifs>> catalogue = new AtomicReference<>();
        // onFailure does nothing, so on failure catalogue stays null and waitFor's assertion is
        // what fails.
        RequestAPI.getInstance().request(new RequestAPI.ResponseListener() {
            @Override
            public void onSuccess(Response<ModelAllGifs> response) {
                catalogue.set(response);
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> catalogue.get() != null);
        ModelAllGifs gifs = catalogue.get().body();
        // The catalogue holds two categories, and its second list holds plain strings such as
        // "heart".
        assertEquals(2, gifs.getData().size());
        assertTrue(gifs.getData2().contains("heart"));
        ModelAllGifs.Data category = gifs.getData().get(0);
        List<ModelAllGifs.Data.GetStickers> stickers = category.getGet_stickers();
        // Exactly one sticker in the first category is premium.
        assertEquals(1, stickers.stream().filter(s -> s.getIs_premium() == 1).count());

        // GifCategoryActivity: <id>.zip downloaded into the GIF storage, unzipped flat into <id>/
        String zipPath = StorageHelper.getGifStoragePathName(app, category.getId() + ".zip");
        // The zip and its folder are both named by the category id, next to each other in the GIF
        // storage.
        String extractPath = StorageHelper.getGifStoragePathName(app, "" + category.getId());
        downloadAndUnzip(category.getZip(), zipPath, extractPath);
        for (ModelAllGifs.Data.GetStickers sticker : stickers) {
            // the path GifAdapter shows a sticker from
            File file = new File(StorageHelper.getGifStorage(app) + File.separator + sticker.getCategory_id(), new File(sticker.getImage()).getName());
            // The file's path is the assertion message, so a failure shows which sticker is
            // missing or empty.
            assertTrue(file.getPath(), file.length() > 0);
        }

        // KeyboardFragment: the theme list, <id>.zip into the theme folder, unzipped into <id>/
        Response<KeyboardTheme> themes = ApiClient.getClient().create(ApiInterface.class).getKeyboardTheame().execute();
        // execute() runs the theme call on this thread, so no waiting is needed; index 1 is a
        // premium theme that is online.
        KeyboardTheme.Themes theme = themes.body().getData().get(1);
        assertEquals(1, theme.getIs_premium());
        assertTrue(theme.isIs_online());
        String themeDir = StorageHelper.getThemePath(app, "" + theme.getId());
        downloadAndUnzip(theme.getZip(), StorageHelper.getThemePath(app, theme.getId() + ".zip"), themeDir);
        // the files SoftKeyboard and LatinKeyboardView load, by the last segment of each URL
        for (String url : new String[]{theme.getBackground(), theme.getKey_9_patch(), theme.getKeySpl_9_patch(), theme.getFont(), theme.getCaps_icon()}) {
            // Each URL is matched to a file by its last path segment only, so the zip has to
            // unpack flat into themeDir.
            assertTrue(url, new File(themeDir, new File(url).getName()).length() > 0);
        }
    }

    private void downloadAndUnzip(String url, String zipPath, String extractPath) throws InterruptedException {
        AtomicReference<Boolean> downloaded = new AtomicReference<>();
        // The callback receives true or false, and the download writes to zipPath.
        new DownloadFileFromURL(app, false, downloaded::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url, zipPath);
        waitFor(() -> downloaded.get() != null);
        assertTrue(downloaded.get());
        AtomicReference<Boolean> unzipped = new AtomicReference<>();
        new UnZipTask(app, zipPath, extractPath, unzipped::set).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(() -> unzipped.get() != null);
        assertTrue(unzipped.get());
        // list() returns null when the path is not a directory, so this checks that the extract
        // folder was created.
        assertNotNull(new File(extractPath).list());
    }
}
