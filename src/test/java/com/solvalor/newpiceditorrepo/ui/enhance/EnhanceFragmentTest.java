/*
 * Tests the enhance tool on a dull gradient. The result stretches tones toward the full range, and
 * holding a finger on the preview shows the original until release. Strength 0 gives back the
 * input unchanged, and Apply pushes the result into history.
 */
package com.solvalor.newpiceditorrepo.ui.enhance;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class EnhanceFragmentTest {

    /**
     * Reads the bitmap the preview ImageView is drawing right now.
     */
    static Bitmap shown(EnhanceFragment fragment) {
        return ((BitmapDrawable) fragment.imgPreview.getDrawable()).getBitmap();
    }

    @Test
    public void enhanceStretchesTonesHoldComparesAndApply() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap dull = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) {
                // Green runs from 100 at x=0 to 149 at x=99 (100 + 99/2 with integer division) and
                // blue stays at 110, a narrow range for enhance to widen.
                dull.setPixel(x, y, Color.rgb(100 + x / 2, 100 + x / 2, 110));
            }
        }
        editor.pushHistory(dull);
        editor.showEnhance();
        TestEditor.idle();
        EnhanceFragment fragment = (EnhanceFragment) editor.getSupportFragmentManager().findFragmentByTag("enhanceFragment");
        // Enhance spreads that 100 to 149 green range to below 30 at the left end and above 225 at
        // the right.
        assertTrue(Color.green(fragment.result.getPixel(0, 30)) < 30);
        assertTrue(Color.green(fragment.result.getPixel(99, 30)) > 225);

        fragment.imgPreview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertSame(fragment.originalBitmap, shown(fragment));
        fragment.imgPreview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 50, 0));
        assertSame(fragment.result, shown(fragment));

        // Progress 0 gives back the pushed pixels exactly; progress goes back to 100 before
        // applying.
        fragment.skbEnhance.setProgress(0);
        assertEquals(dull.getPixel(0, 30), fragment.result.getPixel(0, 30));
        fragment.skbEnhance.setProgress(100);

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("enhanceFragment"));
        // Index 2 because the dull bitmap was pushed as entry 1, after the loaded photo.
        assertSame(fragment.result, editor.historyList.get(2));
    }
}
