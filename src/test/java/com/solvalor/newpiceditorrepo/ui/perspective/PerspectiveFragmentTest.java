/*
 * Test of the perspective tool on the 200 by 150 photo: setting the horizontal bar to 100 makes
 * the right side narrower, leaving transparent corners. Setting it back to 50 and the vertical bar
 * to 0 narrows the top side instead. Pixel alpha at the corners shows which side moved, and apply
 * puts the result bitmap itself into history.
 */
package com.solvalor.newpiceditorrepo.ui.perspective;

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
public class PerspectiveFragmentTest {

    @Test
    public void horizontalAndVerticalTiltThenApply() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.showPerspective();
        TestEditor.idle();
        PerspectiveFragment fragment = (PerspectiveFragment) editor.getSupportFragmentManager().findFragmentByTag("perspectiveFragment");

        // The right side shrinks to the middle half.
        fragment.skbHorizontal.setProgress(100);
        assertEquals(0, Color.alpha(fragment.result.getPixel(198, 5)));
        assertEquals(255, Color.alpha(fragment.result.getPixel(1, 5)));

        // The top side shrinks.
        fragment.skbHorizontal.setProgress(50);
        fragment.skbVertical.setProgress(0);
        assertEquals(0, Color.alpha(fragment.result.getPixel(5, 1)));
        assertEquals(255, Color.alpha(fragment.result.getPixel(198, 148)));

        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("perspectiveFragment"));
        // assertSame: the result bitmap object is stored in history as is, not copied.
        assertSame(fragment.result, editor.historyList.get(1));
    }
}
