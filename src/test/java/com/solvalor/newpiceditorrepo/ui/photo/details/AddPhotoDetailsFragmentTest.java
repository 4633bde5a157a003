/*
 * Tests of the add-photo tool and its gallery chooser. Media is registered under the MediaStore
 * authority and answers queries from an in-memory SQLite table, whose rows point at photos written
 * by TestEditor. Before each test four photos are added in three buckets, then the editor opens
 * and shows the tool, which also shows the gallery. openAlbum lays the album list and grid out at
 * 300 by 400 and opens one album; tap clicks a grid position. The tests cover picking and the
 * tray, closing of cursors on rebuild, badges in a scrolled grid, replacing a sticker's photo, and
 * the pick limits and leaving the tool.
 */
package com.solvalor.newpiceditorrepo.ui.photo.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.overlay.StickerView;
import app.gallery.chooser.GalleryChooserFragment;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddPhotoDetailsFragmentTest {

    /** The device's photos, queried as the platform's MediaStore does. */
    public static class Media extends ContentProvider {
        /**
         * SQLiteDatabase.create(null) makes an in-memory database, so each test starts from an
         * empty table.
         */
        SQLiteDatabase db;
        /**
         * Only the latest query's cursor is kept, so tests can check that the tool closed it.
         */
        Cursor last;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // Column names match MediaStore's image columns, so the tool's own projection and
            // selection run against this table unchanged.
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, bucket_display_name TEXT, bucket_id INTEGER,"
                    + " orientation INTEGER, _data TEXT, date_modified INTEGER)");
            return true;
        }

        /**
         * Writes a real width by height photo file for the row. date_modified is set to the id, so
         * a sort by date follows insertion order. The orientation value is only stored; the file
         * itself is not turned.
         */
        void add(long id, String album, int bucket, int width, int height, int orientation) throws Exception {
            ContentValues row = new ContentValues();
            row.put("_id", id);
            row.put("bucket_display_name", album);
            row.put("bucket_id", bucket);
            row.put("orientation", orientation);
            row.put("_data", TestEditor.writePhoto(width, height).getPath());
            row.put("date_modified", id);
            db.insert("images", null, row);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The URI is ignored, and projection, selection, arguments and sort order go straight
            // to SQLite, so a column the table lacks makes the query fail.
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("images");
            return last = builder.query(db, projection, selection, args, null, null, sortOrder);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    Media media;
    ActivityController<EditActivity> controller;
    EditActivity editor;
    AddPhotoDetailsFragment tool;

    @Before
    public void openTool() throws Exception {
        // setupContentProvider returns the created instance; keeping it lets tests add and delete
        // rows later.
        media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Buckets 7 "Camera" (photos 1 and 2, photo 2 stored 40 by 60 at orientation 90), 8 named
        // "0" and 9 "Shots"; the first test expects only two of them listed.
        media.add(1, "Camera", 7, 60, 40, 0);
        media.add(2, "Camera", 7, 40, 60, 90);
        media.add(3, "0", 8, 30, 30, 0);
        media.add(4, "Shots", 9, 50, 50, 0);
        // The controller is kept so tests can pause and resume the editor, which rebuilds the
        // album list.
        controller = TestEditor.open(0);
        editor = controller.get();
        editor.showAddPhoto();
        TestEditor.idle();
        tool = (AddPhotoDetailsFragment) editor.getSupportFragmentManager().findFragmentByTag("photoFragment");
    }

    /**
     * Returns null once the gallery fragment is removed, which the tests use to see that it
     * closed.
     */
    GalleryChooserFragment gallery() {
        return (GalleryChooserFragment) editor.getSupportFragmentManager().findFragmentByTag("galleryFragment");
    }

    /** Opens the album of the given row; the grid shows its photos. */
    static GridView openAlbum(GalleryChooserFragment gallery, int row) {
        // Laid out by hand, because findViewHolderForAdapterPosition returns null for rows that
        // have not been laid out.
        RecyclerView albums = gallery.albumRecycler;
        albums.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        albums.layout(0, 0, 300, 400);
        albums.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestEditor.idle();
        // The grid is laid out again after the album click so its cells exist as children.
        GridView grid = gallery.gridView;
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 400);
        return grid;
    }

    static void tap(GridView grid, int position) {
        // getChildAt takes an index among visible children, so position is shifted by the first
        // visible position; the position must be on screen.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, grid.getItemIdAtPosition(position));
    }

    /** Add photo: the device's albums are listed, picks go to the tray, next places them as stickers, apply draws them. */
    @Test
    public void pickedPhotosBecomeStickersAndApply() throws Exception {
        GalleryChooserFragment gallery = gallery();
        assertNotNull(gallery);
        assertEquals(View.VISIBLE, gallery.albumRecycler.getVisibility());
        assertEquals(2, gallery.albumRecycler.getAdapter().getItemCount());
        assertEquals("Shots", gallery.albums.get(0).displayName);

        // Row 1 is "Camera", with two photos, since row 0 is "Shots".
        GridView grid = openAlbum(gallery, 1);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("Camera", gallery.spinnerLabel.getText().toString());
        // the album header shows the album list again, and a second tap goes back to the photos
        gallery.spinnerGroup.performClick();
        assertEquals(View.VISIBLE, gallery.albumRecycler.getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        gallery.spinnerGroup.performClick();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Picks are cell 1, cell 0, cell 0: one photo can be picked more than once, giving 3
        // picks, and cell 0's badge shows its count of 2.
        tap(grid, 1);
        tap(grid, 0);
        tap(grid, 0);
        assertEquals("3", gallery.footerCountButton.getText().toString());
        assertEquals("ADD (3)", gallery.countText.getText().toString());
        View cell = grid.getChildAt(0);
        assertEquals(View.VISIBLE, cell.findViewById(R.id.textViewSelectedItemCount).getVisibility());
        assertEquals("2", ((android.widget.TextView) cell.findViewById(R.id.textViewSelectedItemCount)).getText().toString());

        // the X of a tray row drops that pick
        gallery.selectedImagesLayout.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals("2", gallery.footerCountButton.getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(1).findViewById(R.id.textViewSelectedItemCount).getVisibility());

        // Next places the two remaining picks, both of cell 0, as stickers and closes the gallery.
        gallery.nextButton.performClick();
        TestEditor.idle();
        assertNull(gallery());
        assertEquals(2, tool.textAndStickerViewContainer.getChildCount());
        Bitmap placed = ((StickerView) tool.textAndStickerViewContainer.getChildAt(0)).getSavedStickerBitmap();
        // the second photo is stored turned by 90 degrees
        assertEquals(60, placed.getWidth());
        assertEquals(40, placed.getHeight());

        int before = editor.historyList.size();
        tool.getView().findViewById(R.id.btnStickerApply).performClick();
        TestEditor.idle();
        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        // The applied photo has the stickers drawn in, so it differs from the entry before it.
        assertTrue(!result.sameAs(editor.historyList.get(before - 1)));
        assertTrue(!tool.isAdded());
    }

    /** Each rebuild of the albums closes its media cursor, also once the device has no photos left. */
    @Test
    public void albumRebuildClosesTheCursor() {
        // The album build during setup has already closed its cursor.
        assertTrue(media.last.isClosed());
        media.db.delete("images", null, null);
        // Pausing and resuming rebuilds the albums from an empty table; that cursor is closed too,
        // and no albums remain.
        controller.pause().resume();
        TestEditor.idle();
        assertTrue(media.last.isClosed());
        assertEquals(0, gallery().albumRecycler.getAdapter().getItemCount());
    }

    /** In a scrolled album the tray's X and remove all clear the badges of the cells picked; a photo with no album name is left out. */
    @Test
    public void scrolledGridBadgesFollowThePicks() throws Exception {
        // 30 photos in bucket 10 "Many" and one with no album name; three albums are expected, so
        // the unnamed one is not listed.
        for (int i = 10; i < 40; i++) {
            media.add(i, "Many", 10, 20, 20, 0);
        }
        media.add(40, null, 11, 20, 20, 0);
        controller.pause().resume();
        TestEditor.idle();
        GalleryChooserFragment gallery = gallery();
        assertEquals(3, gallery.albumRecycler.getAdapter().getItemCount());
        GridView grid = openAlbum(gallery, 0);
        // Scrolling to 21 and laying out again moves the first visible position above 0, so the
        // child index and the position differ.
        grid.setSelection(21);
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 300, 400);
        int first = grid.getFirstVisiblePosition();
        assertTrue(first > 0);
        tap(grid, first + 2);
        tap(grid, first + 3);
        // Dropping tray row 0, the pick at first + 2, hides child 2's badge, while child 3 keeps
        // its own.
        gallery.selectedImagesLayout.getChildAt(0).findViewById(R.id.imageView_delete).performClick();
        assertEquals(View.INVISIBLE, grid.getChildAt(2).findViewById(R.id.textViewSelectedItemCount).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(3).findViewById(R.id.textViewSelectedItemCount).getVisibility());
        // Remove all is looked up through the activity, and it hides the chosen mark on child 3
        // too.
        editor.findViewById(R.id.gallery_remove_all).performClick();
        assertEquals(View.GONE, grid.getChildAt(3).findViewById(R.id.choose).getVisibility());
    }

    /** Replace: the gallery opens for one photo, which takes the selected sticker's place and transform. */
    @Test
    public void replacePhotoKeepsThePlace() throws Exception {
        GalleryChooserFragment gallery = gallery();
        tap(openAlbum(gallery, 1), 0);
        gallery.nextButton.performClick();
        TestEditor.idle();
        StickerView sticker = (StickerView) tool.textAndStickerViewContainer.getChildAt(0);
        assertSame(sticker, tool.selectedSticker);
        // Kept to check that the replacement photo keeps the sticker's transform.
        Matrix matrix = sticker.getStickerMatrix();

        tool.getView().findViewById(R.id.btnReplacePhoto).performClick();
        TestEditor.idle();
        gallery = gallery();
        // Single mode allows one pick: the second tap is refused with gallery_no_more filled in
        // with 1.
        assertTrue(gallery.singleMode);
        GridView grid = openAlbum(gallery, 0);
        tap(grid, 0);
        tap(grid, 0);
        assertEquals(editor.getString(R.string.gallery_no_more).replace("%d", "1"), ShadowToast.getTextOfLatestToast());
        assertEquals(1, gallery.selectedIds.size());
        // In single mode the footer count button confirms the pick.
        gallery.footerCountButton.performClick();
        TestEditor.idle();
        assertNull(gallery());
        assertEquals(1, tool.textAndStickerViewContainer.getChildCount());
        // Album row 0 is "Shots", whose 50 by 50 photo is now in the same sticker with the same
        // matrix, and replace mode is cleared.
        assertEquals(50, sticker.getSavedStickerBitmap().getWidth());
        assertEquals(matrix, sticker.getStickerMatrix());
        assertTrue(!tool.replaceStickerMode);

        // the border of the selected sticker's photo takes the same place
        Bitmap replaced = sticker.getSavedStickerBitmap();
        tool.getView().findViewById(R.id.btnPhotoBorder).performClick();
        TestEditor.idle();
        BorderFragment border = (BorderFragment) editor.getSupportFragmentManager().findFragmentByTag("borderFragment");
        // The border tool edits the selected sticker's own bitmap; apply gives the sticker a new
        // bitmap and keeps its matrix.
        assertSame(replaced, border.bitmap);
        border.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertTrue(!border.isAdded());
        assertNotSame(replaced, sticker.getSavedStickerBitmap());
        assertEquals(matrix, sticker.getStickerMatrix());
    }

    /** Tray rules: none picked is refused, ten at most, remove all; leaving with nothing placed drops the tool. */
    @Test
    public void selectionLimitsAndLeaving() throws Exception {
        GalleryChooserFragment gallery = gallery();
        // Confirming with nothing picked shows gallery_message_select_one with 1, and the gallery
        // stays open.
        gallery.countText.performClick();
        assertEquals(String.format(editor.getString(R.string.gallery_message_select_one), 1), ShadowToast.getTextOfLatestToast());
        assertNotNull(gallery());

        GridView grid = openAlbum(gallery, 0);
        // Eleven taps on one cell: the tray stops at 10, and the eleventh shows gallery_no_more
        // with 10.
        for (int i = 0; i < 11; i++) {
            tap(grid, 0);
        }
        assertEquals(10, gallery.selectedImagesLayout.getChildCount());
        assertEquals(String.format(editor.getString(R.string.gallery_no_more), 10), ShadowToast.getTextOfLatestToast());

        // Remove all empties the selection, sets the count to "0" and hides cell 0's badge.
        editor.findViewById(R.id.gallery_remove_all).performClick();
        assertEquals(0, gallery.selectedIds.size());
        assertEquals("0", gallery.footerCountButton.getText().toString());
        assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.textViewSelectedItemCount).getVisibility());

        // Ten picks of the same cell place ten stickers.
        for (int i = 0; i < 10; i++) {
            tap(grid, 0);
        }
        gallery.nextButton.performClick();
        TestEditor.idle();
        assertEquals(10, tool.textAndStickerViewContainer.getChildCount());

        // back from a gallery opened for more photos keeps the tool and its stickers
        tool.getView().findViewById(R.id.btnAddMorePhoto).performClick();
        TestEditor.idle();
        assertNotNull(gallery());
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(gallery());
        assertTrue(tool.isAdded());

        // closing the tool, then leaving a fresh gallery with nothing placed, drops the tool too
        tool.getView().findViewById(R.id.btnStickerCancel).performClick();
        TestEditor.idle();
        assertTrue(!tool.isAdded());
        editor.showAddPhoto();
        TestEditor.idle();
        gallery().headerBackButton.performClick();
        TestEditor.idle();
        assertNull(gallery());
        assertTrue(!editor.photoFragment.isAdded());
    }
}
