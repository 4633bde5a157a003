/*
 * Robolectric tests of the editor's draw tool. Before each test, an editor is opened, its current
 * bitmap and history size are kept, and the draw fragment is shown and found by tag. drag turns
 * photo coordinates into view coordinates through the view's canvasMatrix and sends a down, ten
 * moves and an up. apply presses Done and returns the new history bitmap, and changed counts the
 * pixels on a row that differ from the photo. The tests cover brush strokes, a direct launch that
 * goes on to sharing, Back, the brush and shape dialogs, the eraser, undo and redo, and the
 * hold-to-compare button.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class DrawImageFragmentTest {
    private EditActivity editor;
    private DrawImageFragment draw;
    /**
     * The editor's bitmap before drawing; results are compared against it.
     */
    private Bitmap photo;
    /**
     * The history size before the tool opens; apply expects exactly one more entry.
     */
    private int historySize;

    @Before
    public void openDraw() throws Exception {
        editor = TestEditor.open(0).get();
        photo = editor.currentBitmap;
        historySize = editor.historyList.size();
        editor.showDraw();
        TestEditor.idle();
        // The lookup comes after idle because the fragment transaction from showDraw only commits
        // when the main looper runs.
        draw = (DrawImageFragment) editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment");
    }

    /** Touches the drawing view along photo points (x0,y0) to (x1,y1), in steps. */
    static void drag(DrawView v, float x0, float y0, float x1, float y1) {
        float[] p = {x0, y0, x1, y1};
        // p holds both end points, and canvasMatrix maps them in place from photo pixels to view
        // pixels.
        v.canvasMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        for (int i = 1; i <= 10; i++) {
            // Each move is one tenth further along the line. With an identity matrix, a drag from
            // x 20 to 180 moves through 36, 52, and so on up to 180.
            float x = p[0] + (p[2] - p[0]) * i / 10, y = p[1] + (p[3] - p[1]) * i / 10;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    /** Pixels of the row y between x0 and x1 that differ from the photo. */
    static int changed(Bitmap result, Bitmap photo, int y, int x0, int x1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            // Pixels are compared exactly as ARGB ints, so even a faint blend counts as changed.
            if (result.getPixel(x, y) != photo.getPixel(x, y)) {
                n++;
            }
        }
        return n;
    }

    private Bitmap apply() {
        // Done commits the drawing to the editor and removes the fragment; idle lets both happen
        // before the checks.
        draw.btnDone.performClick();
        TestEditor.idle();
        assertEquals(historySize + 1, editor.historyList.size());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment"));
        return editor.historyList.get(historySize);
    }

    /** Takes the colour picker's first offer, white. */
    static void pickWhite() {
        // The colour picker is an appcompat AlertDialog, unlike the tool's own dialogs, which
        // latestDialog reads as platform AlertDialogs.
        TestEditor.idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void brushStrokeIsAppliedToTheEditorHistory() {
        assertEquals(2, draw.rootImage.getChildCount());
        // A nonzero width shows the view has been laid out, which drag needs for canvasMatrix to
        // map onto the screen.
        assertTrue(draw.drawView.getWidth() > 0);
        drag(draw.drawView, 20, 75, 180, 75);
        Bitmap result = apply();
        assertEquals(photo.getWidth(), result.getWidth());
        // More than 100 of the 160 pixels along the stroke must change, while row 20, away from
        // the stroke, stays as in the photo.
        assertTrue(changed(result, photo, 75, 20, 180) > 100);
        assertEquals(0, changed(result, photo, 20, 0, 200));
    }

    /** Launched straight into Draw (request 225), the applied drawing is saved and shared. */
    @Test
    public void directLaunchSavesTheDrawingAndOpensShare() throws Exception {
        // Request 225 opens the editor straight into the draw tool, without calling showDraw.
        editor = TestEditor.open(225).get();
        draw = (DrawImageFragment) editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment");
        assertTrue(draw.isVisible());
        historySize = editor.historyList.size();
        drag(draw.drawView, 20, 75, 180, 75);
        apply();
        Intent share = null;
        // The share screen starts only after the drawing is saved, so the test polls for up to
        // about 3 seconds.
        for (int i = 0; i < 300 && share == null; i++) {
            TestEditor.idle();
            Thread.sleep(10);
            share = shadowOf(editor).getNextStartedActivity();
        }
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share intent's "KEY_CHOOSE" extra holds the path of the saved drawing.
        Bitmap saved = BitmapFactory.decodeFile(share.getExtras().getString("KEY_CHOOSE"));
        assertTrue(changed(saved, photo, 75, 20, 180) > 100);
    }

    @Test
    public void backLeavesTheHistoryAsItWas() {
        drag(draw.drawView, 20, 75, 180, 75);
        // Back discards the stroke, so the history must stay at its size from before.
        draw.btnBack.performClick();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment"));
        assertEquals(historySize, editor.historyList.size());

        editor.showDraw();
        TestEditor.idle();
        // The system back press must leave the history the same way the tool's own Back button
        // does.
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("drawImageFragment"));
        assertEquals(historySize, editor.historyList.size());
    }

    @Test
    public void brushDialogSetsSizeOpacitySpacingJitterAngleAndColour() {
        draw.llDraw.performClick();
        TestEditor.idle();
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // The root view of the dialog content is used to reach every slider through one view.
        View content = dialog.findViewById(R.id.llSetting).getRootView();
        ((SeekBar) content.findViewById(R.id.sbSize)).setProgress(100);
        ((SeekBar) content.findViewById(R.id.sbOpacity)).setProgress(50);
        ((SeekBar) content.findViewById(R.id.sbSpacing)).setProgress(100);
        ((SeekBar) content.findViewById(R.id.sbSizeJitter)).setProgress(100);
        ((SeekBar) content.findViewById(R.id.sbAngle)).setProgress(50);
        content.findViewById(R.id.increaseAngleJitter).performClick();
        // At full progress the size slider gives 128 px, both in the label and in the preview
        // brush.
        assertEquals("128px", ((TextView) content.findViewById(R.id.tvDetailsSize)).getText().toString());
        assertEquals(128, draw.previewBrush.getSizeBrush());
        // The settings button toggles the settings panel, which shows after it is pressed here.
        content.findViewById(R.id.btnSettingBrush).performClick();
        assertEquals(View.VISIBLE, content.findViewById(R.id.llSetting).getVisibility());

        content.findViewById(R.id.btnColor).performClick();
        pickWhite();
        TestEditor.idle();
        // The preview brush takes the chosen colour before the dialog is confirmed.
        assertEquals(Color.WHITE, draw.previewBrush.getColorBrush());
        Bitmap preview = Bitmap.createBitmap(draw.previewBrush.getWidth(), draw.previewBrush.getHeight(), Bitmap.Config.ARGB_8888);
        draw.previewBrush.draw(new Canvas(preview));
        int whiteInPreview = 0;
        // Near-white pixels across the middle row of the preview show that the stroke is drawn in
        // the new colour.
        for (int x = 0; x < preview.getWidth(); x++) {
            int c = preview.getPixel(x, preview.getHeight() / 2);
            if (Color.alpha(c) > 0 && Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200) {
                whiteInPreview++;
            }
        }
        assertTrue(whiteInPreview > 20);

        // Only the positive button copies the dialog's values to drawView. Opacity 50 becomes 127
        // of 255, spacing 100 becomes 200 %, size jitter 100 becomes 0.3, angle 50 becomes 180°,
        // and one press of increaseAngleJitter gives 3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertFalse(dialog.isShowing());
        assertEquals(128, draw.drawView.getSizeBrush());
        assertEquals(127, draw.drawView.getOpacityBrush());
        assertEquals(200f, draw.drawView.getPercentSpacing(), 0.01f);
        assertEquals(0.3f, draw.drawView.getRangeSizeJitter(), 0.01f);
        assertEquals(180f, draw.drawView.getAngle(), 0.01f);
        assertEquals(3f, draw.drawView.getAngleJitter(), 0.01f);
        assertEquals(Color.WHITE, draw.drawView.getColorBrush());

        // The jitter draws each stamp's size at random: a fixed seed keeps the stroke the same.
        draw.drawView.random.setSeed(0);
        drag(draw.drawView, 20, 75, 180, 75);
        Bitmap result = apply();
        int white = 0;
        for (int x = 20; x < 180; x++) {
            int c = result.getPixel(x, 75);
            // Green and blue have looser thresholds than red because the stamps are drawn at about
            // half opacity over the photo.
            if (Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) > 180) {
                white++;
            }
        }
        assertTrue(white > 10);
    }

    @Test
    public void cancelledBrushDialogKeepsTheBrush() {
        draw.llEraser.performClick();
        // Going from the eraser back to the brush only switches mode; the dialog opens only when
        // the brush is pressed while already selected.
        draw.llDraw.performClick();
        assertNull(ShadowDialog.getLatestDialog());
        draw.llDraw.performClick();
        TestEditor.idle();
        AlertDialog dialog = latestDialog();
        RecyclerView motifs = dialog.findViewById(R.id.rePaint);
        assertTrue(motifs.getAdapter().getItemCount() >= 2);
        // Motif 1 and a size of 100 are chosen and then cancelled, so the brush must keep motif 0
        // and size 10.
        motifs.findViewHolderForAdapterPosition(1).itemView.performClick();
        ((SeekBar) dialog.findViewById(R.id.sbSize)).setProgress(100);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEditor.idle();
        assertEquals(0, draw.selectedBrush);
        assertEquals(10, draw.drawView.getSizeBrush());
    }

    @Test
    public void eraserSizeHardnessAndPreviewCircle() {
        drag(draw.drawView, 20, 75, 180, 75);
        draw.llEraser.performClick();
        assertEquals(View.VISIBLE, draw.llSb.getVisibility());
        assertTrue(draw.drawView.erasering);
        // setProgress does not call the listener's tracking callbacks, so the listener is read
        // from SeekBar's private field and called by hand.
        SeekBar.OnSeekBarChangeListener sizeListener = ReflectionHelpers.getField(draw.sbSize, "mOnSeekBarChangeListener");
        sizeListener.onStartTrackingTouch(draw.sbSize);
        draw.sbSize.setProgress(100);
        View circle = draw.circleSizePaint;
        Bitmap shown = Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888);
        circle.draw(new Canvas(shown));
        // While the slider is being tracked, the size circle is drawn with a filled centre; once
        // tracking stops, it draws nothing.
        assertNotEquals(0, shown.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
        sizeListener.onStopTrackingTouch(draw.sbSize);
        shown.eraseColor(0);
        circle.draw(new Canvas(shown));
        assertEquals(0, shown.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
        // Progress 100 gives an eraser size of 128, matching the brush size scale.
        assertEquals(128f, draw.drawView.getSizeEraser(), 0.01f);
        assertEquals("128 px", draw.tvAmount.getText().toString());
        draw.sbHardness.setProgress(30);
        assertEquals(30, draw.drawView.getHardnessEraser());
        assertEquals("30 %", draw.tvAmountHardness.getText().toString());

        draw.sbHardness.setProgress(100);
        // At full hardness, an erase from x 0 to 200 covers the whole stroke, so pixels 40 to 160
        // on row 75 must match the photo again.
        drag(draw.drawView, 0, 75, 200, 75);
        Bitmap result = apply();
        assertEquals(0, changed(result, photo, 75, 40, 160));
    }

    @Test
    public void eraserSliderKeepsItsValueWhenReopened() {
        draw.llEraser.performClick();
        draw.sbSize.setProgress(37);
        float size = draw.drawView.getSizeEraser();
        draw.llDraw.performClick();
        draw.llEraser.performClick();
        // Switching to the brush and back must not reset the eraser size or its slider.
        assertEquals(size, draw.drawView.getSizeEraser(), 0.01f);
        assertEquals(37, draw.sbSize.getProgress());
    }

    @Test
    public void shapeDialogPlacesAFilledShapeWithOpacityAndColour() {
        draw.llShape.performClick();
        TestEditor.idle();
        AlertDialog dialog = latestDialog();
        assertTrue(draw.drawView.isShape);
        RadioButton fill = dialog.findViewById(R.id.radioFill);
        fill.performClick();
        // Choosing fill clears stroke mode on the draw view.
        assertFalse(draw.drawView.getIsStroke());
        ((SeekBar) dialog.findViewById(R.id.sbOpacity)).setProgress(100);
        // Shape opacity progress 100 gives full alpha, 255.
        assertEquals(255, draw.drawView.getOpacityShape());
        dialog.findViewById(R.id.btnColor).performClick();
        pickWhite();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertEquals(Color.WHITE, draw.drawView.getColorShape());

        // The drag from (50, 25) to (150, 125) spans the shape's box. Its centre, (100, 75), must
        // be filled white, and (10, 10), outside the box, must stay as in the photo.
        drag(draw.drawView, 50, 25, 150, 125);
        Bitmap result = apply();
        assertEquals(Color.WHITE, result.getPixel(100, 75));
        assertEquals(photo.getPixel(10, 10), result.getPixel(10, 10));
    }

    @Test
    public void cancelledShapeDialogKeepsTheShape() {
        draw.llShape.performClick();
        TestEditor.idle();
        AlertDialog dialog = latestDialog();
        RecyclerView shapes = dialog.findViewById(R.id.rePaint);
        // Shape 2 is chosen and then cancelled. Reopening and confirming with only a fill change
        // must leave the shape index at 0.
        shapes.findViewHolderForAdapterPosition(2).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        draw.llShape.performClick();
        TestEditor.idle();
        dialog = latestDialog();
        dialog.findViewById(R.id.tvFill).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertEquals(0, draw.drawView.getIndexShape());
    }

    @Test
    public void undoAndRedoReplayTheSteps() {
        // The undo mask shows while there is nothing to undo; after a stroke it hides, and the
        // redo mask shows because nothing has been undone yet.
        assertEquals(View.VISIBLE, draw.maskUndo.getVisibility());
        drag(draw.drawView, 20, 75, 180, 75);
        assertEquals(View.GONE, draw.maskUndo.getVisibility());
        assertEquals(View.VISIBLE, draw.maskRedo.getVisibility());
        Bitmap drawn = draw.drawView.getResultBitmap();
        draw.btnUndo.performClick();
        // After an undo, redo becomes available and row 75 matches the photo again.
        assertEquals(View.GONE, draw.maskRedo.getVisibility());
        assertEquals(0, changed(draw.drawView.getResultBitmap(), photo, 75, 0, 200));
        // An undo past the first state keeps the single base step.
        draw.btnUndo.performClick();
        assertEquals(1, draw.drawView.currentSteps.size());
        draw.btnRedo.performClick();
        // sameAs compares the pixels, so the redo must rebuild exactly the stroke that was undone.
        assertTrue(draw.drawView.getResultBitmap().sameAs(drawn));
        draw.btnRedo.performClick();
        // A redo past the last step leaves the two steps in place.
        assertEquals(2, draw.drawView.currentSteps.size());

        draw.btnUndo.performClick();
        // A new stroke after an undo drops the undone step, so the redo that follows has nothing
        // to bring back and row 75 stays as in the photo.
        drag(draw.drawView, 20, 30, 180, 30);
        assertEquals(View.VISIBLE, draw.maskRedo.getVisibility());
        draw.btnRedo.performClick();
        assertEquals(0, changed(draw.drawView.getResultBitmap(), photo, 75, 0, 200));
    }

    @Test
    public void holdingCompareHidesTheDrawing() {
        drag(draw.drawView, 20, 75, 180, 75);
        long t = SystemClock.uptimeMillis();
        // Pressing the compare button puts the view in preview mode, where it draws nothing at the
        // photo's centre. Releasing the button shows the picture again.
        draw.btnPreview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Bitmap screen = Bitmap.createBitmap(draw.drawView.getWidth(), draw.drawView.getHeight(), Bitmap.Config.ARGB_8888);
        draw.drawView.draw(new Canvas(screen));
        assertTrue(draw.drawView.modePreview);
        float[] p = {100, 75};
        draw.drawView.canvasMatrix.mapPoints(p);
        assertEquals(0, screen.getPixel((int) p[0], (int) p[1]));
        draw.btnPreview.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 5, 5, 0));
        draw.drawView.draw(new Canvas(screen));
        assertNotEquals(0, screen.getPixel((int) p[0], (int) p[1]));
    }
}
