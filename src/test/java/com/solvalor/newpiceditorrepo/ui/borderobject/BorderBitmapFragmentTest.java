package com.solvalor.newpiceditorrepo.ui.borderobject;

import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.same;
import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.click;
import static com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest.pickBlack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.appcompat.app.AlertDialog;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragmentTest;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class BorderBitmapFragmentTest {

    private static BorderBitmapFragment open(EditActivity editor) throws Exception {
        BorderFragmentTest.prepare();
        editor.showBorderBitmap();
        TestEditor.idle();
        // the copy task runs off the main thread and hands its bitmap back through the looper
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            TestEditor.idle();
        }
        return (BorderBitmapFragment) editor.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
    }

    /** Width 50 and a colour from the list: the trimmed photo with a 20 px outline enters history. */
    @Test
    public void outlineWidthAndColourAreApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        int before = editor.historyList.size();
        BorderBitmapFragment fragment = open(editor);

        fragment.seekBarHardness.setProgress(50);
        fragment.hardnessListener.onProgressChanged(fragment.seekBarHardness, 50, true);
        assertEquals("50", fragment.textHardness.getText().toString());
        // the third colour of the list
        click(fragment.reColor.getChildAt(2));
        click(fragment.getView().findViewById(R.id.btnNext));

        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        // the 200x150 photo is padded to 512x384 in the middle of 642x642, then outlined and trimmed
        assertEquals(512 + 40, result.getWidth(), 2);
        assertEquals(384 + 40, result.getHeight(), 2);
        same(Color.parseColor("#F44336"), result.getPixel(8, result.getHeight() / 2));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment"));
    }

    /** The default width 35 (14 px), the picker colour taken only on OK, and back pushing nothing and holding no view. */
    @Test
    public void defaultWidthPickerAndCancel() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        BorderBitmapFragment fragment = open(editor);
        assertEquals("35", fragment.textHardness.getText().toString());
        Bitmap outlined = fragment.borderView.getFinalBitmap();
        // the photo starts at x 65; the default outline reaches 14 px out from it, in white
        same(Color.WHITE, outlined.getPixel(65 - 10, 321));
        assertEquals(0, Color.alpha(outlined.getPixel(65 - 18, 321)));
        // a progress set by code, not by the user's drag, leaves the width alone
        fragment.seekBarHardness.setProgress(80);
        assertEquals(0, Color.alpha(fragment.borderView.getFinalBitmap().getPixel(65 - 18, 321)));

        click(fragment.btnPickerColor);
        AlertDialog dialog = pickBlack();
        same(Color.WHITE, fragment.borderView.getFinalBitmap().getPixel(65 - 10, 321));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        same(Color.BLACK, fragment.borderView.getFinalBitmap().getPixel(65 - 10, 321));

        int before = editor.historyList.size();
        editor.onBackPressed();
        TestEditor.idle();
        assertEquals(before, editor.historyList.size());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment"));
        assertNull(fragment.textHardness1);
        assertNull(fragment.textHardness2);
    }
}
