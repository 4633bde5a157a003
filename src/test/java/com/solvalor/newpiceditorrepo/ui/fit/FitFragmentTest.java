/*
 * Robolectric tests of the fit tool: the preview puts the photo in a square and fills the rest
 * with a colour or a device photo. Before each test, openFit opens an editor and writes a 40 by 40
 * photo. It registers DevicePhotos under the MediaStore authority, so every media query returns
 * one row naming that photo, then shows the tool and keeps its fragment. One test taps the colour
 * strip and applies, expecting one new history entry. The other picks the only gallery photo as
 * the background and cancels, expecting history to stay as it was.
 */
package com.solvalor.newpiceditorrepo.ui.fit;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FitFragmentTest {
    EditActivity editor;
    FitFragment fit;

    /** The device's media store, holding one photo. */
    public static class DevicePhotos extends ContentProvider {
        /**
         * Static, so openFit can set it without a handle to the provider instance that Robolectric
         * creates; it must be set before any query runs.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, and the row holds two
            // values, path then "Camera". A projection of any other length makes addRow throw.
            // Selection, arguments and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path, "Camera"});
            return cursor;
        }
    }

    @Before
    public void openFit() throws Exception {
        editor = TestEditor.open(0).get();
        DevicePhotos.path = TestEditor.writePhoto(40, 40).getPath();
        // Registered after the path is set and before showFit, so the tool's media query sees the
        // one photo.
        Robolectric.setupContentProvider(DevicePhotos.class, MediaStore.AUTHORITY);
        editor.showFit();
        // Runs pending main-looper work so the fit fragment is attached before fitFragment is
        // read.
        TestEditor.idle();
        fit = editor.fitFragment;
    }

    /**
     * Reads the drawable each time, so it returns the preview as it is after each tap or pick; the
     * cast expects the ImageView to hold a BitmapDrawable.
     */
    Bitmap shown() {
        return ((BitmapDrawable) fit.imvFit.getDrawable()).getBitmap();
    }

    @Test
    public void colourFromTheStripFillsTheSquareAndIsApplied() {
        // The preview is a 200 px square with the 200 by 150 photo centred, so rows 0 to 24 are
        // background: photo pixel (100, 50) shows at (100, 50 + 25) = (100, 75).
        assertEquals(200, shown().getHeight());
        assertEquals(Color.WHITE, shown().getPixel(5, 5));
        assertEquals(editor.currentBitmap.getPixel(100, 50), shown().getPixel(100, 75));
        // 1.5 cells is the middle of the second cell (index 1); a down then an up at y 10 makes a
        // tap there.
        float x = fit.colorListPicker.cellSize * 1.5f;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            fit.colorListPicker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
        }
        assertEquals(Color.BLACK, shown().getPixel(5, 5));

        // Taken before apply, so the new entry sits at index size.
        int size = editor.historyList.size();
        fit.buttonApply.performClick();
        TestEditor.idle();
        assertEquals(size + 1, editor.historyList.size());
        assertEquals(Color.BLACK, editor.historyList.get(size).getPixel(5, 5));
        assertFalse(fit.isAdded());
    }

    @Test
    public void devicePhotoFromTheImageStripBecomesTheBackground() throws Exception {
        // The gallery adapter is set after the media query finishes, so this polls up to 100 times
        // 20 ms, running the looper each time; if it is still null, the next line throws.
        for (int i = 0; i < 100 && fit.galleryAdapter == null; i++) {
            Thread.sleep(20);
            TestEditor.idle();
        }
        assertEquals(1, fit.galleryAdapter.getItemCount());
        fit.rcvImage.findViewHolderForAdapterPosition(0).itemView.performClick();
        TestEditor.idle();
        assertEquals(0, fit.galleryAdapter.selectedPosition);
        // the 40 px photo is stretched over the 200 px square: its top left is near black-blue
        int corner = shown().getPixel(1, 1);
        assertEquals(0, Color.red(corner), 12);
        assertEquals(128, Color.blue(corner), 2);

        int size = editor.historyList.size();
        // Cancel closes the tool without adding to history.
        fit.buttonCancel.performClick();
        TestEditor.idle();
        assertEquals(size, editor.historyList.size());
        assertFalse(fit.isAdded());
    }
}
