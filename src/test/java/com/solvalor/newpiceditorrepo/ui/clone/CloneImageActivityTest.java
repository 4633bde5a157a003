/*
 * Robolectric test of the clone tool. The editor's showClone starts CloneImageActivity for result
 * 21 with its photo path. The test builds that activity from the intent, sets a source point,
 * strokes elsewhere to copy source pixels, then passes the saved result back to the editor by hand
 * and checks the new history entry.
 */
package com.solvalor.newpiceditorrepo.ui.clone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static com.solvalor.newpiceditorrepo.ui.brush.BrushFragmentTest.stroke;

import android.app.Activity;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class CloneImageActivityTest {

    @Test
    public void sourceTapThenStrokeClonesAndDoneReturnsIt() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.showClone();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(21, started.requestCode);
        assertEquals(editor.imagePath, started.intent.getStringExtra("path"));
        CloneImageActivity clone = Robolectric.buildActivity(CloneImageActivity.class, started.intent).setup().get();
        TestEditor.idle();
        // The source colour is read before any stroke changes the image.
        int source = clone.original.getPixel(25, 20);

        clone.findViewById(R.id.buttonSource).performClick();
        // After buttonSource, a zero-length stroke at (20, 20) sets the clone source.
        stroke(clone.imgPreview, 20, 20, 20, 20);
        stroke(clone.imgPreview, 150, 100, 160, 100);
        // The stroke starts at (150, 100), 130 px right of and 80 px below the source, so (155,
        // 100) is expected to take the colour of (25, 20).
        assertEquals(source, clone.result.getPixel(155, 100));

        clone.findViewById(R.id.buttonDone).performClick();
        // Done finishes only after the save completes, so the test polls for up to 300 × 10 ms.
        for (int i = 0; i < 300 && !clone.isFinishing(); i++) {
            Thread.sleep(10);
            TestEditor.idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(clone).getResultCode());
        // The result intent is fed back by hand because Robolectric does not route it to the
        // editor on its own.
        editor.onActivityResult(21, Activity.RESULT_OK, shadowOf(clone).getResultIntent());
        assertEquals(source, editor.historyList.get(1).getPixel(155, 100));
    }
}
