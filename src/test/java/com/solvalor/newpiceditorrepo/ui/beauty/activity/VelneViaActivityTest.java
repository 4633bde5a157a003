/*
 * Tests the body screen that the editor starts for a result. The waist and hips tools warp a
 * framed area through the seek bar and keep each step as tool_1.png, written and read on worker
 * threads; the height tool stretches a horizontal band. The @Before opens the editor, waits for
 * the intent with request 88 and builds VelneViaActivity from it. The helpers send synthetic
 * touches and clicks and run the main looper after each, so every check sees the work those events
 * queued.
 */
package com.solvalor.newpiceditorrepo.ui.beauty.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import app.velnevia.height.HeightEditor;
import app.velnevia.tool.SlimHipsTool;
import app.velnevia.tool.VelneViaEditor;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class VelneViaActivityTest {
    EditActivity editor;
    VelneViaActivity body;

    /** The body screen opened from the editor's menu entry (VelneViaTask, request 88). */
    @Before
    public void openBody() throws Exception {
        editor = TestEditor.open(0).get();
        editor.showVelneVia();
        // The intent appears only after background work, so this polls up to 100 times at 20 ms,
        // about 2 s. If nothing comes, started stays null and the next line fails.
        ShadowActivity.IntentForResult started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            TestEditor.idle();
            started = shadowOf(editor).getNextStartedActivityForResult();
        }
        assertEquals(88, started.requestCode);
        body = Robolectric.buildActivity(VelneViaActivity.class, started.intent).setup().get();
        TestEditor.idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Both event times are 0 and there is no meta state; the looper run afterwards lets posted
        // handlers finish before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        TestEditor.idle();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    StartPointSeekBar seek(long progress) {
        StartPointSeekBar bar = body.findViewById(R.id.SWTI_seekbar);
        // Drags from the x of progress 0 to the x of the target at y 10. A negative progress such
        // as -40 therefore drags to the left of the start point.
        drag(bar, bar.progressToX(0), 10, bar.progressToX(progress), 10);
        return bar;
    }

    Bitmap shown() {
        // The drawable must be a BitmapDrawable, or the cast fails.
        return ((BitmapDrawable) body.scaleImage.getDrawable()).getBitmap();
    }

    void click(int id) {
        body.findViewById(id).performClick();
        TestEditor.idle();
    }

    /** Opens the waist or hips tool and drags its frame's handles so that its area can be warped. */
    void openFrameTool(int id) {
        click(id);
        // Dragging the right handle 80 px and the bottom one 40 px enlarges the frame. The last
        // test shows that an unmoved frame on this photo is too small for the bar to act.
        drag(body.findViewById(R.id.mRightImage), 0, 0, 80, 0);
        drag(body.findViewById(R.id.mBottomImage), 0, 0, 0, 40);
    }

    /** Steps are written and read back on worker threads. */
    void waitUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Same limit as in openBody; the final assert fails the test if the condition never became
        // true.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            TestEditor.idle();
        }
        assertTrue(done.getAsBoolean());
    }

    boolean stepSaved() {
        // decodeFile returns null until tool_1.png holds a readable image, so this waits for a
        // complete write, not just for the file.
        return BitmapFactory.decodeFile(body.getFileStreamPath("tool_1.png").getPath()) != null;
    }

    @Test
    public void waistResultIsSavedAndPushedToTheEditor() throws Exception {
        Bitmap original = body.content;
        openFrameTool(R.id.btnWaist);
        assertTrue(body.editor instanceof VelneViaEditor);
        assertEquals(View.GONE, body.toolMenu.getVisibility());
        seek(40);
        // The copy fixes the current pixels for the sameAs checks after Done and save.
        Bitmap warped = shown().copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(warped.sameAs(original));
        // save waits while a tool is open
        click(R.id.btnBodySave);
        assertFalse(body.isFinishing());
        click(R.id.mDoneButton);
        assertTrue(body.content.sameAs(warped));
        assertEquals(View.VISIBLE, body.toolMenu.getVisibility());

        // The pushed entry will sit at index size.
        int size = editor.historyList.size();
        click(R.id.btnBodySave);
        assertTrue(body.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(body).getResultCode());
        // The test passes the result to the editor itself, with the request code 88 seen in
        // openBody.
        editor.onActivityResult(88, Activity.RESULT_OK, shadowOf(body).getResultIntent());
        assertEquals(size + 1, editor.historyList.size());
        assertTrue(editor.historyList.get(size).sameAs(warped));
    }

    @Test
    public void waistStepsAreUndoneRedoneComparedAndCancelled() throws Exception {
        Bitmap original = body.content.copy(Bitmap.Config.ARGB_8888, false);
        openFrameTool(R.id.btnWaist);
        seek(-40);
        Bitmap warped = shown().copy(Bitmap.Config.ARGB_8888, false);
        // touching a handle keeps the warp as a step
        touch(body.findViewById(R.id.mCenterImage), MotionEvent.ACTION_DOWN, 0, 0);
        touch(body.findViewById(R.id.mCenterImage), MotionEvent.ACTION_UP, 0, 0);
        // One touch on the centre handle keeps exactly one step.
        assertEquals(1, ((VelneViaEditor) body.editor).appliedStep);
        waitUntil(this::stepSaved);
        click(R.id.mUndoButton);
        // Undo reads the step back on a worker thread, so the displayed bitmap changes only after
        // some looper turns.
        waitUntil(() -> shown().sameAs(original));
        click(R.id.mRedoButton);
        waitUntil(() -> shown().sameAs(warped));

        touch(body.compareButton, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(shown().sameAs(original));
        touch(body.compareButton, MotionEvent.ACTION_UP, 0, 0);
        assertTrue(shown().sameAs(warped));

        // Cancel must restore the original content and display, allow a new tool, and delete the
        // step file.
        click(R.id.mCancelButton);
        assertTrue(body.content.sameAs(original));
        assertTrue(shown().sameAs(original));
        assertTrue(body.canSelectTool);
        assertFalse(body.getFileStreamPath("tool_1.png").exists());
    }

    @Test
    public void hipsStepsAreUndoneAndTheResultIsAStepOfTheBodyScreen() throws Exception {
        // A reference rather than a copy: the assertSame after Undo needs this very object.
        Bitmap original = body.content;
        openFrameTool(R.id.btnHips);
        assertTrue(body.editor instanceof SlimHipsTool);
        seek(40);
        Bitmap warped = shown().copy(Bitmap.Config.ARGB_8888, false);
        touch(body.findViewById(R.id.mCenterImage), MotionEvent.ACTION_DOWN, 0, 0);
        touch(body.findViewById(R.id.mCenterImage), MotionEvent.ACTION_UP, 0, 0);
        waitUntil(this::stepSaved);
        click(R.id.mUndoButton);
        waitUntil(() -> shown().sameAs(original));
        click(R.id.mRedoButton);
        waitUntil(() -> shown().sameAs(warped));
        // After Done the hips result is a step of the body screen. Undo and Redo there swap the
        // same bitmap objects at once, without a wait.
        click(R.id.mDoneButton);
        Bitmap result = body.content;
        assertFalse(result.sameAs(original));
        click(R.id.mUndoButton);
        assertSame(original, shown());
        click(R.id.mRedoButton);
        assertSame(result, shown());
    }

    @Test
    public void heightStretchesTheBandTallerWithUndoAndRedo() throws Exception {
        click(R.id.btnHeight);
        HeightEditor height = (HeightEditor) body.editor;
        // The height tool works on its own workImage, so the before and after copies come from it,
        // not from the screen.
        Bitmap start = height.workImage.copy(Bitmap.Config.ARGB_8888, false);
        seek(20);
        Bitmap stretched = height.workImage.copy(Bitmap.Config.ARGB_8888, false);
        assertFalse(stretched.sameAs(start));
        touch(body.compareButton, MotionEvent.ACTION_DOWN, 0, 0);
        assertTrue(shown().sameAs(start));
        touch(body.compareButton, MotionEvent.ACTION_UP, 0, 0);

        // undo keeps the pending stretch as a step and reads it back while it is still being written
        click(R.id.mUndoButton);
        // The stretch is still being written here, so the read-back is awaited; the Redo just
        // after is checked without waiting.
        waitUntil(() -> height.workImage.sameAs(start));
        click(R.id.mRedoButton);
        assertTrue(height.workImage.sameAs(stretched));

        click(R.id.mDoneButton);
        // Done makes the 150 px photo taller and keeps its width of 200.
        assertTrue(body.content.getHeight() > 150);
        assertEquals(200, body.content.getWidth());
    }

    @Test
    public void smallFrameAndCancelledBandDragChangeNothing() {
        click(R.id.btnWaist);
        // the frame as it opens covers less than 50 px of this small photo: the bar springs back
        assertEquals(0, seek(40).getProgress());
        assertTrue(shown().sameAs(body.content));
        click(R.id.mCancelButton);

        click(R.id.btnHeight);
        HeightEditor height = (HeightEditor) body.editor;
        int top = height.layoutSliceY;
        int size = height.layoutSliceHeight;
        float[] m = new float[9];
        // m[4] is the vertical scale and m[5] the vertical offset of the image matrix. They turn a
        // photo row y into the view row y * m[4] + m[5].
        body.scaleImage.getImageMatrix().getValues(m);
        View image = body.scaleImage;
        touch(image, MotionEvent.ACTION_DOWN, 100, top * m[4] + m[5]);
        // Moving the band's top edge down by 30 photo pixels must lower its top by 30 and shrink
        // its height by 30, within 1.
        touch(image, MotionEvent.ACTION_MOVE, 100, (top + 30) * m[4] + m[5]);
        assertEquals(top + 30, height.layoutSliceY, 1);
        assertEquals(size - 30, height.layoutSliceHeight, 1);
        assertEquals(View.VISIBLE, height.redMask.getVisibility());
        // A cancelled drag must hide the red mask and enable the bar again.
        touch(image, MotionEvent.ACTION_CANCEL, 100, 0);
        assertTrue(body.findViewById(R.id.SWTI_seekbar).isEnabled());
        assertEquals(View.INVISIBLE, height.redMask.getVisibility());

        // back closes the tool, then the screen without a result
        body.onBackPressed();
        assertNull(body.editor);
        assertEquals(150, body.content.getHeight());
        body.onBackPressed();
        assertTrue(body.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(body).getResultCode());
    }
}
