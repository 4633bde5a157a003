/*
 * Tests the stretch screen as a child activity of the editor. Setup calls showStretch, polls until
 * the editor has started an activity for result with request 999, and builds StretchActivity from
 * that intent. Helpers read the image view's result through a callback, drag a finger across the
 * middle, and click menu items or buttons, idling after each. Results return to the editor through
 * a "temp" file and a hand call to onActivityResult.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class StretchActivityTest {
    EditActivity editor;
    StretchActivity stretch;
    /**
     * A one-element array, so the lambda in shown() can store the bitmap it is handed.
     */
    Bitmap[] result = new Bitmap[1];

    /** The stretch screen opened from the editor (the photo saved to "temp", request 999). */
    @Before
    public void openStretch() throws Exception {
        editor = TestEditor.open(0).get();
        editor.showStretch();
        ShadowActivity.IntentForResult started = null;
        // The start happens after queued work, so the loop sleeps 20 ms and idles up to 100 times,
        // about two seconds. If nothing starts, started stays null and the next line throws.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            TestEditor.idle();
            started = shadowOf(editor).getNextStartedActivityForResult();
        }
        assertEquals(999, started.requestCode);
        stretch = Robolectric.buildActivity(StretchActivity.class, started.intent).setup().get();
        TestEditor.idle();
    }

    Bitmap shown() {
        // Returns whatever the callback stored, so this relies on the callback running before
        // getResultBitmap returns.
        stretch.imageView.getResultBitmap(bitmap -> result[0] = bitmap);
        return result[0];
    }

    /** A finger drag from the middle of the image, in two moves. */
    void stroke(float dx) {
        View view = stretch.imageView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // The positions are x, x + dx/2, x + dx and x + dx for down, two moves and up. With dx
            // 30, the finger sits 0, 15, 30 and 30 pixels right of centre.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], x + dx * Math.min(i, 2) / 2f, y, 0));
        }
        TestEditor.idle();
    }

    void menu(int position) {
        click(stretch.menuRecycler.findViewHolderForAdapterPosition(position).itemView);
    }

    void click(View view) {
        view.performClick();
        TestEditor.idle();
    }

    @Test
    public void forwardStrokeIsUndoneRedoneAndReturnedToTheEditor() {
        Bitmap original = shown();
        assertTrue(original.sameAs(editor.currentBitmap));
        // A visible undo mask means there is nothing to undo yet. After one stroke, the undo mask
        // hides and the redo mask shows.
        assertEquals(View.VISIBLE, stretch.undoMask.getVisibility());
        stroke(30);
        Bitmap pushed = shown();
        assertFalse(pushed.sameAs(original));
        assertEquals(View.INVISIBLE, stretch.undoMask.getVisibility());
        assertEquals(View.VISIBLE, stretch.redoMask.getVisibility());

        click(stretch.undoButton);
        assertTrue(shown().sameAs(original));
        // After undo the redo mask hides, so redo becomes available.
        assertEquals(View.INVISIBLE, stretch.redoMask.getVisibility());
        click(stretch.redoButton);
        assertTrue(shown().sameAs(pushed));
        // The grid toggle changes the rendered result, and a second click restores it exactly.
        click(stretch.gridButton);
        assertFalse(shown().sameAs(pushed));
        click(stretch.gridButton);
        assertTrue(shown().sameAs(pushed));

        int size = editor.historyList.size();
        click(stretch.doneButton);
        assertTrue(stretch.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(stretch).getResultCode());
        // Done writes a bitmap equal to the stroked one into the temp file. The editor, told by
        // hand with request 999, then pushes a bitmap equal to it.
        assertTrue(BitmapFactory.decodeFile(stretch.getFileStreamPath("temp").getPath()).sameAs(pushed));
        editor.onActivityResult(999, Activity.RESULT_OK, null);
        assertEquals(size + 1, editor.historyList.size());
        assertTrue(editor.historyList.get(size).sameAs(pushed));
    }

    @Test
    public void menuPicksTheBrushAndTheBarItsSizeOrStrength() {
        Bitmap original = shown();
        menu(3);
        assertEquals(1, stretch.mode);
        stretch.pointSeekBar.setProgress(50);
        // At progress 50 the radius reads 150, and it stays 150 after switching to Bloat, where
        // the same bar sets strength instead: progress -50 gives a strength of 0.02.
        assertEquals(150f, stretch.radius, 0.01f);
        menu(1);
        assertEquals(StretchActivity.StretchMode.Bloat, stretch.stretchMode);
        stretch.pointSeekBar.setProgress(-50);
        assertEquals(0.02f, stretch.strength, 0.001f);
        assertEquals(150f, stretch.radius, 0.01f);
        stretch.pointSeekBar.setProgress(50);
        stroke(2);
        Bitmap bloated = shown();
        assertFalse(bloated.sameAs(original));
        menu(2);
        assertEquals(StretchActivity.StretchMode.Wrinkle, stretch.stretchMode);
        stroke(2);
        assertFalse(shown().sameAs(bloated));
        menu(4);
        assertEquals(StretchActivity.StretchMode.Restore, stretch.stretchMode);
        assertEquals(View.VISIBLE, stretch.restoreFooter.getVisibility());
        // Restore at full strength makes the shown bitmap equal the original again, undoing both
        // the Bloat and Wrinkle strokes.
        stretch.stretchSeekBar.setProgress(100);
        assertTrue(shown().sameAs(original));
    }

    @Test
    public void compareShowsTheOriginalAndCancelLeavesWithoutResult() {
        View demo = stretch.findViewById(R.id.btnDemo);
        // Holding the compare button hides the edited image and shows demoImage; releasing it
        // shows the image again.
        demo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.INVISIBLE, stretch.imageView.getVisibility());
        assertTrue(stretch.demoImage.isShown());
        demo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.VISIBLE, stretch.imageView.getVisibility());

        int size = editor.historyList.size();
        click(stretch.cancelButton);
        assertTrue(stretch.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(stretch).getResultCode());
        // A cancelled result must leave the history size unchanged and the editor open.
        editor.onActivityResult(999, Activity.RESULT_CANCELED, null);
        assertEquals(size, editor.historyList.size());
        assertFalse(editor.isFinishing());

        // with no picture saved for it the screen closes at once
        stretch.deleteFile("temp");
        // With temp deleted, an activity built without an intent finishes during create.
        assertTrue(Robolectric.buildActivity(StretchActivity.class).create().get().isFinishing());
    }
}
