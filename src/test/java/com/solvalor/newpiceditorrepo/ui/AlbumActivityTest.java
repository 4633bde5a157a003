/*
 * Checks the saved-pictures screen from disk to editor. It fills the app's save folder with three
 * small images and one text file, starts AlbumActivity, and checks that only the images are
 * listed, in case-sensitive name order. It then taps the second grid cell, follows the started
 * intent into EditActivity, and checks that Back finishes the screen. The three images are deleted
 * at the end.
 */
package com.solvalor.newpiceditorrepo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import app.editor.core.util.FolderPaths;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    /** My creations lists the saved pictures by name (case-sensitive); a tap opens one; Back closes. */
    @Test
    public void myCreationsListsSavedPicturesByNameAndOpensOne() throws Exception {
        // The folder name comes from the app's own string resource, so this is the folder the
        // screen reads. mkdirs covers a first run, where the folder does not exist yet and
        // listFiles would return null.
        File folder = new File(FolderPaths.ROOT_DIR, RuntimeEnvironment.getApplication().getString(R.string.save_folder));
        folder.mkdirs();
        // The save folder is fixed for the whole run, so pictures saved by other tests are cleared.
        for (File old : folder.listFiles()) {
            old.delete();
        }
        // With case-sensitive order, uppercase 'Z' sorts before every lowercase letter, which
        // gives Zoo.png, apple.jpg, b.png. That differs from the order a case-insensitive sort
        // would give.
        String[] names = {"b.png", "Zoo.png", "apple.jpg"};
        for (String name : names) {
            try (OutputStream out = new FileOutputStream(new File(folder, name))) {
                Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // A file that is not an image; the count of 3 below shows that it is left out.
        new File(folder, "notes.txt").createNewFile();

        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        TestEditor.idle();
        assertEquals(3, activity.albums.size());
        assertEquals("Zoo.png", activity.albums.get(0).name);
        assertEquals("apple.jpg", activity.albums.get(1).name);
        assertEquals("b.png", activity.albums.get(2).name);

        RecyclerView grid = activity.findViewById(R.id.rcvAlbum);
        assertEquals(3, grid.getAdapter().getItemCount());
        // Position 1 is apple.jpg by the order checked above, so the started intent must carry
        // that file's absolute path.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(folder, "apple.jpg").getAbsolutePath(), started.getStringExtra("path"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        // Width 30 is that of the bitmaps written above, so the editor really loaded the tapped
        // file.
        assertEquals(30, editor.currentBitmap.getWidth());

        activity.findViewById(R.id.btnAlbumBack).performClick();
        assertTrue(activity.isFinishing());
        // Only the images are removed; notes.txt stays and is cleared by the loop at the start of
        // the next run.
        for (String name : names) {
            new File(folder, name).delete();
        }
    }
}
