/*
 * Robolectric tests of the colour splash tool, reached through the editor's colorSplashFragment
 * after showColorSplash. One test checks that cancel closes the tool but not the editor, that a
 * brush stroke restores the photo's colour only along its path, and that apply pushes the result
 * bitmap itself as history entry 1. The other opens an editor that starts in the tool and checks
 * that confirming the discard dialog finishes the editor with only its first entry.
 */
package app.editor.core.ui.splash;

import static org.junit.Assert.*;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.brush.BrushFragmentTest;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class ResultHolderTest {

    static ResultHolder open(EditActivity editor) {
        editor.showColorSplash();
        TestEditor.idle();
        return editor.colorSplashFragment;
    }

    @Test
    public void brushBringsColourBackApplyPushesCloseDrops() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap photo = editor.currentBitmap;
        ResultHolder fragment = open(editor);
        fragment.getView().findViewById(R.id.buttonCancel).performClick();
        TestEditor.idle();
        assertFalse(fragment.isAdded());
        assertFalse(editor.isFinishing());

        fragment = open(editor);
        // A pixel away from the stroke. Its red and blue match within 2, so the preview starts
        // grey there.
        int grey = fragment.result.getPixel(180, 20);
        assertEquals(Color.red(grey), Color.blue(grey), 2);
        // A horizontal stroke across y 75 from x 20 to 180, in the preview view's coordinates.
        BrushFragmentTest.stroke(fragment.imgPreview, 20, 75, 180, 75);
        assertEquals(photo.getPixel(100, 75), fragment.result.getPixel(100, 75));
        assertEquals(grey, fragment.result.getPixel(180, 20));
        fragment.getView().findViewById(R.id.buttonApply).performClick();
        TestEditor.idle();
        assertFalse(fragment.isAdded());
        // The same object, not an equal copy, placed right after the original photo.
        assertSame(fragment.result, editor.historyList.get(1));
    }

    @Test
    public void discardDialogEndsASplashOnlySession() throws Exception {

        EditActivity editor = TestEditor.open(215).get();
        ResultHolder fragment = (ResultHolder) editor.getSupportFragmentManager().findFragmentByTag("colorSplash");
        editor.onBackPressed();
        TestEditor.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertFalse(fragment.isAdded());
        assertTrue(editor.isFinishing());
        assertEquals(1, editor.historyList.size());
    }
}
