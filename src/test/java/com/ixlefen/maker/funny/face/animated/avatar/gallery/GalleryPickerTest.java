package com.ixlefen.maker.funny.face.animated.avatar.gallery;

import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.cell;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photo;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.photosShown;
import static com.ixlefen.maker.funny.face.animated.avatar.gallery.GalleryMediaStore.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixlefen.maker.funny.face.animated.avatar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.List;

import spec.SelectionSpec;

/** J30: the add chain's picker, on photos of two albums. */
@RunWith(RobolectricTestRunner.class)
public class GalleryPickerTest {

    @Test
    public void switchingAlbumAndTappingAPhotoHandsBackItsPath() throws Exception {
        GalleryMediaStore.install();
        photo("11", "Camera", "cam1.png", 100);
        String wanted = photo("11", "Camera", "cam2.png", 200);
        photo("22", "Downloads", "dl1.png", 300);

        // As the add chain starts it: the spec taken clean (one photo), then the screen.
        SelectionSpec.getCleanInstance();
        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)).setup().get();
        waitFor(() -> photosShown(picker) == 3);
        TextView album = picker.findViewById(R.id.selected_album);
        assertEquals("All", album.getText().toString());
        assertEquals(View.GONE, picker.findViewById(R.id.bottom_toolbar).getVisibility());

        // Albums in the list: All, then Downloads (newest photo), then Camera.
        album.performClick();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        waitFor(() -> photosShown(picker) == 2);
        assertEquals("Camera", album.getText().toString());

        cell(picker, 0).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(101, shadowOf(picker).getResultCode());
        assertEquals(List.of(wanted), shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_result_selection_path"));
    }
}
