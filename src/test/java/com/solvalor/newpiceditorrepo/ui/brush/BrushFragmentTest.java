/*
 * Paints on the brush tool's preview and checks fragment.result. It covers the default red stroke,
 * a wider size, a palette colour, and Undo removing only the latest stroke. Apply must push the
 * result bitmap itself as history entry 1.
 */
package com.solvalor.newpiceditorrepo.ui.brush;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class BrushFragmentTest {

    /** A stroke over the preview between two points of the photo. */
    public static void stroke(ImageView view, float fromX, float fromY, float toX, float toY) {
        // The points are given in photo pixels; mapPoints through the image matrix turns them into
        // the view coordinates the touches need.
        float[] points = {fromX, fromY, toX, toY};
        view.getImageMatrix().mapPoints(points);
        // Down, a single move and up, at times 0, 10 and 20 ms, draw one straight segment.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, points[2], points[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, points[2], points[3], 0));
    }

    @Test
    public void strokesInChosenColourUndoAndApply() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap photo = editor.currentBitmap;
        editor.showBrush();
        TestEditor.idle();
        BrushFragment fragment = (BrushFragment) editor.getSupportFragmentManager().findFragmentByTag("brushFragment");

        stroke(fragment.imgPreview, 20, 75, 180, 75);
        assertEquals(Color.RED, fragment.result.getPixel(100, 75));
        // Fifteen pixels below a default-size stroke the photo is untouched, so the default width
        // is less than 30 photo pixels.
        assertEquals(photo.getPixel(100, 90), fragment.result.getPixel(100, 90));
        // Size 100 is 40 photo pixels across.
        fragment.skbSize.setProgress(100);
        stroke(fragment.imgPreview, 20, 105, 180, 105);
        // A stroke 40 px wide centred at y 105 covers y 85 to 125, so it reaches y 90.
        assertEquals(Color.RED, fragment.result.getPixel(100, 90));
        // This removes the wide stroke before the blue one is drawn.
        fragment.getView().findViewById(R.id.buttonUndo).performClick();
        fragment.skbSize.setProgress(20);
        // Child 5 of the palette is the colour that the next check finds as blue.
        fragment.llColors.getChildAt(5).performClick();
        stroke(fragment.imgPreview, 100, 20, 100, 130);
        assertEquals(Color.BLUE, fragment.result.getPixel(100, 40));

        fragment.getView().findViewById(R.id.buttonUndo).performClick();
        // The second Undo removes only the blue stroke; the first red stroke at y 75 stays.
        assertEquals(photo.getPixel(100, 40), fragment.result.getPixel(100, 40));
        assertEquals(Color.RED, fragment.result.getPixel(100, 75));

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("brushFragment"));
        assertSame(fragment.result, editor.historyList.get(1));
    }
}
