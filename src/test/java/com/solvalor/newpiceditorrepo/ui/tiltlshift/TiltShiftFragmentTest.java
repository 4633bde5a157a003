/*
 * Checks the tilt-shift tool on a black-and-white checkerboard pushed as the editor's photo. A
 * pixel counts as sharp when its red stays within 2 of the photo's, and as blurred when it turns
 * grey. Linear focus, the focus bar, radial focus, a tap that moves the focus, and apply are
 * checked in turn.
 */
package com.solvalor.newpiceditorrepo.ui.tiltlshift;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class TiltShiftFragmentTest {

    static boolean sharp(Bitmap result, Bitmap photo, int x, int y) {
        return Math.abs(Color.red(result.getPixel(x, y)) - Color.red(photo.getPixel(x, y))) <= 2;
    }

    /**
     * Grey means red strictly between 40 and 215, away from both black (0) and white (255).
     */
    static boolean blurred(Bitmap result, int x, int y) {
        int red = Color.red(result.getPixel(x, y));
        return red > 40 && red < 215;
    }

    @Test
    public void linearAndRadialFocusKeepOnlyTheFocusSharp() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // Black and white squares, so that blur shows as grey.
        Bitmap checker = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 150; y++) {
                // The squares are 4 pixels wide: (2, 75) gives 0 + 18 = 18, which is even, so that
                // pixel is black.
                checker.setPixel(x, y, (x / 4 + y / 4) % 2 == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        editor.pushHistory(checker);
        editor.showTiltShift();
        TestEditor.idle();
        TiltShiftFragment fragment = (TiltShiftFragment) editor.getSupportFragmentManager().findFragmentByTag("tiltShiftFragment");

        // Row 75, the middle of 150, is sharp by default, while row 125 is blurred.
        assertTrue(sharp(fragment.result, checker, 2, 75));
        assertTrue(blurred(fragment.result, 100, 125));
        // The bar widens the sharp band.
        fragment.skbFocus.setProgress(100);
        assertTrue(sharp(fragment.result, checker, 100, 125));
        fragment.skbFocus.setProgress(40);

        fragment.getView().findViewById(R.id.buttonRadial).performClick();
        assertTrue(blurred(fragment.result, 2, 75));
        // Radial focus blurs the left edge and keeps the centre area near (100, 80) sharp.
        assertTrue(sharp(fragment.result, checker, 100, 80));

        // A touch moves the focus to the top of the photo.
        float[] point = {100, 10};
        // The image matrix turns the photo point (100, 10) into view coordinates for the tap.
        fragment.imgPreview.getImageMatrix().mapPoints(point);
        fragment.imgPreview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        fragment.imgPreview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point[0], point[1], 0));
        assertTrue(sharp(fragment.result, checker, 100, 6));

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("tiltShiftFragment"));
        // Index 2 follows the opened photo at 0 and the checker at 1. Apply pushes the fragment's
        // result object itself.
        assertSame(fragment.result, editor.historyList.get(2));
    }
}
