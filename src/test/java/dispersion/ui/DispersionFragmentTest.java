/*
 * Tests the dispersion tool reached through the free-crop lasso. open and lassoAndNext from
 * FreeCropFragmentTest draw a path and press Next, and slide from MotionEraseFragmentTest moves
 * the bar to a fraction of its range. Each setting button switches what the single seek bar edits.
 * Apply must push one history bitmap and empty the back stack. Cancel, back and an empty lasso
 * must each leave the crop screen with Next shown and history unchanged.
 */
package dispersion.ui;

import static app.motion.erase.MotionEraseFragmentTest.slide;import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import beauty.shop.snowfall.photo.frames.R;

import static com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragmentTest.*;

@RunWith(RobolectricTestRunner.class)
public class DispersionFragmentTest {

    private static DispersionFragment shown(EditActivity editor) {
        return (DispersionFragment) editor.getSupportFragmentManager().findFragmentByTag("dispersionFragment");
    }

    @Test
    public void settingsScatterThePartAndApplyPushesIt() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        FreeCropFragment crop = open(editor, true);
        lassoAndNext(crop, 60, 40, 140, 40, 140, 110, 60, 110);
        DispersionFragment fragment = shown(editor);
        assertEquals(View.INVISIBLE, crop.btnNext.getVisibility());
        // Stretch is the mode selected at start: its button is blue and the label shows its value,
        // 25.
        assertEquals("25", fragment.countLabel.getText().toString());
        assertEquals(fragment.getResources().getColor(R.color.blue), fragment.stretchButton.getCurrentTextColor());

        // Direction has its own range and label, and each mode keeps its value
        fragment.directionButton.performClick();
        // Direction uses 0 to 360, so sliding to half gives about 180. The other modes here read 0
        // to 100, so for example 0.8 gives 80.
        assertEquals(360, fragment.seekBar.getMax());
        assertEquals(fragment.getString(R.string.button_text_direction), fragment.functionLabel.getText().toString());
        slide(fragment.seekBar, 0.5f);
        assertEquals(180, fragment.directionValue, 2);
        fragment.stretchButton.performClick();
        // Returning to stretch shows its stored 25, not direction's 180, so each mode keeps its
        // own value.
        assertEquals(25, fragment.seekBar.getProgress());
        slide(fragment.seekBar, 0.8f);
        assertEquals(80, fragment.stretchValue, 2);
        // Size is checked through the column count of the dispersion view rather than through a
        // stored value.
        int columns = fragment.dispersionView.blocksHorizontal;
        fragment.sizeButton.performClick();
        slide(fragment.seekBar, 0.9f);
        assertNotEquals(columns, fragment.dispersionView.blocksHorizontal);
        fragment.fadeButton.performClick();
        slide(fragment.seekBar, 0.3f);
        assertEquals(30, fragment.fadeValue, 2);
        fragment.blurButton.performClick();
        slide(fragment.seekBar, 0.5f);
        assertEquals(50, fragment.blurValue, 2);

        Bitmap photo = editor.historyList.get(0);
        fragment.applyButton.performClick();
        TestEditor.idle();
        Bitmap result = editor.historyList.get(1);
        // Pieces have flown out to the left (direction 180), the right of the part is untouched
        assertFalse(Bitmap.createBitmap(photo, 0, 0, 60, 150).sameAs(Bitmap.createBitmap(result, 0, 0, 60, 150)));
        assertEquals(photo.getPixel(150, 75), result.getPixel(150, 75));
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void cancelBackAndAnEmptyLassoStayOnTheLasso() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        FreeCropFragment crop = open(editor, true);
        // A swipe that encloses nothing is no lasso
        lassoAndNext(crop, 40, 75, 100, 75, 160, 75);
        assertEquals(editor.getString(R.string.toast_draw), ShadowToast.getTextOfLatestToast());
        assertNull(shown(editor));

        lassoAndNext(crop, 60, 40, 140, 40, 140, 110, 60, 110);
        // The cancel button is looked up under rootView. Closing returns to the crop screen with
        // Next visible again.
        shown(editor).rootView.findViewById(R.id.button_cancel_action).performClick();
        TestEditor.idle();
        assertNull(shown(editor));
        assertEquals(View.VISIBLE, crop.btnNext.getVisibility());

        crop.btnNext.performClick();
        TestEditor.idle();
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(shown(editor));
        assertEquals(View.VISIBLE, crop.btnNext.getVisibility());
        // Only the opened photo is in history, so neither cancel nor back pushed a bitmap.
        assertEquals(1, editor.historyList.size());
    }
}
