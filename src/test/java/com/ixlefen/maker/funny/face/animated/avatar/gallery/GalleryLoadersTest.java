/*
 * Robolectric tests for GalleryActivity, run against the in-memory media store installed by
 * GalleryMediaStore. Each test first adds photos with photo() and sets limits on a clean
 * SelectionSpec. It then builds the picker and waits until the grid shows the expected number of
 * cells. The tests drive the picker's views and read the result it finishes with. Results from
 * other screens, the album preview and the camera, are handed back with receiveResult, as the
 * system would do.
 */
package com.ixlefen.maker.funny.face.animated.avatar.gallery;

import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.cell;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photo;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photosShown;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.example.gallery.internal.entity.Album;
import com.example.gallery.internal.ui.AlbumPreviewActivity;
import com.ixlefen.maker.funny.face.animated.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import spec.SelectionSpec;

/** The album loader's albums, a selection of several photos kept across recreation, the album preview, the camera cell. */
@RunWith(RobolectricTestRunner.class)
public class GalleryLoadersTest {

    @Test
    public void albumsLoadAndTheSelectionSurvivesRecreation() throws Exception {
        GalleryMediaStore.install();
        // Two photos go in bucket 11 ("Camera") and one in bucket 22 ("Downloads"); the last
        // argument sets their order, newest first.
        String cam1 = photo("11", "Camera", "cam1.png", 100);
        String cam2 = photo("11", "Camera", "cam2.png", 200);
        String dl1 = photo("22", "Downloads", "dl1.png", 300);
        // Only two photos may be picked, so the third check at 433 must be refused.
        SelectionSpec.getCleanInstance().maxSelectable = 2;

        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class).setup();
        GalleryActivity picker = controller.get();
        waitFor(() -> photosShown(picker) == 3);
        List<String> albums = new ArrayList<>();
        Cursor cursor = picker.mAlbumsAdapter.getCursor();
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            Album album = Album.valueOf(cursor);
            albums.add(album.displayName + " " + album.count);
        }
        // "All" comes first with the total of 3, then each bucket with its own count.
        assertEquals(List.of("All 3", "Downloads 1", "Camera 2"), albums);

        // Newest first: dl1, cam2, cam1. The third check is over the limit of two.
        cell(picker, 0).findViewById(R.id.check_view).performClick();
        cell(picker, 1).findViewById(R.id.check_view).performClick();
        cell(picker, 2).findViewById(R.id.check_view).performClick();
        assertEquals("Apply (2)", picker.mButtonApply.getText().toString());

        // Recreating the activity must keep both checks, so the button still reads "Apply (2)".
        controller.recreate();
        GalleryActivity again = controller.get();
        waitFor(() -> photosShown(again) == 3);
        assertEquals("Apply (2)", again.mButtonApply.getText().toString());
        again.mButtonApply.performClick();
        assertEquals(101, shadowOf(again).getResultCode());
        // The result lists the two checked paths in the order they were checked: dl1, then cam2.
        assertEquals(List.of(dl1, cam2), shadowOf(again).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));
    }

    @Test
    public void aPhotoCheckedInTheAlbumPreviewIsApplied() throws Exception {
        GalleryMediaStore.install();
        String cam1 = photo("11", "Camera", "cam1.png", 100);
        photo("11", "Camera", "cam2.png", 200);
        // With more than one photo allowed, tapping a cell opens the preview rather than picking
        // the photo at once.
        SelectionSpec.getCleanInstance().maxSelectable = 3;
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> photosShown(picker) == 2);

        // With several allowed, a tap opens the preview at that photo (the older one, second).
        cell(picker, 1).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(23, preview.requestCode);
        AlbumPreviewActivity screen = Robolectric.buildActivity(AlbumPreviewActivity.class, preview.intent).setup().get();
        ViewPager2 pager = screen.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter().getItemCount() == 2);
        // The preview opens at item 1, the cell that was tapped.
        assertEquals(1, pager.getCurrentItem());
        screen.findViewById(R.id.check_view).performClick();
        screen.findViewById(R.id.button_apply).performClick();

        // Hands the preview's result back to the picker, which then finishes with the photo
        // checked in the preview.
        shadowOf(picker).receiveResult(preview.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals(List.of(cam1), shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));
    }

    @Test
    public void theCameraCellCapturesToAFileThatIsHandedBackAndScanned() throws Exception {
        GalleryMediaStore.install();
        // On a device the app's external folders lie under the external storage root, as the FileProvider's paths expect.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // FileProvider keeps each authority's roots in a static cache: drop those of earlier tests' folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        photo("11", "Camera", "cam1.png", 100);
        SelectionSpec spec = SelectionSpec.getCleanInstance();
        spec.capture = true;
        // Capture is turned on with this package's FileProvider authority, so the grid gains a
        // camera cell at position 0 and shows 2 cells for one photo.
        spec.captureStrategy = new SelectionSpec.CaptureStrategy(false, RuntimeEnvironment.getApplication().getPackageName() + ".provider");
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        waitFor(() -> photosShown(picker) == 2);

        cell(picker, 0).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked to write to the same URI that the picker recorded for the new photo.
        assertEquals(picker.mMediaStoreCompat.getCurrentPhotoUri(), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        String path = picker.mMediaStoreCompat.getCurrentPhotoPath();

        // A null data intent is enough; the picker uses the path it recorded before starting the
        // camera.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals(List.of(path), shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));
        // The captured file is both returned and passed to the media scanner.
        assertEquals(List.of(path), List.copyOf(ShadowMediaScannerConnection.getSavedPaths()));
    }
}
