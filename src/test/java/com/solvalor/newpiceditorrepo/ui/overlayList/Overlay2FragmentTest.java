/*
 * Test of the texture overlay tool: a texture picked from a list of three is blended over the
 * photo in the preview at the bar's strength, and apply adds that preview to history. Picasso's
 * provider is registered first so the list's images can load. The pixel at (10, 10) is compared at
 * strength 0, at the starting strength and at 100, then in the applied history entry.
 */
package com.solvalor.newpiceditorrepo.ui.overlayList;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class Overlay2FragmentTest {

    @Test
    public void textureFromTheListIsLaidOverThePhotoAndApplied() throws Exception {
        // Picasso.get() takes its context from PicassoProvider, which has to be registered here
        // before the editor loads any image.
        Robolectric.setupContentProvider(PicassoProvider.class, "picasso");
        EditActivity editor = TestEditor.open(0).get();
        int size = editor.historyList.size();
        // The photo's pixel before any overlay; strength 0 must give it back.
        int before = editor.currentBitmap.getPixel(10, 10);
        editor.showOverlay2();
        TestEditor.idle();
        Overlay2Fragment overlay = editor.overlay2Fragment;
        assertEquals(3, overlay.frameAdapter.getItemCount());

        // The tap goes to the cover image in the row, not to the row itself.
        overlay.rcvOverlay.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvCover).performClick();
        TestEditor.idle();
        assertEquals(0, overlay.frameAdapter.selectedPosition);
        // The preview at the strength the bar starts with after a pick.
        int half = ((BitmapDrawable) overlay.imvOverlay.getDrawable()).getBitmap().getPixel(10, 10);
        overlay.sbOverlay.setProgress(0);
        assertEquals(before, ((BitmapDrawable) overlay.imvOverlay.getDrawable()).getBitmap().getPixel(10, 10));
        // the yellow texture raises red
        overlay.sbOverlay.setProgress(100);
        int full = ((BitmapDrawable) overlay.imvOverlay.getDrawable()).getBitmap().getPixel(10, 10);
        // Red rises with strength: before < half < full.
        assertTrue(Color.red(full) > Color.red(half) && Color.red(half) > Color.red(before));

        overlay.buttonApply.performClick();
        TestEditor.idle();
        assertEquals(size + 1, editor.historyList.size());
        // Apply stores the preview as it was at strength 100.
        assertEquals(full, editor.historyList.get(size).getPixel(10, 10));
        assertFalse(overlay.isAdded());
    }
}
