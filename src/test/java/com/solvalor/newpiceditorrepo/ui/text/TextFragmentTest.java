/*
 * Checks the text tool. An empty text is refused with a toast, a chosen font and colour are
 * applied to the edit box, and adding the text places one sticker whose bitmap holds pixels of
 * that colour. Colour presence is measured by counting exact ARGB matches, before and after apply.
 * The second test shows that both cancel and the system back key close the tool without a history
 * push.
 */
package com.solvalor.newpiceditorrepo.ui.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.editor.overlay.StickerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TextFragmentTest {

    /**
     * Counts pixels equal to color in every channel, alpha included, so blended edge pixels do not
     * count.
     */
    static int countColor(Bitmap bitmap, int color) {
        int count = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == color) {
                    count++;
                }
            }
        }
        return count;
    }

    /** Text tool: a typed text in the chosen font and colour becomes a sticker; apply draws it. */
    @Test
    public void typedTextIsPlacedAndApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.showTextTool();
        TestEditor.idle();
        TextFragment tool = (TextFragment) editor.getSupportFragmentManager().findFragmentByTag("textFragment");
        assertNotNull(tool.stickerArea);
        View view = tool.getView();

        // an empty text is refused
        view.findViewById(R.id.btnAddText).performClick();
        assertEquals(editor.getString(R.string.text_sticker_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(0, tool.textAndStickerViewContainer.getChildCount());

        RecyclerView fonts = tool.fontList;
        assertEquals(3, fonts.getAdapter().getItemCount());
        // Laid out by hand at 1000x200 so that position 2 has a view holder to click.
        fonts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        fonts.layout(0, 0, 1000, 200);
        fonts.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(tool.typeface, tool.editText.getTypeface());
        assertEquals(2, tool.fontAdapter.selectedIndex);

        ViewGroup colors = (ViewGroup) view.findViewById(R.id.llStickerColors);
        // The colour row is read by child index; child 2 must set Color.RED.
        colors.getChildAt(2).performClick();
        assertEquals(Color.RED, tool.textColor);

        tool.editText.setText("Hi\nthere");
        view.findViewById(R.id.btnAddText).performClick();
        TestEditor.idle();
        assertEquals(1, tool.textAndStickerViewContainer.getChildCount());
        StickerView sticker = (StickerView) tool.textAndStickerViewContainer.getChildAt(0);
        Bitmap text = sticker.getSavedStickerBitmap();
        // A two-line text gives well over 20 exact red pixels, and the box is cleared after
        // adding.
        assertTrue(countColor(text, Color.RED) > 20);
        assertEquals("", tool.editText.getText().toString());

        int before = editor.historyList.size();
        view.findViewById(R.id.btnStickerApply).performClick();
        TestEditor.idle();
        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        // The threshold after apply is lower, at 5. The entry before must have no red at all, so
        // any red comes from the text.
        assertTrue(countColor(result, Color.RED) > 5);
        assertEquals(0, countColor(editor.historyList.get(before - 1), Color.RED));
        assertTrue(!tool.isAdded());
    }

    /** Cancel (and system back) leaves the photo as it was. */
    @Test
    public void cancelKeepsThePhoto() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.showTextTool();
        TestEditor.idle();
        TextFragment tool = (TextFragment) editor.getSupportFragmentManager().findFragmentByTag("textFragment");
        tool.editText.setText("Hi");
        tool.getView().findViewById(R.id.btnAddText).performClick();
        // Taken after adding the text, so cancel must leave this count as it is.
        int before = editor.historyList.size();
        tool.getView().findViewById(R.id.btnStickerCancel).performClick();
        TestEditor.idle();
        assertTrue(!tool.isAdded());
        assertEquals(before, editor.historyList.size());

        editor.showTextTool();
        TestEditor.idle();
        // With the tool reopened, back must also close it and push nothing.
        editor.onBackPressed();
        TestEditor.idle();
        assertTrue(!editor.textFragment.isAdded());
        assertEquals(before, editor.historyList.size());
    }
}
