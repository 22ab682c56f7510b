package com.example.gallery.internal.ui;

/** The preview of the photos already selected, as they came in extra_default_bundle. */
public class SelectedPreviewActivity extends AlbumPreviewActivity {

    @Override
    protected void loadItems() {
        showItems(mSelectedCollection.asList(), 0);
    }
}
