/*
 * Drives the photo picker from start to finish under Robolectric. Three photo rows in two albums
 * are seeded through GalleryMediaStore, the my-packs fragment is hosted in a bare activity, and
 * its add button is followed through Dexter's activity to GalleryActivity, which is started for a
 * result. The picker is switched from the all-photos list to one album and a cell is tapped. The
 * returned path is then replayed into the host, which must start the cropper with that same path.
 * Each hop is awaited with GalleryMediaStore.waitFor, because loading and starting run on the
 * looper and on background threads.
 */
package com.ixlefen.maker.funny.face.animated.avatar.gallery;

import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.cell;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photo;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photosShown;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.maker.funny.face.animated.avatar.R;
import com.ixlefen.maker.funny.face.animated.avatar.fragment.MyPackFragment;
import com.ixlefen.maker.funny.face.animated.avatar.library_image_crop.ImageCropActivity;
import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

/** The add chain's picker, on photos of two albums, started from the my-packs page's add button. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

    /** Dexter keeps its request in a static: a request an earlier test left open would refuse this one. */
    @Before
    public void freshDexter() throws Exception {
        // The field is static, so setting it on a null target clears whatever Dexter object an
        // earlier test in the same JVM left behind.
        java.lang.reflect.Field instance = com.karumi.dexter.Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void thePhotoPickedInAnotherAlbumGoesToTheCropper() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted before the click, so the request that Dexter runs
        // finds them already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The provider has to be registered before photo() runs, because photo() inserts its rows
        // through the app's ContentResolver on MediaStore's authority.
        GalleryMediaStore.install();
        // Dates 100, 200 and 300 make Downloads' newest photo (300) newer than Camera's (200);
        // wanted is cam2, the newer of the two Camera photos.
        photo("11", "Camera", "cam1.png", 100);
        String wanted = photo("11", "Camera", "cam2.png", 200);
        photo("22", "Downloads", "dl1.png", 300);

        // commitNow attaches the fragment at once, so fab_add exists in the view tree before the
        // click.
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyPackFragment()).commitNow();
        home.findViewById(R.id.fab_add).performClick();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The first started activity is Dexter's own; building it from that intent lets the
        // permission flow finish, after which home starts the picker for a result.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult start = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GalleryActivity.class.getName(), start.intent.getComponent().getClassName());
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, start.intent).setup().get();

        // "All" must list all three photos from both albums.
        waitFor(() -> photosShown(picker) == 3);
        TextView album = picker.findViewById(R.id.selected_album);
        assertEquals("All", album.getText().toString());
        // With nothing selected yet, the bottom toolbar stays hidden.
        assertEquals(View.GONE, picker.findViewById(R.id.bottom_toolbar).getVisibility());
        // Albums in the list: All, then Downloads (newest photo), then Camera.
        album.performClick();
        // Popup index 2 is Camera, given the order All (0), Downloads (1), Camera (2).
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        // Camera holds two photos: cam1 and cam2.
        waitFor(() -> photosShown(picker) == 2);
        assertEquals("Camera", album.getText().toString());
        // Cell 0 must be cam2.png, the Camera photo with the larger date, as the result assertion
        // requires; one tap both picks it and finishes the picker.
        cell(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(List.of(wanted), shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));

        // receiveResult hands the picker's code and intent to home under the original request, the
        // way a returning activity would.
        shadowOf(home).receiveResult(start.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent crop = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        // The cropper gets the picked path under "selected_phone_image", the same key the crop
        // test uses to start ImageCropActivity.
        assertEquals(wanted, crop.getStringExtra("selected_phone_image"));
    }
}
