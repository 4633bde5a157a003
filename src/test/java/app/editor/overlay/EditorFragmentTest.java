/*
 * Robolectric tests of the overlay tool inside the editor: choosing a frame, adding a photo
 * sticker through the picker, its opacity and blur, the eraser with undo and redo, closing and
 * discarding, and which panels open without a selected photo. The helpers chain together. click
 * performs a click and idles the looper, and addPhoto answers the picker request with a 60x40
 * image. map turns a sticker point into screen or photo coordinates. saved presses save, checks
 * that one history entry was added and the tool detached, and returns that entry.
 */
package app.editor.overlay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class EditorFragmentTest {
    EditActivity editor;
    EditorFragment overlay;
    int size;

    @Before
    public void open() throws Exception {
        // Picasso starts through a provider that this build's manifest does not list
        Robolectric.setupContentProvider(PicassoProvider.class, "picasso");
        editor = TestEditor.open(0).get();
        editor.showOverlay();
        TestEditor.idle();
        overlay = editor.overlayFragment;
        size = editor.historyList.size();
    }

    static void touch(View view, int action, float[] point) {
        // Down time, event time and metastate are all 0, and the view gets the raw coordinates
        // given.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, point[0], point[1], 0));
    }

    void click(int id) {
        overlay.getView().findViewById(id).performClick();
        TestEditor.idle();
    }

    /** A 60x40 photo picked through the Photo entry (request 8228). */
    StickerView addPhoto() throws Exception {
        click(R.id.llPhoto);
        assertEquals(8228, shadowOf(editor).getNextStartedActivityForResult().requestCode);
        // -1 is Activity.RESULT_OK, and the new sticker is then read as currentSticker.
        editor.onActivityResult(8228, -1, new Intent().setData(Uri.fromFile(TestEditor.writePhoto(60, 40))));
        TestEditor.idle();
        return overlay.currentSticker;
    }

    /** A point of the sticker on screen, or on the photo under it. */
    float[] map(StickerView sticker, float x, float y, boolean onPhoto) {
        float[] point = {x, y};
        // The sticker's matrix takes bitmap pixels to the screen. When onPhoto is set, the inverse
        // of the canvas matrix then takes them to the photo's pixels; if that matrix can't be
        // inverted, the screen point is returned.
        sticker.getStickerData().matrix.mapPoints(point);
        Matrix toPhoto = new Matrix();
        if (onPhoto && overlay.canvasView.matrix.invert(toPhoto)) {
            toPhoto.mapPoints(point);
        }
        return point;
    }

    Bitmap saved() {
        click(R.id.btnSave);
        assertEquals(size + 1, editor.historyList.size());
        assertFalse(overlay.isAdded());
        return editor.historyList.get(size);
    }

    @Test
    public void frameChosenFromTheStripIsSavedAtItsOwnSize() {
        assertEquals(3, overlay.frameAdapter.getItemCount());
        overlay.backgroundRecycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imvCover).performClick();
        TestEditor.idle();
        // The chosen frame is the very bitmap the canvas draws.
        assertSame(overlay.bitmap, overlay.canvasView.bitmap);
        int frameColor = overlay.bitmap.getPixel(10, 10);
        Bitmap result = saved();
        assertEquals(1000, result.getWidth());
        assertEquals(frameColor, result.getPixel(10, 10));
    }

    @Test
    public void pickedPhotoIsSavedWithItsOpacityAndBlur() throws Exception {
        StickerView sticker = addPhoto();
        assertSame(overlay.stickerLayout, sticker.getParent());
        click(R.id.llAdjust);
        assertEquals(View.VISIBLE, overlay.adjustLayout.getVisibility());
        overlay.opacitySeekBar.setProgress(50);
        assertEquals(127, sticker.getBitmapAlpha());
        overlay.blurSeekBar.setProgress(10);
        // (30,20) lies inside the 60x40 photo and (-3,20) three pixels left of its edge. Both are
        // mapped to photo pixels so the colours under them can be read.
        float[] in = map(sticker, 30, 20, true);
        float[] out = map(sticker, -3, 20, true);
        int under = overlay.bitmap.getPixel((int) in[0], (int) in[1]);
        int underOut = overlay.bitmap.getPixel((int) out[0], (int) out[1]);
        int over = sticker.getSavedStickerBitmap().getPixel(30, 20);
        Bitmap result = saved();
        // With alpha 127, about half, the red inside must be the mean of the photo pixel under it
        // and the sticker pixel, within 3.
        assertEquals((Color.red(under) + Color.red(over)) / 2f, Color.red(result.getPixel((int) in[0], (int) in[1])), 3);
        // the blurred edge spreads past the photo's border
        assertTrue(Color.red(result.getPixel((int) out[0], (int) out[1])) < Color.red(underOut) - 4);
    }

    @Test
    public void eraserStrokeIsUndoneRedoneAndKeptOnDone() throws Exception {
        StickerView sticker = addPhoto();
        int alpha = sticker.getBitmapAlpha();
        click(R.id.llEraser);
        EraserView eraser = overlay.eraserView;
        // Opening the eraser hides the sticker by setting alpha 0, and undo stays disabled until a
        // stroke is made.
        assertEquals(0, sticker.getBitmapAlpha());
        assertFalse(overlay.eraserUndoButton.isEnabled());
        overlay.sizeSeekBar.setProgress(40);
        overlay.hardnessSeekBar.setProgress(100);
        assertEquals(40, eraser.getSizeEraser());
        assertEquals(100, eraser.getHardness());
        // A stroke from x 27 to 33 along y 20 of the sticker, given in screen coordinates because
        // the eraser view takes raw touches. With size 40 and hardness 100 it clears (30,20) but
        // not (1,1).
        touch(eraser, MotionEvent.ACTION_DOWN, map(sticker, 27, 20, false));
        touch(eraser, MotionEvent.ACTION_MOVE, map(sticker, 33, 20, false));
        touch(eraser, MotionEvent.ACTION_UP, map(sticker, 33, 20, false));
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 20)));
        assertEquals(255, Color.alpha(eraser.getSourceBitmap().getPixel(1, 1)));
        click(R.id.btn_eraser_undo);
        assertEquals(255, Color.alpha(eraser.getSourceBitmap().getPixel(30, 20)));
        click(R.id.btn_eraser_redo);
        assertEquals(0, Color.alpha(eraser.getSourceBitmap().getPixel(30, 20)));
        // After redoing the only stroke, nothing is left to redo.
        assertFalse(overlay.eraserRedoButton.isEnabled());
        click(R.id.btn_eraser_sticker_done);
        // Done removes the eraser view, restores the sticker's earlier alpha and keeps the erased
        // pixel in the sticker's bitmap.
        assertNull(eraser.getParent());
        assertEquals(alpha, sticker.getBitmapAlpha());
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(30, 20)));

        // the eraser's back button and the screen's back button also leave the photo shown
        click(R.id.llEraser);
        click(R.id.layout_zoom);
        assertEquals(4, overlay.eraserView.mode);
        click(R.id.btnBackEraser);
        assertEquals(alpha, sticker.getBitmapAlpha());
        click(R.id.llEraser);
        click(R.id.btnBack);
        assertEquals(alpha, sticker.getBitmapAlpha());
        assertTrue(overlay.isAdded());
    }

    @Test
    public void closeAndDiscardLeaveTheHistoryAlone() {
        click(R.id.btnBack);
        assertFalse(overlay.isAdded());
        // opened again, the closed fragment lists its frames once
        editor.showOverlay();
        TestEditor.idle();
        assertEquals(3, overlay.frameAdapter.getItemCount());
        editor.onBackPressed();
        TestEditor.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertFalse(overlay.isAdded());
        // Neither closing nor discarding adds a history entry.
        assertEquals(size, editor.historyList.size());
    }

    @Test
    public void panelsNeedASelectedPhotoAndCloseEachOther() throws Exception {
        click(R.id.llAdjust);
        // With no photo selected, the adjust entry only shows this toast, and the eraser entry
        // makes no eraser view.
        assertEquals("Select photo", ShadowToast.getTextOfLatestToast());
        click(R.id.llEraser);
        assertNull(overlay.eraserView);
        // The background entry toggles its panel: the first click here hides it and the second
        // shows it again.
        click(R.id.llBackground);
        assertEquals(View.INVISIBLE, overlay.extendsBackgroundLayout.getVisibility());
        click(R.id.llBackground);
        assertEquals(View.VISIBLE, overlay.extendsBackgroundLayout.getVisibility());
        StickerView sticker = addPhoto();
        click(R.id.llAdjust);
        // Opening the adjust panel hides the background panel.
        assertEquals(View.INVISIBLE, overlay.extendsBackgroundLayout.getVisibility());
        // the delete handle at the top left corner closes the photo and the adjust panel
        sticker.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        // Touches the sticker's bitmap origin (0,0), mapped to the screen.
        touch(sticker, MotionEvent.ACTION_DOWN, map(sticker, 0, 0, false));
        assertNull(sticker.getParent());
        assertNull(overlay.currentSticker);
        assertEquals(View.INVISIBLE, overlay.adjustLayout.getVisibility());
    }
}
