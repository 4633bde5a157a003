/*
 * Test of the mask tool. A stroke across the middle paints the mask. Then brush size and feather,
 * hue, the view mode, opacity, the red overlay and the preview alpha are each set and checked.
 * Apply must store the hued photo. The helpers read seek bars and labels from the fragment's view,
 * and pixels from history entry 0, the photo as opened, which each result is compared with.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import static app.motion.erase.MotionEraseFragmentTest.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.widget.*;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class MaskFragmentTest {

    private EditActivity editor;
    private MaskFragment mask;

    /**
     * Looks up in the fragment's own view, so it works only after the fragment has created its
     * view.
     */
    private SeekBar bar(int id) {
        return mask.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) mask.getView().findViewById(id)).getText().toString();
    }

    /**
     * History entry 0 is never edited here, so it serves as the untouched photo in every
     * comparison.
     */
    private int photo(int x, int y) {
        return editor.historyList.get(0).getPixel(x, y);
    }

    @Test
    public void brushViewModeAndPaintedPartHuedAtTheOpacity() throws Exception {
        editor = TestEditor.open(0).get();
        editor.showMask();
        TestEditor.idle();
        mask = (MaskFragment) editor.getSupportFragmentManager().findFragmentByTag("maskFragment");
        // A stroke across the middle of the photo
        float cx = mask.maskView.getWidth() / 2f, cy = mask.maskView.getHeight() / 2f;
        drag(mask.maskView, new float[]{cx - 40, cy}, new float[]{cx + 40, cy});
        // Kept for the overlay check below: the overlay alpha there is scaled by how strongly this
        // pixel was painted.
        int painted = Color.alpha(mask.maskBitmap.getPixel(100, 75));
        assertTrue(painted > 128);
        // The width set on the brush must reach the paint's stroke width too.
        slide(mask.sizeSlider, 0.8f);
        assertEquals(mask.sizeSlider.value, mask.brush.width);
        assertEquals(mask.brush.width, mask.brushPaint.getStrokeWidth(), 0.01f);
        // A feather of 0 must leave the brush with no mask filter, so strokes are hard-edged.
        slide(mask.featherSlider, 0f);
        assertEquals(0, mask.brush.feather);
        assertNull(mask.brushPaint.getMaskFilter());

        // The hue label must track the bar. Only painted pixels change: (100, 5) is near the top
        // edge, away from the stroke, and keeps its colour.
        slide(bar(R.id.sbHue), 0.5f);
        assertEquals(String.valueOf(bar(R.id.sbHue).getProgress()), text(R.id.tvHueCount));
        assertNotEquals(photo(100, 75), mask.resultBitmap.getPixel(100, 75));
        assertEquals(photo(100, 5), mask.resultBitmap.getPixel(100, 5));
        // Mode 0 shows the untouched photo and hides the colour controls
        slide(mask.modeSlider, 0f);
        assertEquals(View.GONE, mask.opacityView.getVisibility());
        assertEquals(View.GONE, mask.supportFooter.getVisibility());
        assertEquals(photo(100, 75), mask.resultBitmap.getPixel(100, 75));
        slide(mask.modeSlider, 1f);
        assertEquals(View.VISIBLE, mask.hueView.getVisibility());
        // Opacity 0 leaves the photo as it was, full opacity brings the hue back
        slide(bar(R.id.sbOpacity), 0f);
        assertEquals("0", text(R.id.tvOpacityCount));
        assertEquals(photo(100, 75), mask.resultBitmap.getPixel(100, 75));
        slide(bar(R.id.sbOpacity), 1f);
        int hued = mask.resultBitmap.getPixel(100, 75);
        assertNotEquals(photo(100, 75), hued);

        // The red overlay shows the mask at the overlay alpha; the preview alpha is kept
        slide(bar(R.id.sbOverlay), 0.5f);
        // Expected alpha = overlay progress × painted ÷ 255, within 2. With progress 128 and
        // painted 200: 128 × 200 ÷ 255 ≈ 100.
        assertEquals(bar(R.id.sbOverlay).getProgress() * painted / 255f, Color.alpha(mask.overlayBitmap.getPixel(100, 75)), 2);
        slide(bar(R.id.sbPreview), 0.2f);
        // The preview paint takes the bar's progress as its alpha directly, unscaled.
        assertEquals(bar(R.id.sbPreview).getProgress(), mask.previewPaint.getAlpha());

        mask.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        // The applied photo matches the full-opacity hue; the overlay and preview settings do not
        // change it.
        assertEquals(hued, editor.historyList.get(1).getPixel(100, 75));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("maskFragment"));
    }
}
