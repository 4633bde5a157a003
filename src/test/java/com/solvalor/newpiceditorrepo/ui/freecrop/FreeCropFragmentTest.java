/*
 * Test of the free crop tool, with helpers that other tests can call. open shows the tool from
 * either the dispersion or the free crop entry and finds it under the tag "freeCropFragment".
 * lassoAndNext takes points in photo pixels, maps them into the container with the fit matrix,
 * drags them over the drawing view and presses Next. The test checks that Next with no lasso only
 * shows a toast, that a lasso keeps the part inside it as a new history entry, and that back
 * closes the tool without one.
 */
package com.solvalor.newpiceditorrepo.ui.freecrop;

import static app.motion.erase.MotionEraseFragmentTest.drag;
import static org.junit.Assert.*;

import android.graphics.*;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import beauty.shop.snowfall.photo.frames.R;
import common.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
public class FreeCropFragmentTest {

    /**
     * Both branches open the same fragment tag, so the result is null only if the fragment is not
     * attached after idling.
     */
    public static FreeCropFragment open(EditActivity editor, boolean dispersion) {
        if (dispersion) {
            editor.showDispersion();
        } else {
            editor.showFreeCrop();
        }
        TestEditor.idle();
        return (FreeCropFragment) editor.getSupportFragmentManager().findFragmentByTag("freeCropFragment");
    }

    /** A lasso through these points of the photo, then Next. */
    public static void lassoAndNext(FreeCropFragment crop, float... photoPoints) {
        // The fit matrix maps photo pixels to container pixels, so callers give points on the
        // photo whatever size the container has.
        Matrix matrix = FileUtils.getFitMatrix(crop.bitmap, crop.container.getWidth(), crop.container.getHeight());
        // Values are read as x, y pairs: 8 values give 4 points, and an odd last value is dropped
        // by the integer division.
        float[][] points = new float[photoPoints.length / 2][];
        for (int i = 0; i < points.length; i++) {
            points[i] = new float[]{photoPoints[2 * i], photoPoints[2 * i + 1]};
            matrix.mapPoints(points[i]);
        }
        drag(crop.drawingView, points);
        crop.btnNext.performClick();
        TestEditor.idle();
    }

    @Test
    public void lassoKeepsOnlyThePartInside() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        FreeCropFragment crop = open(editor, false);
        // Pressing Next before any lasso has been drawn shows the toast_draw message and crops
        // nothing.
        crop.btnNext.performClick();
        assertEquals(editor.getString(R.string.toast_draw), ShadowToast.getTextOfLatestToast());

        // The triangle (20,20), (180,20), (20,130) is 180 − 20 = 160 px wide. If the crop starts
        // at its top left corner, (10,10) is photo (30,30), inside the triangle. (150,100) is
        // photo (170,120), below the edge from (180,20) to (20,130) and so outside it.
        lassoAndNext(crop, 20, 20, 100, 20, 180, 20, 20, 130);
        Bitmap part = editor.historyList.get(1);
        assertEquals(160, part.getWidth(), 2);
        assertEquals(255, Color.alpha(part.getPixel(10, 10)));
        assertEquals(0, Color.alpha(part.getPixel(150, 100)));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("freeCropFragment"));

        // Back leaves the photo as it is
        open(editor, false);
        // History stays at 2 entries, the photo and the crop: back adds nothing.
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("freeCropFragment"));
        assertEquals(2, editor.historyList.size());
    }
}
