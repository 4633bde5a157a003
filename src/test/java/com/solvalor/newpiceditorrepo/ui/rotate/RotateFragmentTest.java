/*
 * Drives the rotate tool on a Robolectric runner: each button is clicked, the looper is idled, and
 * fragment.result is checked by where the photo's top-left pixel lands. The assertions imply a
 * 200x150 photo, so one right turn gives a 150x200 result. Apply must remove the fragment and push
 * the turned bitmap as history entry 1.
 */
package com.solvalor.newpiceditorrepo.ui.rotate;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class RotateFragmentTest {

    /**
     * Clicks a view of the fragment by id, then idles so queued work runs before the next
     * assertion.
     */
    static void click(RotateFragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        TestEditor.idle();
    }

    @Test
    public void quarterTurnAndFlipsThenApply() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap photo = editor.currentBitmap;
        editor.showRotate();
        TestEditor.idle();
        RotateFragment fragment = (RotateFragment) editor.getSupportFragmentManager().findFragmentByTag("rotateFragment");
        // A right turn sends (x, y) to (149 - y, x), so the top-left pixel lands at (149, 0). The
        // horizontal flip then takes it to (0, 0), and the vertical flip to (0, 199).
        click(fragment, R.id.buttonRotateRight);
        assertEquals(200, fragment.result.getHeight());
        assertEquals(photo.getPixel(0, 0), fragment.result.getPixel(149, 0));
        click(fragment, R.id.buttonFlipHorizontal);
        assertEquals(photo.getPixel(0, 0), fragment.result.getPixel(0, 0));
        click(fragment, R.id.buttonFlipVertical);
        assertEquals(photo.getPixel(0, 0), fragment.result.getPixel(0, 199));
        // A left turn followed by a right turn cancels out, so the pixel stays where the flips put
        // it.
        click(fragment, R.id.buttonRotateLeft);
        click(fragment, R.id.buttonRotateRight);
        assertEquals(photo.getPixel(0, 0), fragment.result.getPixel(0, 199));

        click(fragment, R.id.buttonApply);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("rotateFragment"));
        Bitmap pushed = editor.historyList.get(1);
        // One right turn plus both flips equals one left turn, (x, y) to (y, 199 - x): (0, 0) goes
        // to (0, 199), and the bottom-right (199, 149) goes to (149, 0).
        assertEquals(photo.getPixel(0, 0), pushed.getPixel(0, 199));
        assertEquals(photo.getPixel(199, 149), pushed.getPixel(149, 0));
    }
}
