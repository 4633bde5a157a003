/*
 * Robolectric tests drive the editor's callout tool from start to finish. Each test opens an
 * editor through TestEditor.open(0), and open then prepares the border fixtures, shows the callout
 * picker and taps its first bubble, which brings up the details fragment under its tag. The tests
 * read and press that fragment's fields directly to style, duplicate, reorder, drag and delete
 * bubbles and to add a sticker as an undo step, then check the bitmaps the editor holds in
 * historyList. The click, touch and same helpers come from BorderFragmentTest, and TestEditor.idle
 * runs pending main-thread work so fragment transactions have landed before anything is read.
 */
package com.solvalor.newpiceditorrepo.ui.callout.details;

import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.click;
import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.same;
import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.photo.editor.ui.widget.CalloutView;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class CalloutDetailsFragmentTest {

    /** Taps a bubble of the open picker; the picker closes. */
    private static void pick(EditActivity editor, int position) {
        // The picker must already be open and laid out, because getChildAt only reaches rows the
        // RecyclerView has attached.
        View picker = editor.getSupportFragmentManager().findFragmentByTag("calloutFragment").getView();
        click(((RecyclerView) picker.findViewById(R.id.rcvCallout)).getChildAt(position));
        // Picking a bubble removes the picker, so its tag no longer resolves.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("calloutFragment"));
    }

    /** The callout tool as the editor opens it, with the first bubble chosen. */
    private static CalloutDetailsFragment open(EditActivity editor) throws Exception {
        // The border fixtures are set up before showCallout; idle then lets the picker's
        // transaction commit so pick can find it by tag.
        BorderFragmentTest.prepare();
        editor.showCallout();
        TestEditor.idle();
        pick(editor, 0);
        return (CalloutDetailsFragment) editor.getSupportFragmentManager().findFragmentByTag("calloutDetailsFragment");
    }

    /** Fill and text colour, opacity and Done: the bubble is drawn into the photo in history. */
    @Test
    public void styledCalloutIsApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // The size before the tool opens is the index where the applied result must appear.
        int before = editor.historyList.size();
        Bitmap photo = editor.currentBitmap;
        CalloutDetailsFragment details = open(editor);
        CalloutView callout = details.selectedCallout;

        // the colour list starts with "none" (white), then list_colors
        click(details.reColor.getChildAt(3));
        // Index 0 is the "none" entry, so child 3 is the third colour of list_colors.
        same(Color.parseColor("#F44336"), callout.getfillColor());
        // The text-colour button sends the same colour list to the text, so child 2 now sets the
        // text to black.
        click(details.btnTextColor);
        click(details.reColor.getChildAt(2));
        same(Color.BLACK, callout.getAutoResizeTextView().getCurrentTextColor());
        click(details.btnOpacity);
        details.skbOpacityCallout.setProgress(50);
        assertEquals("50", details.tvOpacityCount.getText().toString());
        click(details.buttonDone);

        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        // The bubble's text box starts in its own coordinates and goes through the callout's
        // canvas matrix to the screen. The inverse of baseMatrix then takes it into photo pixels,
        // so the loop below indexes the photo directly.
        RectF box = new RectF(0, 0, callout.getAutoResizeTextView().getWidth(), callout.getAutoResizeTextView().getHeight());
        callout.getCanvasMatrix().mapRect(box);
        Matrix toPhoto = new Matrix();
        details.baseMatrix.invert(toPhoto);
        toPhoto.mapRect(box);
        // half of the red fill over the photo on most of the box (the text covers some)
        int halfRed = 0;
        for (int y = (int) box.top; y < box.bottom; y++) {
            for (int x = (int) box.left; x < box.right; x++) {
                int p = photo.getPixel(x, y);
                int q = result.getPixel(x, y);
                // At opacity 50 each channel is expected to be the mean of the fill and the photo,
                // and the summed channel error must stay under 12. For example, a photo red of
                // 0x20 gives an expected red of (0xF4 + 0x20) / 2 = 0x8A.
                if (Math.abs((0xF4 + Color.red(p)) / 2 - Color.red(q)) + Math.abs((0x43 + Color.green(p)) / 2 - Color.green(q))
                        + Math.abs((0x36 + Color.blue(p)) / 2 - Color.blue(q)) < 12) {
                    halfRed++;
                }
            }
        }
        // A quarter of the box area is the threshold because the text covers part of the fill.
        assertTrue("half red pixels: " + halfRed, halfRed > box.width() * box.height() / 4);
        // Pixel (2, 2) lies outside the bubble, so it must stay exactly as in the photo.
        same(photo.getPixel(2, 2), result.getPixel(2, 2));
        // taken off the screen by its tag; its back-stack entry stays
        assertTrue(!details.isAdded());
    }

    /** Font, duplicate, stacking order, touch (select, drag, delete handle), the add menu. */
    @Test
    public void fontDuplicateOrderTouchAndAddMenu() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        CalloutDetailsFragment details = open(editor);
        CalloutView first = details.selectedCallout;
        click(details.btnFont);
        click(details.reFont.getChildAt(1));
        // Choosing font row 1 must put the same Typeface object on the text view and in the
        // callout's stored font.
        assertSame(first.getAutoResizeTextView().getTypeface(), first.getFont());
        // Opacity 40 is set before duplicating so the copy can be checked for it; the 3-point
        // tolerance on the next check allows for rounding through the 0–255 alpha.
        details.skbOpacityCallout.setProgress(40);

        click(details.btnDuplicate);
        CalloutView copy = details.selectedCallout;
        assertSame(first.getFont(), copy.getFont());
        assertEquals(first.getOpacity(), copy.getOpacity(), 3);
        // lower by 10 dp over the bubble's scale
        float[] a = {0, 0};
        float[] b = {0, 0};
        first.getCanvasMatrix().mapPoints(a);
        copy.getCanvasMatrix().mapPoints(b);
        assertEquals(a[0], b[0], 0.01);
        // mapRadius(1) is the length a unit vector gets under the matrix, which is the bubble's
        // uniform scale.
        float scale = first.getCanvasMatrix().mapRadius(1);
        // With density 2 and scale 4, for example, the copy's origin is expected 5 px lower than
        // the first's.
        assertEquals(a[1] + 10 * editor.getResources().getDisplayMetrics().density / scale, b[1], 0.5);
        click(details.btnMoveDown);
        // getCalloutViews is in stacking order, so moving the copy down puts it at index 0, and
        // moving it up returns it to index 1.
        assertSame(copy, details.getCalloutViews().get(0));
        click(details.btnMoveUp);
        assertSame(copy, details.getCalloutViews().get(1));
        // The copy gets opacity 100 so that the later check of 40 proves the seek bar follows
        // whichever bubble is selected.
        details.skbOpacityCallout.setProgress(100);

        // a point at the first one's top is not the copy's: tap and drag it
        touch(details.containerGrid, MotionEvent.ACTION_DOWN, a[0] + 40, a[1] + 2);
        // The finger moves by (+30, −50) from its down point, and that is the offset checked on
        // the first bubble's origin below.
        touch(details.containerGrid, MotionEvent.ACTION_MOVE, a[0] + 70, a[1] - 48);
        touch(details.containerGrid, MotionEvent.ACTION_UP, a[0] + 70, a[1] - 48);
        assertSame(first, details.selectedCallout);
        assertTrue(!copy.active);
        assertEquals(40, details.skbOpacityCallout.getProgress(), 1);
        // This mapPoints form writes the first bubble's new origin into b and leaves the source
        // array untouched.
        first.getCanvasMatrix().mapPoints(b, new float[]{0, 0});
        assertEquals(a[0] + 30, b[0], 0.5);
        assertEquals(a[1] - 50, b[1], 0.5);
        // its corner handle deletes it
        touch(details.containerGrid, MotionEvent.ACTION_DOWN, b[0], b[1]);
        touch(details.containerGrid, MotionEvent.ACTION_UP, b[0], b[1]);
        // Comparing toString output of the list checks both that the copy survives and that it is
        // the only bubble left.
        assertEquals("[" + copy + "]", details.getCalloutViews().toString());
        assertNull(details.selectedCallout);

        click(details.btnAdd);
        assertEquals(View.VISIBLE, details.layoutAddMenu.getVisibility());
        click(details.btnClose);
        assertEquals(View.GONE, details.layoutAddMenu.getVisibility());
        click(details.btnAdd);
        click(details.btnCallout);
        // back closes the picker alone
        editor.onBackPressed();
        TestEditor.idle();
        assertTrue(details.isVisible());
        click(details.btnCallout);
        // Row 2 of the picker adds a new bubble, which becomes the selection, so the list holds
        // the copy and the new one.
        pick(editor, 2);
        assertEquals(2, details.getCalloutViews().size());
        assertEquals(R.drawable.callout_square, details.selectedCallout.getResDrawable());
    }

    /** A sticker added from the add menu is an undo step of the base photo; Cancel asks, then discards. */
    @Test
    public void undoRedoAndDiscard() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        int before = editor.historyList.size();
        CalloutDetailsFragment details = open(editor);
        // This holds a reference to the base bitmap from before the sticker, so its pixels can be
        // compared after undo.
        Bitmap original = details.baseBitmap;
        // The undo mask shows while there is nothing to undo.
        assertEquals(View.VISIBLE, details.maskUndo.getVisibility());

        click(details.btnAdd);
        click(details.btnSticker);
        StickerFragment stickers = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        Bitmap red = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A 60×60 red bitmap is used so the sticker is easy to find at the centre of the base.
        stickers.placeSticker(red, "");
        click(stickers.getView().findViewById(R.id.btnStickerApply));

        // undoBitmaps holds the base and the sticker step.
        assertEquals(2, details.undoBitmaps.size());
        assertEquals(View.INVISIBLE, details.maskUndo.getVisibility());
        int cx = original.getWidth() / 2;
        int cy = original.getHeight() / 2;
        same(Color.RED, details.baseBitmap.getPixel(cx, cy));
        click(details.buttonUndo);
        same(original.getPixel(cx, cy), details.baseBitmap.getPixel(cx, cy));
        // The redo mask hides once a step has been undone and can be redone.
        assertEquals(View.INVISIBLE, details.maskRedo.getVisibility());
        // This is an undo past the first state; afterwards undoBitmaps still holds one entry.
        click(details.buttonUndo);
        assertEquals(1, details.undoBitmaps.size());
        click(details.buttonRedo);
        same(Color.RED, details.baseBitmap.getPixel(cx, cy));
        // After redo there is nothing left to redo, so the mask shows again.
        assertEquals(View.VISIBLE, details.maskRedo.getVisibility());

        editor.onBackPressed();
        TestEditor.idle();
        // Back with unapplied steps asks first, so the fragment stays added until the positive
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && details.isAdded());
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(!details.isAdded());
        // Discarding leaves the editor history as it was before the tool opened.
        assertEquals(before, editor.historyList.size());
    }
}
