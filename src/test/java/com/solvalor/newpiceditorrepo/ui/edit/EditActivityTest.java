/*
 * Drives EditActivity under Robolectric through launch, menus, history, dialogs, saving and
 * hand-offs to other screens, checking the resulting bitmaps, view visibility and started intents.
 * Most tests start from TestEditor.open with a launch code. Code 0 gives the full editor on a
 * 200x150 photo, as the size checks show, while other codes go straight into one tool. Background
 * work is awaited by waitFor, which pumps the main looper between short sleeps, and rows are
 * clicked through clickItem, which lays out a list row before clicking it. Tools that run in other
 * activities get and return pictures through the app-private file named temp or another named file
 * there.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.beauty.activity.VelneViaActivity;
import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;
import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.editor.core.util.FolderPaths;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    /** Runs the main looper until the condition holds (AsyncTasks run on a background thread). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times with a 10 ms sleep each, so about three seconds plus looper work
        // before giving up. Idling before each sleep lets results posted from background threads
        // reach the main thread.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            TestEditor.idle();
            Thread.sleep(10);
        }
        // Checks once more after the loop so a condition that never held fails here, with a clear
        // message, and not in a later assertion.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Scrolls the list to the item and clicks it as a finger would. */
    static void clickItem(RecyclerView list, int position) {
        // Scrolling first matters because RecyclerView only binds view holders for rows that are
        // laid out; without it, a far position would have no holder.
        list.scrollToPosition(position);
        TestEditor.idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("item " + position + " not laid out", holder);
        // performClick goes through the row's click listener as a tap would. Idling afterwards
        // lets any posted fragment transaction or dialog show before the caller asserts.
        holder.itemView.performClick();
        TestEditor.idle();
    }

    /**
     * Finds a menu row by comparing each item's title with the string resource, so tests don't
     * rely on menu order. A missing title fails with an AssertionError naming it.
     */
    static int menuPosition(EditActivity editor, int titleRes) {
        for (int i = 0; i < editor.menuItems.size(); i++) {
            if (editor.menuItems.get(i).title.equals(editor.getString(titleRes))) {
                return i;
            }
        }
        throw new AssertionError("no menu item " + editor.getString(titleRes));
    }

    static Intent startedShare(EditActivity editor) throws InterruptedException {
        // The editor finishes itself after handing off to the share screen, so once isFinishing
        // holds, the save has run and the start intent is recorded.
        waitFor(editor::isFinishing);
        // getNextStartedActivity takes the intent off the shadow's queue, so a second call would
        // return the next one or null.
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        return share;
    }

    @Test
    public void opensThePhotoCappedAndRotatedWithTheMenu() throws Exception {
        // Builds the launch intent by hand, not through TestEditor, so the photo size and an
        // orientation extra of 90 can be chosen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("path", TestEditor.writePhoto(2000, 1500).getPath());
        intent.putExtra("orientation", 90);
        // setup() runs create, start and resume; the idle after it lets the photo loading finish.
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        TestEditor.idle();
        // 2000x1500 is capped to 1000x750, then turned a quarter to 750x1000.
        assertEquals(750, editor.currentBitmap.getWidth());
        assertEquals(1000, editor.currentBitmap.getHeight());
        // Turned clockwise: the photo's bottom-left corner (no red, full green) is now top-left.
        int corner = editor.currentBitmap.getPixel(0, 0);
        assertEquals(0, Color.red(corner));
        assertTrue(Color.green(corner) > 240);
        // Only the loaded photo is in history, and the undo and redo masks both show while neither
        // step is possible.
        assertEquals(1, editor.historyList.size());
        assertEquals(View.VISIBLE, editor.undoMask.getVisibility());
        assertEquals(View.VISIBLE, editor.redoMask.getVisibility());
        assertEquals(View.GONE, editor.maskView.getVisibility());
        assertEquals(editor.cropView, editor.editorLayout.getChildAt(0));
        assertEquals(9, editor.menuRecycler.getAdapter().getItemCount());
        assertEquals(editor.getString(R.string.tools), editor.menuItems.get(0).title);
        assertEquals(12, editor.toolsRecycler.getAdapter().getItemCount());
    }

    @Test
    public void menuItemOpensItsToolAndBackClosesIt() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // Opening a tool from the menu adds a fragment under a fixed tag, and the loading dialog
        // must be gone once that fragment is visible.
        clickItem(editor.menuRecycler, menuPosition(editor, R.string.tilt_shift));
        Fragment tool = editor.getSupportFragmentManager().findFragmentByTag("tiltShiftFragment");
        assertNotNull(tool);
        assertTrue(tool.isVisible());
        assertFalse(editor.loadingDialog.isShowing());

        // Back with a tool open only removes that fragment. The discard prompt comes only when no
        // tool is open, as the discard test shows.
        editor.onBackPressed();
        TestEditor.idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("tiltShiftFragment"));
        assertFalse(editor.isFinishing());

        // Outline gets the photo fitted into 512 px, centred on a 642 px square.
        clickItem(editor.menuRecycler, menuPosition(editor, R.string.border_bitmap));
        Bitmap framed = editor.borderBitmapFragment.bitmap;
        // A 200x150 photo scales by 2.56 to 512x384, so on the 642 square it starts at x =
        // (642-512)/2 = 65 and y = (642-384)/2 = 129. Pixels one step outside those edges are
        // transparent and one step inside are opaque.
        assertEquals(642, framed.getWidth());
        assertEquals(0, Color.alpha(framed.getPixel(64, 321)));
        assertEquals(255, Color.alpha(framed.getPixel(66, 321)));
        assertEquals(0, Color.alpha(framed.getPixel(321, 128)));
        assertEquals(255, Color.alpha(framed.getPixel(321, 130)));
    }

    @Test
    public void undoAndRedoMoveThroughTheHistory() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // Samples a pixel before the edit so the undo can be compared against it.
        int original = editor.currentBitmap.getPixel(10, 10);
        Bitmap red = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // pushHistory makes the red bitmap current, and after that the undo mask is hidden.
        editor.pushHistory(red);
        TestEditor.idle();
        assertEquals(Color.RED, editor.currentBitmap.getPixel(10, 10));
        assertEquals(View.INVISIBLE, editor.undoMask.getVisibility());

        // Undo and redo clicks are checked with no idle in between, so they must change
        // currentBitmap at once.
        editor.undoButton.performClick();
        assertEquals(original, editor.currentBitmap.getPixel(10, 10));
        assertEquals(View.VISIBLE, editor.undoMask.getVisibility());
        assertEquals(View.INVISIBLE, editor.redoMask.getVisibility());
        // Undo at the first entry does nothing.
        editor.undoButton.performClick();
        // The size is 1 here even though red can still be redone, so the list holds entries only
        // up to the current one.
        assertEquals(1, editor.historyList.size());

        editor.redoButton.performClick();
        assertEquals(Color.RED, editor.currentBitmap.getPixel(10, 10));
        assertEquals(View.VISIBLE, editor.redoMask.getVisibility());

        // A new edit after an undo drops what could have been redone.
        editor.undoButton.performClick();
        Bitmap blue = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        editor.pushHistory(blue);
        editor.redoButton.performClick();
        // Size 2 with blue current shows that the redo after the blue push did nothing: pushing
        // blue dropped red.
        assertEquals(2, editor.historyList.size());
        assertEquals(Color.BLUE, editor.currentBitmap.getPixel(10, 10));
        // The file tools read the current picture from the temp file.
        waitFor(() -> {
            Bitmap temp = BitmapFactory.decodeFile(editor.imagePath);
            return temp != null && temp.getPixel(10, 10) == Color.BLUE;
        });
    }

    @Test
    public void discardAsksThenClosesWithoutSaving() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.cancelButton.performClick();
        TestEditor.idle();
        // The discard prompt is an AppCompat AlertDialog, so it is read through ShadowDialog. The
        // resize test reads a platform dialog through ShadowAlertDialog instead.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(editor.getString(R.string.discard_unsave_change),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the prompt and leaves the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEditor.idle();
        assertFalse(editor.isFinishing());

        // Back with no tool open asks the same.
        editor.onBackPressed();
        TestEditor.idle();
        dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.discard), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        assertTrue(editor.isFinishing());
        // Discarding finishes the editor without starting share or any other activity.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void saveWritesAPngAndOpensTheShareScreen() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        editor.saveButton.performClick();
        // KEY_CHOOSE carries the saved file's path to the share screen.
        Intent share = startedShare(editor);
        File saved = new File(share.getStringExtra("KEY_CHOOSE"));
        // The file goes into the save folder named by a string resource under
        // FolderPaths.ROOT_DIR.
        assertEquals(new File(FolderPaths.ROOT_DIR, editor.getString(R.string.save_folder)), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".png"));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which is enough to check the MIME type and the
        // 200 px width without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(200, options.outWidth);
    }

    @Test
    public void aSaveThatCannotWriteStaysInTheEditor() throws Exception {
        // Puts an empty plain file where the save folder should be, so the save cannot create the
        // folder or write into it.
        File folder = new File(FolderPaths.ROOT_DIR, RuntimeEnvironment.getApplication().getString(R.string.save_folder));
        deleteTree(folder);
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        try {
            EditActivity editor = TestEditor.open(0).get();
            editor.saveButton.performClick();
            // The failure shows as a toast with this exact text. It is polled because the save
            // runs off the main thread.
            waitFor(() -> "Cannot save this photo".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(editor.isFinishing());
            assertNull(shadowOf(editor).getNextStartedActivity());
        } finally {
            // Removes the blocking file so later tests can create the real folder.
            folder.delete();
        }
    }

    static void deleteTree(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion stops there
        // and only the delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Test
    public void resizeDialogKeepsTheAspectAndResizes() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // The resize dialog is a platform AlertDialog filled with the current size, 200 by 150.
        editor.showResizeDialog();
        TestEditor.idle();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText width = dialog.findViewById(R.id.edtWidth);
        EditText height = dialog.findViewById(R.id.edtHeight);
        assertEquals("200", width.getText().toString());
        assertEquals("150", height.getText().toString());
        // The width field gets focus before the edit, as it would when a user types in it. At
        // 200x150, a width of 100 gives a height of 100*150/200 = 75.
        width.requestFocus();
        width.setText("100");
        assertEquals("75", height.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        // Confirming pushes the resized bitmap as a second history entry and keeps the editor
        // open.
        assertEquals(2, editor.historyList.size());
        assertEquals(100, editor.currentBitmap.getWidth());
        assertEquals(75, editor.currentBitmap.getHeight());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void toolsItemTogglesTheGridAndAGridItemOpensItsTool() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        // The Tools menu row toggles the tool grid card: the first click shows it and the second
        // hides it.
        clickItem(editor.menuRecycler, menuPosition(editor, R.string.tools));
        assertEquals(View.VISIBLE, editor.toolsCard.getVisibility());
        assertFalse(editor.loadingDialog.isShowing());
        clickItem(editor.menuRecycler, menuPosition(editor, R.string.tools));
        assertEquals(View.GONE, editor.toolsCard.getVisibility());

        clickItem(editor.menuRecycler, menuPosition(editor, R.string.tools));
        // Grid cell 10 closes the card and shows an alert dialog.
        clickItem(editor.toolsRecycler, 10);
        assertEquals(View.GONE, editor.toolsCard.getVisibility());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Crop opens its screen on the current picture (the temp file).
        waitFor(() -> editor.imagePath.endsWith("temp"));
        clickItem(editor.menuRecycler, menuPosition(editor, R.string.tools));
        clickItem(editor.toolsRecycler, 0);
        // Crop is started for a result, with the temp file's full path in the app files directory
        // as its path extra.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(editor.getFileStreamPath("temp").getPath(), crop.getStringExtra("path"));
    }

    @Test
    public void singleToolLaunchSavesTheFirstResultAndGoesToShare() throws Exception {
        EditActivity editor = TestEditor.open(213).get();
        // With launch code 213 the resize dialog is already open after launch, and maskView shows
        // over the editor.
        assertEquals(View.VISIBLE, editor.maskView.getVisibility());
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText width = dialog.findViewById(R.id.edtWidth);
        width.requestFocus();
        width.setText("80");
        // The confirmed width of 80 is saved and handed to share at once, not kept as an edit in
        // the session.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = startedShare(editor);
        assertEquals(80, BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getWidth());
    }

    @Test
    public void singleToolLaunchEndsWhenTheToolIsCancelled() throws Exception {
        EditActivity resize = TestEditor.open(213).get();
        // Cancelling the resize dialog in this launch mode finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestEditor.idle();
        assertTrue(resize.isFinishing());

        // An activity tool (crop) that comes back without a result ends the session too.
        EditActivity crop = TestEditor.open(201).get();
        // Launch code 201 starts the crop screen for a result with request code 12.
        assertEquals(12, shadowOf(crop).getNextStartedActivityForResult().requestCode);
        // A photo picker cancelled inside a tool leaves the session open.
        crop.onActivityResult(835, Activity.RESULT_CANCELED, null);
        crop.onActivityResult(8228, Activity.RESULT_CANCELED, null);
        assertFalse(crop.isFinishing());
        // Only a cancelled result for the crop request code 12 ends the session.
        crop.onActivityResult(12, Activity.RESULT_CANCELED, null);
        assertTrue(crop.isFinishing());

        // A crop that comes back with a result through the temp file is saved and shared.
        EditActivity cropped2 = TestEditor.open(201).get();
        // Reuses the crop variable, while the lambda below needs the effectively final cropped2.
        crop = cropped2;
        waitFor(() -> cropped2.imagePath.endsWith("temp"));
        Bitmap cropped = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        // Writes a 50x40 PNG into temp as the crop screen would, then delivers RESULT_OK with an
        // empty intent. The shared width of 50 shows the result came through the file, not the
        // intent.
        try (FileOutputStream out = crop.openFileOutput("temp", 0)) {
            cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        crop.onActivityResult(12, Activity.RESULT_OK, new Intent());
        Intent share = startedShare(crop);
        assertEquals(50, BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getWidth());
    }

    @Test
    public void activityToolsGetTheCurrentPictureAndReturnThroughFiles() throws Exception {
        EditActivity editor = TestEditor.open(0).get();
        Bitmap red = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        editor.pushHistory(red);
        // Waits until the temp file holds the red bitmap and the image path points at it, so the
        // clone screen is handed the current picture.
        waitFor(() -> {
            Bitmap temp = BitmapFactory.decodeFile(editor.getFileStreamPath("temp").getPath());
            return temp != null && temp.getPixel(0, 0) == Color.RED && editor.imagePath.endsWith("temp");
        });
        editor.showClone();
        // showClone starts CloneImageActivity at once with request code 21.
        ShadowActivity.IntentForResult clone = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(21, clone.requestCode);
        assertEquals(CloneImageActivity.class.getName(), clone.intent.getComponent().getClassName());
        assertEquals(Color.RED, BitmapFactory.decodeFile(clone.intent.getStringExtra("path")).getPixel(0, 0));

        editor.showStretch();
        // Stretch starts asynchronously, so the test waits for its intent and then idles so the
        // loading dialog can close.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult stretch = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(999, stretch.requestCode);
        assertEquals(StretchActivity.class.getName(), stretch.intent.getComponent().getClassName());
        TestEditor.idle();
        assertFalse(editor.loadingDialog.isShowing());
        // Writes a 90x150 result into temp. RESULT_OK for request 999 reads it and pushes it as a
        // third history entry, and the editor stays open.
        try (FileOutputStream out = editor.openFileOutput("temp", 0)) {
            Bitmap.createBitmap(90, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.onActivityResult(999, Activity.RESULT_OK, new Intent());
        assertEquals(3, editor.historyList.size());
        assertEquals(90, editor.currentBitmap.getWidth());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void bodyToolLaunchGetsTheTempFileAndItsResultIsShared() throws Exception {
        EditActivity editor = TestEditor.open(217).get();
        // Launch code 217 starts VelneViaActivity for a result with request code 88, a true
        // ShowAds extra and the 200 px photo's file as its path extra.
        waitFor(() -> shadowOf(editor).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult body = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(88, body.requestCode);
        assertEquals(VelneViaActivity.class.getName(), body.intent.getComponent().getClassName());
        assertTrue(body.intent.getBooleanExtra("ShowAds", false));
        assertEquals(200, BitmapFactory.decodeFile(body.intent.getStringExtra("path")).getWidth());
        TestEditor.idle();
        assertFalse(editor.loadingDialog.isShowing());

        // The tool's result is a file name in the Result_Image_URI extra. The editor shares that
        // picture and then deletes the file.
        try (FileOutputStream out = editor.openFileOutput("body_result.png", 0)) {
            Bitmap.createBitmap(120, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        editor.onActivityResult(88, Activity.RESULT_OK, new Intent().putExtra("Result_Image_URI", "body_result.png"));
        Intent share = startedShare(editor);
        assertEquals(120, BitmapFactory.decodeFile(share.getStringExtra("KEY_CHOOSE")).getWidth());
        assertFalse(editor.getFileStreamPath("body_result.png").exists());
    }

    @Test
    public void fullEditorLaunchCodesOpenTheToolAndKeepTheSession() throws Exception {
        EditActivity editor = TestEditor.open(102).get();
        // Code 102 opens the sticker fragment inside the full editor with no mask, unlike the
        // single-tool codes.
        assertTrue(editor.getSupportFragmentManager().findFragmentByTag("stickerFragment").isVisible());
        assertEquals(View.GONE, editor.maskView.getVisibility());
        editor.pushHistory(Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888));
        // Sleeps and idles to let any background save run, then checks that a pushed edit neither
        // finishes the editor nor starts share.
        Thread.sleep(300);
        TestEditor.idle();
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }
}
