/*
 * Drives MyCreationActivity over a folder holding two images, one of them a favourite, and checks
 * the grid's counts, the Favourites and All tabs, opening a preview and delete all. EmojiSupport
 * supplies the folder, the image files, the application and the helper that runs pending work
 * between steps.
 */
package com.ixlefen.maker.funny.face.animated.avatar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlefen.maker.funny.face.animated.avatar.my_creation.EmojiPreviewActivity;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.MyCreationActivity;
import com.ixlefen.maker.funny.face.animated.avatar.my_creation.utils.FavouriteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

/** My creations: the grid, the All/Favourites tabs, opening a preview, delete all. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreationListTest {

    @Test
    public void gridTabsPreviewAndDeleteAll() throws Exception {
        File dir = EmojiSupport.folder("MyCreationActivity");
        File older = EmojiSupport.photo(new File(dir, "a.png"), Color.RED);
        // Backdates a.png by 60 s so b.png is strictly newer; the preview check below expects the
        // newer file in the first cell.
        older.setLastModified(older.lastModified() - 60_000);
        File newer = EmojiSupport.photo(new File(dir, "b.png"), Color.BLUE);
        // Only the older file is a favourite, so the Favourites tab should show one item.
        new FavouriteHelper(EmojiSupport.app()).insertPath(older.getPath());

        MyCreationActivity a = Robolectric.buildActivity(MyCreationActivity.class,
                new Intent(EmojiSupport.app(), MyCreationActivity.class)).setup().get();
        EmojiSupport.run(10);
        RecyclerView grid = a.findViewById(R.id.rv_thumbs);
        // Both files appear under All, and the grid is shown rather than the empty state.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, grid.getVisibility());

        a.findViewById(R.id.view_fav).performClick();
        // The Favourites tab narrows the grid to the one starred file.
        assertEquals(1, grid.getAdapter().getItemCount());
        a.findViewById(R.id.view_all).performClick();
        EmojiSupport.run(3);

        // Taps the image in the first cell, which the check below expects to be b.png.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_body).performClick();
        EmojiSupport.run(3);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(EmojiPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<String> images = preview.getStringArrayListExtra("images");
        // The preview gets the whole list plus an index, and the path at that index must be the
        // tapped file.
        assertEquals(newer.getPath(), images.get(preview.getIntExtra("position", -1)));

        EmojiSupport.run(10); // delete all waits 1 s after the last click
        a.findViewById(R.id.iv_all_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EmojiSupport.run(10);
        // After deletion the folder is empty, and the screen switches to the no-emoji message.
        assertEquals(0, dir.list().length);
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear_no_emoji).getVisibility());
        assertEquals("Emoji not created yet", ((TextView) a.findViewById(R.id.tv_no_emoji)).getText().toString());
    }
}
