/*
 * Exercises the sticker tool end to end. It opens the editor, picks the second pager page and taps
 * two grid items to add stickers. It then sends synthetic touch events to the container and to one
 * sticker to move, scale, delete and pinch. Each gesture is checked by mapping bitmap points
 * through the sticker's matrix with shown() before and after. Apply must push one history bitmap
 * whose pixel under the remaining sticker matches the sticker bitmap. A second test opens the
 * editor with request 218, where the tool is already visible and cancel finishes the editor.
 */
package com.solvalor.newpiceditorrepo.ui.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.overlay.StickerView;

import com.squareup.picasso.PicassoProvider;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.sticker.StickerChildFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class StickerFragmentTest {

    /**
     * Sends one single-pointer event whose down time and event time are both now, then recycles it
     * once dispatch is done.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Builds a two-pointer event with pointer ids 0 and 1 at the given coordinates. For
     * POINTER_DOWN the caller must shift the pointer index into the action itself.
     */
    static void pinch(View view, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        ids[1].id = 1;
        at[0].x = x0;
        at[0].y = y0;
        at[1].x = x1;
        at[1].y = y1;
        long now = SystemClock.uptimeMillis();
        // The arguments after the coordinates are meta state, button state, x and y precision of
        // 1, device id, edge flags, source and flags; all of them are zero except the precisions.
        MotionEvent event = MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Where the bitmap point (x, y) of the sticker is shown. */
    static float[] shown(StickerView sticker, float x, float y) {
        float[] point = {x, y};
        sticker.getStickerMatrix().mapPoints(point);
        return point;
    }

    /** Draws the sticker once, which places its delete and zoom icons. */
    static void draw(View view) {
        // Bitmap.createBitmap throws for a zero width or height, so a view that is not yet laid
        // out still gets a 1x1 canvas.
        view.draw(new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Registers the provider under the authority "picasso" before each test, so lookups of that
     * authority find it.
     */
    @Before
    public void picasso() {
        // the library's provider that the merged manifest would list
        Robolectric.setupContentProvider(PicassoProvider.class, "picasso");
    }

    /** Sticker tool: a tap in a pack adds a sticker, touch moves, scales, rotates and deletes it, apply draws it. */
    @Test
    public void stickerIsAddedMovedScaledDeletedAndApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.showStickerTool();
        TestEditor.idle();
        StickerFragment tool = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        assertNotNull(tool.stickerArea);
        // The pager holds two pages, and page 0 is titled colors. Page 1 holds the sticker grid
        // used below.
        assertEquals(2, tool.pager.getAdapter().getCount());
        assertEquals("colors", tool.pager.getAdapter().getPageTitle(0));
        tool.pager.setCurrentItem(1);
        TestEditor.idle();

        StickerChildFragment page = null;
        // Scans the child fragments for a resumed StickerChildFragment. If none is resumed, page
        // stays null and the next line throws a NullPointerException.
        for (Fragment child : tool.getChildFragmentManager().getFragments()) {
            if (child instanceof StickerChildFragment && child.isResumed()) {
                page = (StickerChildFragment) child;
            }
        }
        RecyclerView grid = page.recyclerView;
        // findViewHolderForAdapterPosition returns null for positions without a laid-out holder,
        // so the grid is first measured and laid out by hand at 1000x1000.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        // Item 1 is tapped before item 0. The assertions below expect the square shape as child 0,
        // and the later sticker selected and in edit mode.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imvCover).performClick();
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imvCover).performClick();
        TestEditor.idle();

        ViewGroup container = tool.textAndStickerViewContainer;
        assertEquals(2, container.getChildCount());
        StickerView first = (StickerView) container.getChildAt(0);
        StickerView sticker = (StickerView) container.getChildAt(1);
        assertEquals("stickers/shapes/square.png", first.path);
        assertTrue(sticker.inEditMode);
        assertTrue(!first.inEditMode);
        assertEquals(sticker, tool.selectedSticker);

        // move by one finger
        int w = sticker.getSavedStickerBitmap().getWidth();
        int h = sticker.getSavedStickerBitmap().getHeight();
        // This is the bitmap centre mapped to the screen. Dragging from it by (20, 10) must shift
        // the mapped centre by the same amount, within half a pixel.
        float[] center = shown(sticker, w / 2f, h / 2f);
        touch(container, MotionEvent.ACTION_DOWN, center[0], center[1]);
        touch(container, MotionEvent.ACTION_MOVE, center[0] + 20, center[1] + 10);
        touch(container, MotionEvent.ACTION_UP, center[0] + 20, center[1] + 10);
        float[] moved = shown(sticker, w / 2f, h / 2f);
        assertEquals(center[0] + 20, moved[0], 0.5f);
        assertEquals(center[1] + 10, moved[1], 0.5f);

        // the zoom icon at the bottom right scales around the centre
        draw(sticker);
        float[] corner = shown(sticker, w, h);
        touch(container, MotionEvent.ACTION_DOWN, corner[0], corner[1]);
        // This point is twice as far from the centre as the corner. With the centre at (100, 100)
        // and the corner at (130, 120), it is (160, 140), so the sticker should double in size and
        // the corner should follow the finger within a pixel.
        float[] far = {moved[0] + (corner[0] - moved[0]) * 2, moved[1] + (corner[1] - moved[1]) * 2};
        touch(container, MotionEvent.ACTION_MOVE, far[0], far[1]);
        touch(container, MotionEvent.ACTION_UP, far[0], far[1]);
        float[] scaled = shown(sticker, w, h);
        assertEquals(far[0], scaled[0], 1f);
        assertEquals(far[1], scaled[1], 1f);

        // the delete icon at the top left removes the selected sticker
        draw(sticker);
        float[] topLeft = shown(sticker, 0, 0);
        // A down on the mapped top-left, where drawing put the delete icon, is enough to remove
        // the selected sticker, clear the selection and drop its bitmap from stickerBitmaps.
        touch(container, MotionEvent.ACTION_DOWN, topLeft[0], topLeft[1]);
        assertEquals(1, container.getChildCount());
        assertEquals(first, container.getChildAt(0));
        assertNull(tool.selectedSticker);
        assertEquals(1, tool.stickerBitmaps.size());

        // on the other sticker, two fingers scale and rotate around their midpoint
        float[] mid = shown(first, w / 2f, h / 2f);
        // The fingers start 20 pixels apart on a horizontal line through mid and end 40 apart on a
        // vertical one. The gesture is therefore a scale by 2 and a turn of 90 degrees with the
        // midpoint fixed, and expected applies the same to the starting matrix.
        Matrix expected = first.getStickerMatrix();
        expected.postScale(2, 2, mid[0], mid[1]);
        expected.postRotate(90, mid[0], mid[1]);
        touch(first, MotionEvent.ACTION_DOWN, mid[0] - 10, mid[1]);
        // ACTION_POINTER_DOWN with index 1 shifted into the action bits tells the view that a
        // second finger went down.
        pinch(first, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), mid[0] - 10, mid[1], mid[0] + 10, mid[1]);
        pinch(first, MotionEvent.ACTION_MOVE, mid[0], mid[1] - 20, mid[0], mid[1] + 20);
        touch(first, MotionEvent.ACTION_UP, mid[0], mid[1] - 20);
        float[] got = shown(first, w, 0);
        float[] want = {w, 0};
        expected.mapPoints(want);
        assertEquals(want[0], got[0], 1f);
        assertEquals(want[1], got[1], 1f);

        int before = editor.historyList.size();
        Bitmap photo = editor.currentBitmap;
        tool.getView().findViewById(R.id.btnStickerApply).performClick();
        TestEditor.idle();
        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        StickerArea area = tool.stickerArea;
        // Converts screen to photo coordinates by subtracting the area offset and dividing by its
        // scale. For example, screen (260, 180) with left 60, top 30 and scale 2 is photo (100,
        // 75).
        float[] onPhoto = {(center[0] - area.left) / area.scale, (center[1] - area.top) / area.scale};
        int pixel = result.getPixel((int) onPhoto[0], (int) onPhoto[1]);
        int sample = first.getSavedStickerBitmap().getPixel(w / 2, h / 2);
        // OR-ing with 0xFF000000 forces both alphas to 255, so only the red, green and blue
        // channels are compared.
        assertEquals(sample | 0xFF000000, pixel | 0xFF000000);
        assertNotEquals(photo.getPixel((int) onPhoto[0], (int) onPhoto[1]), pixel);
        assertTrue(!tool.isAdded());
    }

    /** Launched alone (request 218), cancelling the tool leaves the editor. */
    @Test
    public void launchedAloneCancelLeavesTheEditor() throws Exception {
        // Request 218 opens the editor with the sticker tool already shown, without any call to
        // showStickerTool.
        EditActivity editor = TestEditor.open(218).get();
        StickerFragment tool = (StickerFragment) editor.getSupportFragmentManager().findFragmentByTag("stickerFragment");
        assertTrue(tool.isVisible());
        tool.getView().findViewById(R.id.btnStickerCancel).performClick();
        TestEditor.idle();
        assertTrue(editor.isFinishing());
    }
}
