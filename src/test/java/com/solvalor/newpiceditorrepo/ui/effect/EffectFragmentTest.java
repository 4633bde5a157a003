/*
 * Opens the effect tool on the default photo and checks three things. The filter strip has one
 * thumbnail per entry in EffectFragment.FILTERS. Choosing a filter renders it into fragment.result
 * and the preview. Apply closes the fragment and pushes that result into history.
 */
package com.solvalor.newpiceditorrepo.ui.effect;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class EffectFragmentTest {

    @Test
    public void stripShowsPreviewsAndChosenFilterIsApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap photo = editor.currentBitmap;
        editor.showEffect();
        TestEditor.idle();
        EffectFragment fragment = (EffectFragment) editor.getSupportFragmentManager().findFragmentByTag("effectFragment");
        assertEquals(EffectFragment.FILTERS.length, fragment.llFilters.getChildCount());
        // Child 1 is expected to be a grey filter, so its thumbnail's red and blue agree within 2
        // near the top-right corner.
        Bitmap greyThumb = ((BitmapDrawable) ((ImageView) fragment.llFilters.getChildAt(1)).getDrawable()).getBitmap();
        int thumbPixel = greyThumb.getPixel(greyThumb.getWidth() - 2, 1);
        assertEquals(Color.red(thumbPixel), Color.blue(thumbPixel), 2);

        // Child 3 inverts, so each red value becomes 255 minus the original, within 1.
        fragment.llFilters.getChildAt(3).performClick();
        assertEquals(255 - Color.red(photo.getPixel(20, 30)), Color.red(fragment.result.getPixel(20, 30)), 1);
        fragment.llFilters.getChildAt(1).performClick();
        int grey = fragment.result.getPixel(190, 10);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        assertSame(fragment.result, ((BitmapDrawable) fragment.imgPreview.getDrawable()).getBitmap());

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("effectFragment"));
        // After Apply the result is history entry 1, right after the loaded photo.
        assertSame(fragment.result, editor.historyList.get(1));
    }
}
