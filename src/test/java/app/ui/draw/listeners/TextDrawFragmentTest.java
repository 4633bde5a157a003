/*
 * Robolectric tests for the text panel of the draw tool. Before each test, the editor opens the
 * draw fragment and taps its text item, which adds the panel under the "textDrawFragment" tag.
 * Done hands the typed text and its style to the draw view's text mode. A tap on the photo places
 * the text, and the draw fragment's own Done writes the result to history. Cancel, Back and Done
 * with empty text are checked for how they leave or keep the panel.
 */
package app.ui.draw.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextDrawFragmentTest {
    private EditActivity editor;
    private DrawImageFragment draw;
    private TextDrawFragment text;

    @Before
    public void openTextPanel() throws Exception {
        editor = TestEditor.open(0).get();
        editor.showDraw();
        TestEditor.idle();
        draw = (DrawImageFragment) editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        draw.llText.performClick();
        TestEditor.idle();
        text = (TextDrawFragment) editor.getSupportFragmentManager().findFragmentByTag("textDrawFragment");
    }

    private void pickWhite() {
        // Idling lets the colour dialog show before its positive button is pressed. The name
        // reflects the white the test then expects.
        TestEditor.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void styledTextIsPlacedOnThePhotoAndApplied() {
        assertTrue(text.isVisible());
        // The size label reads 64 px at the start and still reads 64 px at progress 50.
        assertEquals("Font Size: 64 px", text.sizeLabel.getText().toString());
        text.inputText.setText("Hello");
        text.sizeSeekBar.setProgress(50);
        assertEquals("Font Size: 64 px", text.sizeLabel.getText().toString());
        text.strokeWidthSeekBar.setProgress(100);
        // Stroke progress 100 gives a 10 px label.
        assertEquals(" Stroke: 10 px", text.strokeWidthLabel.getText().toString());
        text.strokePreview.performClick();
        pickWhite();
        text.resetButton.performClick();
        text.backgroundPreview.performClick();
        pickWhite();
        // After the reset and a background pick, the text colour reads white and the stroke black.
        assertEquals(Color.WHITE, text.inputText.getColorText());
        assertEquals(Color.BLACK, text.inputText.getStrokeColor());
        TestEditor.idle();
        // Picks the font at position 1; the adapter records it as selectedIndex.
        text.fontList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Typeface font = text.inputText.getTypeface();
        assertEquals(1, text.fontAdapter.selectedIndex);

        text.doneButton.performClick();
        TestEditor.idle();
        // Done removes the panel and puts the draw view into text mode with these values.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("textDrawFragment"));
        assertTrue(draw.drawView.texting);
        assertEquals("Hello", draw.drawView.getTextDraw());
        assertEquals(64f, draw.drawView.getSizeText(), 0.5f);
        assertEquals(10f, draw.drawView.getStrokeWidth(), 0.01f);
        assertEquals(Color.WHITE, draw.drawView.getColorBgText());
        assertSame(font, draw.drawView.getFont());

        // The photo point (20, 75) is mapped through canvasMatrix into view coordinates, so the
        // tap lands on that pixel of the photo.
        float[] p = {20, 75};
        draw.drawView.canvasMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        draw.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        draw.drawView.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, p[0], p[1], 0));
        Bitmap photo = editor.currentBitmap;
        int history = editor.historyList.size();
        // The draw fragment's Done appends the result at index history.
        draw.btnDone.performClick();
        TestEditor.idle();
        Bitmap result = editor.historyList.get(history);
        // Counts pixels in x 20 to 119 and y 50 to 74 that turned white where the photo was not
        // white; more than 20 are required.
        int white = 0;
        for (int x = 20; x < 120; x++) {
            for (int y = 50; y < 75; y++) {
                if (result.getPixel(x, y) == Color.WHITE && photo.getPixel(x, y) != Color.WHITE) {
                    white++;
                }
            }
        }
        assertTrue(white > 20);
    }

    @Test
    public void emptyTextStaysCancelAndBackLeaveTextMode() {
        // Done with empty text shows a toast and keeps the panel open.
        text.doneButton.performClick();
        TestEditor.idle();
        assertEquals("Type some text first", ShadowToast.getTextOfLatestToast());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("textDrawFragment"));

        // Cancel removes the panel, leaves text mode and shows the draw tool again.
        text.cancelButton.performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("textDrawFragment"));
        assertFalse(draw.drawView.texting);
        assertTrue(draw.isVisible());

        draw.llText.performClick();
        TestEditor.idle();
        // Back also closes a reopened panel and returns to the draw tool.
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("textDrawFragment"));
        assertTrue(draw.isVisible());
    }
}
