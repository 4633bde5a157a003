package com.solvalor.newpiceditorrepo.ui.border;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import com.squareup.picasso.PicassoProvider;

import app.editor.overlay.StickerView;
import beauty.shop.snowfall.photo.frames.R;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BorderFragmentTest {

    private static BorderFragment open(EditActivity editor) throws Exception {
        prepare();
        editor.showBorder();
        TestEditor.idle();
        return (BorderFragment) editor.getSupportFragmentManager().findFragmentByTag("borderFragment");
    }

    public static void same(int expected, int actual) {
        assertEquals(Integer.toHexString(expected), Integer.toHexString(actual));
    }

    /** Outer width and colour, inner width, Apply: the photo in history grows by the red border. */
    @Test
    public void outerAndInnerBorderAreApplied() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        int before = editor.historyList.size();
        BorderFragment border = open(editor);

        border.skbOuter.setProgress(40);
        assertEquals("40", border.tvOuterCount.getText().toString());
        click(border.btnOuterPick);
        // the outer picker opens at red; OK keeps it
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        border.skbInner.setProgress(20);
        click(border.buttonApply);

        assertEquals(before + 1, editor.historyList.size());
        Bitmap result = editor.historyList.get(before);
        // outer border 40% of a quarter of the shorter side (150): 15 px on each side
        assertEquals(230 * 180, result.getWidth() * result.getHeight());
        same(Color.RED, result.getPixel(0, 90));
        // the white inner border lies inside the photo's edge, the photo's middle is untouched
        same(Color.WHITE, result.getPixel(17, 90));
        same(Color.rgb(255 * 100 / 200, 255 * 75 / 150, 128), result.getPixel(115, 90));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("borderFragment"));
    }

    /** The third bar: corner radius outside, inner opacity inside; a cancelled picker changes nothing. */
    @Test
    public void radiusOpacityAndCancelledPicker() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        BorderFragment border = open(editor);
        border.skbOuter.setProgress(40);
        border.skbInner.setProgress(20);

        border.buttonInside.performClick();
        assertEquals("Opacity", border.tvRadius.getText().toString());
        border.skbRadius.setProgress(50);
        // the white inner border at half opacity over the photo
        int half = border.borderView.getBitmapFinal().getPixel(17, 90);
        assertEquals((255 + 127) / 2, Color.green(half), 3);

        border.buttonOutside.performClick();
        assertEquals("Radius", border.tvRadius.getText().toString());
        border.skbRadius.setProgress(100);
        assertEquals(0, Color.alpha(border.borderView.getBitmapFinal().getPixel(1, 1)));

        // a colour tapped in the inner picker shows at once; Cancel puts the kept one back
        int kept = border.borderView.getBitmapFinal().getPixel(17, 90);
        click(border.btnInnerPick);
        AlertDialog dialog = pickBlack();
        assertTrue(border.borderView.getBitmapFinal().getPixel(17, 90) != kept);
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        same(kept, border.borderView.getBitmapFinal().getPixel(17, 90));

        // Cancel leaves the tool and the history as it was
        int before = editor.historyList.size();
        click(border.buttonCancel);
        assertEquals(before, editor.historyList.size());
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("borderFragment"));
    }

    /** Opened on a photo sticker (type 12), Apply gives the sticker its bordered bitmap, not the history. */
    @Test
    public void borderOnPhotoStickerReplacesItsBitmap() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        prepare();
        editor.showPhotoFragment("", editor.currentBitmap);
        TestEditor.idle();
        AddPhotoDetailsFragment photo = (AddPhotoDetailsFragment) editor.getSupportFragmentManager().findFragmentByTag("photoFragment");
        StickerView sticker = photo.placeSticker(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), "");
        click(photo.getView().findViewById(R.id.btnPhotoBorder));
        BorderFragment border = (BorderFragment) editor.getSupportFragmentManager().findFragmentByTag("borderFragment");
        assertEquals(12, border.type);

        border.skbOuter.setProgress(40);
        int before = editor.historyList.size();
        click(border.buttonApply);
        assertEquals(before, editor.historyList.size());
        // 40% of a quarter of 40 px: 4 px of white round the photo
        assertEquals(48, sticker.getSavedStickerBitmap().getWidth());
        same(Color.WHITE, sticker.getSavedStickerBitmap().getPixel(1, 24));
        assertTrue(!border.isAdded());
    }

    /**
     * Starts Picasso through the provider this build's manifest does not list, and turns on
     * ButterKnife's one-click-per-turn flag, left off by a test that ends before the turn.
     */
    public static void prepare() throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class, "picasso");
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** A tap, then the looper turn that a user's next tap comes after. */
    public static void click(View view) {
        view.performClick();
        TestEditor.idle();
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Taps the second colour, black, of the picker in the latest dialog. */
    public static AlertDialog pickBlack() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View picker = ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        touch(picker, MotionEvent.ACTION_DOWN, picker.getWidth() / 4f, picker.getWidth() / 24f);
        touch(picker, MotionEvent.ACTION_UP, picker.getWidth() / 4f, picker.getWidth() / 24f);
        return dialog;
    }
}
