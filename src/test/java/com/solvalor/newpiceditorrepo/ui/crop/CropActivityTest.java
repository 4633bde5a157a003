/*
 * Robolectric tests of the crop screen. openCrop has the editor start CropActivity for request 12
 * with its photo path and builds that activity from the intent. The tests turn the rotate wheel,
 * choose ratios, drag the image, and then either finish with Done, reading the saved "temp" file
 * and passing it back to the editor, or Cancel. assertCovered checks that the crop has no
 * transparent corners. A last test checks that the editor's own preview view shows the photo.
 */
package com.solvalor.newpiceditorrepo.ui.crop;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.common.OptionList;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    static CropActivity openCrop(EditActivity editor) {
        editor.openCrop();
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        // The launch must use request code 12 and carry the editor's imagePath as "path", because
        // the result is later handed back under that same code.
        assertEquals(12, started.requestCode);
        assertEquals(editor.imagePath, started.intent.getStringExtra("path"));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, started.intent).setup().get();
        TestEditor.idle();
        return crop;
    }

    static void drag(View view, float fromX, float toX) {
        // The three events share a down time of 0 and advance by 10 ms, at a fixed y of 10; only
        // the x from and to matter to the wheel and the image.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, 10, 0));
        TestEditor.idle();
    }

    /**
     * An opaque top-left and bottom-right pixel means the crop frame lies fully on the image, with
     * no empty area at the corners.
     */
    static void assertCovered(Bitmap crop) {
        assertEquals(255, Color.alpha(crop.getPixel(0, 0)));
        assertEquals(255, Color.alpha(crop.getPixel(crop.getWidth() - 1, crop.getHeight() - 1)));
    }

    @Test
    public void ratioWheelAndDoneGiveTheEditorTheCrop() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        CropActivity crop = openCrop(editor);
        RectF frame = crop.cropView.getOverlayView().getCropViewRect();
        // The frame starts at the photo's own 200:150 ratio.
        assertEquals(200f / 150f, frame.width() / frame.height(), 0.02f);
        // An 84 px leftward drag on the wheel is expected to turn the image by 2 degrees.
        drag(crop.findViewById(R.id.rotateWheel), 200, 116);
        assertEquals(2f, crop.cropImageView.getCurrentAngle(), 0.01f);
        // A ratio chosen keeps the turn that the angle shows.
        ((OptionList) crop.findViewById(R.id.ratioList)).getChildAt(2).performClick();
        TestEditor.idle();
        assertEquals(3f / 4f, frame.width() / frame.height(), 0.01f);
        assertEquals(2f, crop.cropImageView.getCurrentAngle(), 0.01f);
        // The angle label is formatted by the crop_angle string resource with the current angle.
        assertEquals(crop.getString(R.string.crop_angle, 2f), ((TextView) crop.findViewById(R.id.txtAngle)).getText().toString());

        crop.findViewById(R.id.buttonDone).performClick();
        // The crop is written before the activity finishes, so the test polls for up to 3 seconds.
        for (int i = 0; i < 300 && !crop.isFinishing(); i++) {
            Thread.sleep(10);
            TestEditor.idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        // Done writes the crop to the app's private file "temp".
        Bitmap saved = BitmapFactory.decodeFile(crop.getFileStreamPath("temp").getPath());
        assertEquals(3f / 4f, (float) saved.getWidth() / saved.getHeight(), 0.01f);
        assertCovered(saved);
        editor.onActivityResult(12, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        // Starting from the single opened photo, the result becomes history entry 1.
        assertEquals(2, editor.historyList.size());
        assertEquals(saved.getHeight(), editor.historyList.get(1).getHeight());
    }

    @Test
    public void originalRatioDragAndCancel() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        CropActivity crop = openCrop(editor);
        OptionList ratios = crop.findViewById(R.id.ratioList);
        // Choosing ratio 5 and then ratio 0 checks that option 0 brings back the photo's own
        // ratio.
        ratios.getChildAt(5).performClick();
        ratios.getChildAt(0).performClick();
        TestEditor.idle();
        RectF frame = crop.cropView.getOverlayView().getCropViewRect();
        assertEquals(200f / 150f, frame.width() / frame.height(), 0.02f);
        // Dragging 390 px to the right tries to pull the image off the frame; the crop must still
        // be fully covered.
        drag(crop.cropImageView, 10, 400);
        assertCovered(crop.cropImageView.getCroppedBitmap());

        crop.findViewById(R.id.buttonCancel).performClick();
        assertTrue(crop.isFinishing());
        editor.onActivityResult(12, Activity.RESULT_CANCELED, null);
        // A cancelled crop adds nothing to the history.
        assertEquals(1, editor.historyList.size());
    }

    /** The editor shows its photo through a crop view without a frame. */
    @Test
    public void editorPreviewShowsThePhoto() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // (100, 75) is the centre of the test photo, compared with the centre of the on-screen
        // view.
        int photo = editor.currentBitmap.getPixel(100, 75), shown = centre(editor);
        assertEquals(Color.red(photo), Color.red(shown), 3);
        assertEquals(Color.green(photo), Color.green(shown), 3);
    }

    /**
     * The view is drawn into a bitmap of its own size, and the pixel at its middle is returned.
     */
    static int centre(EditActivity editor) {
        View view = editor.cropView;
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        return screen.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
