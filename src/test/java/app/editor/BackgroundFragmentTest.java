/*
 * Robolectric tests of the background tool inside the editor. Each test opens the editor, records
 * its history length, shows the tool and waits for the first background to be decoded. It then
 * picks an image from the list, walks the gallery button through the folder covers to the system
 * picker, or cancels. Saving must add exactly one bitmap to the editor's history and detach the
 * tool, while cancelling adds none.
 */
package app.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.editor.overlay.StickerView;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {
    EditActivity editor;
    BackgroundFragment background;
    int historySize;

    @Before
    public void openBackground() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "picasso");
        editor = TestEditor.open(0).get();
        historySize = editor.historyList.size();
        editor.showBackground();
        TestEditor.idle();
        background = editor.backgroundFragment;
        // Blocks until pixel (1,1) of the first background has this colour, so every test starts
        // from a decoded image.
        waitForBackground(0xfffafafa);
    }

    /** Images are decoded on a worker thread: waits until the background has the colour. */
    void waitForBackground(int color) throws InterruptedException {
        // Polls at most 100 times, 20 ms apart (about two seconds), idling the main looper each
        // time, until the colour matches and editLayout holds two children. The assert after the
        // loop reports a timeout.
        for (int i = 0; i < 100 && !(background.editView.getSrcBitmap().getPixel(1, 1) == color && background.editLayout.getChildCount() == 2); i++) {
            Thread.sleep(20);
            TestEditor.idle();
        }
        assertEquals(color, background.editView.getSrcBitmap().getPixel(1, 1));
    }

    void tapItem(int position) {
        TestEditor.idle();
        // Idling first lets the list lay out. A position that has not been laid out has no view
        // holder, and this line would throw.
        background.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        TestEditor.idle();
    }

    @Test
    public void imagePickedInTheFirstFolderIsSavedUnderThePhoto() throws Exception {
        assertEquals(Arrays.asList("bg/plain", "bg/tones"), background.folders);
        assertEquals(Arrays.asList("bg/plain/bg_01.png", "bg/plain/bg_02.png"), background.imagePaths);
        StickerView sticker = (StickerView) background.editLayout.getChildAt(1);
        assertEquals(200, sticker.getSavedStickerBitmap().getWidth());

        tapItem(1);
        waitForBackground(0xff212121);
        assertEquals(1, background.adapter.selectedPosition);
        // Traces a point of the sticker's bitmap to the saved image. The sticker's canvas matrix
        // takes it to the screen, and the inverse of the background's canvas matrix takes it to
        // image pixels.
        float[] point = {100, 75};
        sticker.getCanvasMatrix().mapPoints(point);
        Matrix toImage = new Matrix();
        background.editView.getCanvasMatrix().invert(toImage);
        toImage.mapPoints(point);

        background.saveButton.performClick();
        TestEditor.idle();
        assertEquals(historySize + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(historySize);
        assertEquals(1000, result.getWidth());
        assertEquals(0xff212121, result.getPixel(0, 0));
        // The pixel under that point must have blue 128 within 2, while corner (0,0) keeps the new
        // background colour.
        assertEquals(128, Color.blue(result.getPixel((int) point[0], (int) point[1])), 2);
        assertFalse(background.isAdded());
    }

    @Test
    public void galleryButtonGoesToTheCoversThenToThePicker() throws Exception {
        background.galleryButton.performClick();
        TestEditor.idle();
        assertEquals(Arrays.asList("bg/plain/bg_01.png", "bg/tones/bg_01.png"), background.imagePaths);
        // a cover opens its folder, and an image there becomes the background
        tapItem(1);
        assertEquals(3, background.imagePaths.size());
        tapItem(2);
        waitForBackground(0xff43a047);

        // From inside a folder the first click goes back to the covers, and the second one starts
        // the picker checked below.
        background.galleryButton.performClick();
        background.galleryButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(835, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // Delivers the pick straight to the editor with request 835 and a 30x20 photo. The photo
        // becomes the background and the tool stays open.
        editor.onActivityResult(835, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(TestEditor.writePhoto(30, 20))));
        TestEditor.idle();
        assertEquals(30, background.editView.getSrcBitmap().getWidth());
        assertTrue(background.isAdded());
    }

    @Test
    public void cancelLeavesTheHistoryAlone() {
        background.cancelButton.performClick();
        TestEditor.idle();
        assertFalse(background.isAdded());
        assertEquals(historySize, editor.historyList.size());
    }
}
