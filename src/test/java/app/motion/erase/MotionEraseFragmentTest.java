/*
 * Robolectric tests for the motion-erase tool. A lasso drawn on the fragment's draw view is sent
 * to the cut screen through the Refine button. The cut screen's saved result is fed back to the
 * editor as an activity result, and the fragment then applies trailing copies of the part to the
 * photo. The static helpers synthesize drags and slider moves, open the fragment, run the
 * lasso-and-refine step and save the cut, and each idles through TestEditor.idle so the next
 * assertion sees settled state. The tests share no fields, and each starts from a fresh editor
 * opened with TestEditor.open(0).
 */
package app.motion.erase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.*;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class MotionEraseFragmentTest {

    /**
     * Lasso points, the four corners of a rectangle spanning x 20 to 300 and y 60 to 260 in
     * draw-view coordinates.
     */
    static final float[][] LASSO = {{20, 60}, {300, 60}, {300, 260}, {20, 260}};

    /** One finger put down on the first point, moved through the others and lifted there. */
    public static void drag(View view, float[]... points) {
        // Every event shares this down time, and event times step by 9 ms, so the stream stays
        // ordered.
        long down = SystemClock.uptimeMillis();
        // Runs points.length + 1 times: index 0 is DOWN, the middle indexes are MOVE, and the
        // extra last index is UP, which reuses the final point through Math.min. With two points
        // this gives DOWN at p0, MOVE at p1 and UP at p1.
        for (int i = 0; i <= points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            float[] point = points[Math.min(i, points.length - 1)];
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 9, action, point[0], point[1], 0));
        }
        // Lets work posted by the touch handling run before the caller asserts.
        TestEditor.idle();
    }

    /** Slides a seek bar's thumb to a share of its width and lets go. */
    public static void slide(SeekBar bar, float share) {
        // Track width without padding; the thumb sits at paddingLeft + width * progress / max.
        // With a width of 200, a left padding of 10 and progress 50 of 100, from is 110; a share
        // of 0.25 gives to = 60.
        float width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + width * bar.getProgress() / bar.getMax();
        float to = bar.getPaddingLeft() + share * width;
        // Only x moves; y is held at 5 for both points.
        drag(bar, new float[]{from, 5}, new float[]{to, 5});
    }

    public static MotionEraseFragment openMotion(EditActivity editor) {
        // Idling commits the fragment transaction, so the lookup by the "motionFragment" tag finds
        // the fragment.
        editor.showMotion();
        TestEditor.idle();
        return (MotionEraseFragment) editor.getSupportFragmentManager().findFragmentByTag("motionFragment");
    }

    /** Lasso, then Refine: the intent that starts the cut screen. */
    public static Intent lassoAndRefine(EditActivity editor, MotionEraseFragment motion) {
        // Assumes the lasso makes Refine start an activity for result; the first test shows that
        // nothing starts without a lasso.
        drag(motion.drawView, LASSO);
        motion.rootView.findViewById(R.id.btnEraser).performClick();
        return shadowOf(editor).getNextStartedActivityForResult().intent;
    }

    public static Intent saveCut(CutActivity cut) {
        // Runs the cut screen's async task on the calling thread, so the save completes inside the
        // click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        cut.saveButton.performClick();
        TestEditor.idle();
        // Saving must finish the cut screen; its result intent is what the editor later receives.
        assertTrue(cut.isFinishing());
        return shadowOf(cut).getResultIntent();
    }

    static void click(MotionEraseFragment motion, int id) {
        motion.rootView.findViewById(id).performClick();
        TestEditor.idle();
    }

    @Test
    public void lassoRefinedOnTheCutScreenThenAppliedAsMotionCopies() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        MotionEraseFragment motion = openMotion(editor);
        // Refine asks for a lasso first
        click(motion, R.id.btnEraser);
        // Refine before any lasso starts nothing.
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        Intent intent = lassoAndRefine(editor, motion);
        // The cut screen's left bound of the part; -1 if the extra is absent.
        int left = intent.getIntExtra("boundLeft", -1);

        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        Intent result = saveCut(cut);
        // Hands the cut screen's result code and data back to the editor, as the platform would on
        // return. The fragment then marks the view cropped and shows its footer.
        shadowOf(editor).receiveResult(intent, shadowOf(cut).getResultCode(), result);
        TestEditor.idle();
        assertTrue(motion.drawView.cropped);
        assertEquals(View.VISIBLE, motion.footerLayout.getVisibility());

        // The copy count reads 5 at first and 1 at progress 0.
        assertEquals("5", motion.countText.getText().toString());
        motion.seekBar.setProgress(0);
        assertEquals("1", motion.countText.getText().toString());

        View demo = motion.rootView.findViewById(R.id.btnDemo);
        // Demo is pressed only while the finger is down; lifting clears it.
        demo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(motion.drawView.demoPressed);
        demo.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
        assertFalse(motion.drawView.demoPressed);

        // historyList holds the photo before applying at index 0, and the applied result at index
        // 1.
        Bitmap before = editor.historyList.get(0);
        // A row 10 pixels below the part's top bound, inside the lasso.
        int y = motion.drawView.getBoundTop() + 10;
        click(motion, R.id.button_apply_action);
        Bitmap applied = editor.historyList.get(1);
        // The copies trail to the left of the part
        assertNotEquals(before.getPixel(left - 5, y), applied.getPixel(left - 5, y));
        assertEquals(before.getPixel(195, y), applied.getPixel(195, y));
        // Applying also closes the tool.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("motionFragment"));
    }

    @Test
    public void cancellingARefinedPartGivesCropThePhoto() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        MotionEraseFragment motion = openMotion(editor);
        Intent intent = lassoAndRefine(editor, motion);
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, intent).setup().get();
        shadowOf(editor).receiveResult(intent, shadowOf(cut).getResultCode(), saveCut(cut));
        TestEditor.idle();
        click(motion, R.id.button_cancel_action);

        // Crop receives a file path, and the decoded image is 200 by 150 after the refined part is
        // cancelled.
        editor.openCrop();
        Bitmap handed = BitmapFactory.decodeFile(shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("path"));
        assertEquals(200, handed.getWidth());
        assertEquals(150, handed.getHeight());
    }

    @Test
    public void nothingAppliedWithoutARefinedPart() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        MotionEraseFragment motion = openMotion(editor);
        // Leaving the cut screen without saving gives nothing
        shadowOf(editor).receiveResult(lassoAndRefine(editor, motion), Activity.RESULT_CANCELED, null);
        assertFalse(motion.drawView.cropped);
        // Reset empties the lasso points.
        click(motion, R.id.btnReset);
        assertTrue(motion.drawView.pathPoints.isEmpty());

        // Apply with no refined part, cancel, and Back's discard all close the tool
        click(motion, R.id.button_apply_action);
        // A back-stack count of 0 means the tool closed.
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        click(openMotion(editor), R.id.button_cancel_action);
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        openMotion(editor);
        // Back asks with an AlertDialog; its positive button discards the work and closes the
        // tool.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertEquals(0, editor.getSupportFragmentManager().getBackStackEntryCount());
        // Nothing was added to history by any of the three exits.
        assertEquals(1, editor.historyList.size());
    }
}
