package com.solvalor.newpiceditorrepo.ui.cut;

import static app.motion.erase.MotionEraseFragmentTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.*;
import android.widget.*;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.*;
import java.nio.file.*;

import app.editor.view.BrushView;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    /** Where the cut screen shows this point of the image. */
    private static float[] at(float x, float y) {
        float[] point = {x, y};
        CutActivity.drawMatrix.mapPoints(point);
        return point;
    }

    private static int alpha(Bitmap bitmap, float x, float y) {
        return Color.alpha(bitmap.getPixel((int) x, (int) y));
    }

    /** A finger held on a seek bar at a share of its width; returns the event that lifts it. */
    private static MotionEvent hold(SeekBar bar, float share) {
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x - 10, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, 5, 0));
        return MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, 5, 0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int previewWidth(CutActivity cut) {
        return ((BitmapDrawable) cut.copiedImageView.getDrawable()).getBitmap().getWidth();
    }

    private static CutActivity start(Intent intent) {
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        TestEditor.idle();
        return cut;
    }

    /** The intent for a source; the photo is in "temp" too. */
    private static Intent intent(int from, File photo) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Files.copy(photo.toPath(), app.getFileStreamPath("temp").toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new Intent(app, CutActivity.class).putExtra("from", from).putExtra("path", photo.getPath());
    }

    @Test
    public void eraseAndRestoreWithSizeHardnessUndoRedoAndZoomOnAPartFromMotion() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        CutActivity cut = start(lassoAndRefine(editor, openMotion(editor)));
        int w = cut.originalBitmap.getWidth(), h = cut.originalBitmap.getHeight();

        // Size: a filled preview while the finger is down; the size is used and kept
        SeekBar bar = cut.eraserFragment.sizeSeekBar;
        MotionEvent lift = hold(bar, 0.3f);
        int size = bar.getProgress();
        assertEquals(size + 10, previewWidth(cut));
        bar.dispatchTouchEvent(lift);
        assertNull(cut.copiedImageView.getParent());
        // Hardness: a soft preview twice the size kept
        bar = cut.eraserFragment.hardnessSeekBar;
        lift = hold(bar, 0.6f);
        assertEquals(bar.getProgress(), (int) cut.maskView.getBlurRadius());
        assertEquals(size * 2, previewWidth(cut));
        bar.dispatchTouchEvent(lift);

        // Erase a line across the middle, undo and redo it
        drag(cut.maskView, at(2, h / 2f), at(w - 2, h / 2f));
        assertEquals(0, alpha(cut.maskView.getCropBitmap(), w / 2f, h / 2f));
        cut.maskView.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        assertTrue(cut.undoButton.isEnabled());
        cut.undoButton.performClick();
        assertEquals(255, alpha(cut.maskView.getCropBitmap(), w / 2f, h / 2f));
        cut.redoButton.performClick();
        assertEquals(0, alpha(cut.maskView.getCropBitmap(), w / 2f, h / 2f));

        // Restore brings pixels back
        cut.findViewById(R.id.btnRedraw).performClick();
        drag(cut.maskView, at(w / 2f, 2), at(w / 2f, h - 2));
        assertEquals(255, alpha(cut.maskView.getCropBitmap(), w / 2f, h / 2f));
        float left = w / 2f - size - 5;
        assertEquals(0, alpha(cut.maskView.getCropBitmap(), left, h / 2f));

        // Zoom moves the picture
        cut.findViewById(R.id.btnZoom).performClick();
        assertTrue(((BrushView) cut.container.getChildAt(0)).translate);
        float x = at(0, 0)[0];
        drag(cut.container.getChildAt(0), new float[]{50, 50}, new float[]{90, 70});
        assertEquals(x + 40, at(0, 0)[0], 0.5f);
        cut.findViewById(R.id.btnEraser).performClick();
        assertSame(cut.maskView, cut.container.getChildAt(0));

        // The part handed back keeps the erasures
        saveCut(cut);
        Bitmap saved = BitmapFactory.decodeStream(cut.openFileInput("temp"));
        assertEquals(0, alpha(saved, left, h / 2f));
        assertEquals(255, alpha(saved, w / 2f, h / 2f));
    }

    @Test
    public void outlineThenEdgeBlurThenBackAndSave() throws Exception {
        CutActivity cut = start(intent(-2, TestEditor.writePhoto(200, 150)));

        // The outline opens the eraser on the part inside it; Back goes back to drawing
        float[][] outline = {at(60, 40), at(260, 40), at(260, 200), at(60, 200)};
        drag(cut.brushView, outline);
        assertEquals(View.VISIBLE, cut.tabLayout.getVisibility());
        assertEquals(0, alpha(cut.maskView.getCropBitmap(), 20, 20));
        cut.backButton.performClick();
        assertEquals(View.GONE, cut.tabLayout.getVisibility());
        drag(cut.brushView, outline);
        slide(cut.eraserFragment.sizeSeekBar, 0.3f);
        int size = cut.eraserFragment.sizeSeekBar.getProgress();

        // The blur tab feathers the edge of the part
        cut.tabLayout.getTabAt(1).select();
        TestEditor.idle();
        assertEquals(255, alpha(cut.brushView.brushBitmap, 62, 120));
        ((SeekBar) cut.findViewById(R.id.seekbar_blur_cut)).setProgress(80);
        assertEquals("80", text(cut, R.id.tvBlurCount));
        assertTrue(alpha(cut.brushView.brushBitmap, 62, 120) < 255);
        // Back on the eraser tab, its panel shows the size in use and no preview
        cut.tabLayout.getTabAt(0).select();
        TestEditor.idle();
        assertEquals(size, (int) cut.maskView.getSize());
        assertEquals(String.valueOf(size), text(cut, R.id.tvSizeCount));
        assertNull(cut.copiedImageView.getParent());

        // Saved cut to the outline, feathered; -2 returns OK
        saveCut(cut);
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        Bitmap saved = BitmapFactory.decodeStream(cut.openFileInput("temp"));
        assertEquals(200, saved.getWidth(), 2);
        assertTrue(alpha(saved, 2, 80) < 255);
        assertEquals(255, alpha(saved, 100, 80));
    }

    @Test
    public void exifTurnedPhotoAndSaveRoutesBySource() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "turned.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // Stood upright, then stretched to the screen width; with nothing drawn Back leaves
        CutActivity cut = start(intent(-2, photo));
        assertEquals(426, cut.originalBitmap.getHeight(), 1);
        cut.onBackPressed();
        assertTrue(cut.isFinishing());
        // -3 reads "temp", stood upright too, and opens the editor on the saved file
        saveCut(cut = start(intent(-3, photo)));
        Intent editor = shadowOf(cut).getNextStartedActivity();
        assertEquals(426, BitmapFactory.decodeFile(editor.getStringExtra("path")).getHeight(), 1);
        // -4 stays open and asks for a picture
        cut = start(intent(-4, photo));
        cut.saveButton.performClick();
        TestEditor.idle();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(cut).getNextStartedActivity().getAction());
        assertFalse(cut.isFinishing());
        // Any other source just closes, with no result
        saveCut(cut = start(intent(0, photo)));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
        // A cut that can't be written is handed on as no result
        cut = start(intent(-2, photo));
        cut.getFileStreamPath("temp").delete();
        cut.getFileStreamPath("temp").mkdir();
        saveCut(cut);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cut).getResultCode());
    }
}
