/*
 * Drives the adjust tool of the editor opened on TestEditor's 200x150 gradient photo. Back after a
 * change adds nothing to history, and Apply with untouched bars pushes an unchanged photo. The
 * brightness, contrast and saturation bars each change fragment.result, and Apply pushes that
 * bitmap itself.
 */
package com.solvalor.newpiceditorrepo.ui.adjust;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class AdjustFragmentTest {

    /**
     * Shows the tool again on each call and returns editor.adjustFragment after the looper has
     * run.
     */
    static AdjustFragment open(EditActivity editor) {
        editor.showAdjust();
        TestEditor.idle();
        return editor.adjustFragment;
    }

    @Test
    public void barsChangeTheTonesApplyPushesBackDiscards() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap photo = editor.currentBitmap;
        AdjustFragment fragment = open(editor);
        fragment.skbBrightness.setProgress(0);
        editor.onBackPressed();
        TestEditor.idle();
        assertFalse(fragment.isAdded());
        assertEquals(1, editor.historyList.size());
        // Apply with the bars untouched keeps the photo.
        open(editor).getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        // Index 1 is the entry pushed by this Apply, after the starting photo at index 0.
        assertEquals(photo.getPixel(180, 20), editor.historyList.get(1).getPixel(180, 20));

        fragment = open(editor);
        fragment.skbBrightness.setProgress(150);
        // Progress 150 is 50 above the neutral 100. At (100,75) the photo's red is 255*100/200 =
        // 127, so the result must be about 177.
        assertEquals(Color.red(photo.getPixel(100, 75)) + 50, Color.red(fragment.result.getPixel(100, 75)), 1);
        fragment.skbBrightness.setProgress(100);
        fragment.skbContrast.setProgress(200);
        // Contrast 200 drives x 10 (red 12) down to 0 and x 190 (red 242) up to 255.
        assertEquals(0, Color.red(fragment.result.getPixel(10, 75)));
        assertEquals(255, Color.red(fragment.result.getPixel(190, 75)));
        fragment.skbContrast.setProgress(100);
        fragment.skbSaturation.setProgress(0);
        int grey = fragment.result.getPixel(180, 20);
        // At (180,20) red starts at 229 and blue at 128; with saturation 0 they must meet within
        // 1.
        assertEquals(Color.red(grey), Color.blue(grey), 1);

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertFalse(fragment.isAdded());
        // Index 2 follows the starting photo and the earlier Apply.
        assertSame(fragment.result, editor.historyList.get(2));
    }
}
