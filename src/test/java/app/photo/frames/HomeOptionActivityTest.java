/*
 * Robolectric tests for the home screen: the camera, the gallery pick from a pager page, the
 * saved-pictures strip, the album, the privacy policy, more apps, share and double-back exit.
 * Permission prompts are recorded by Robolectric as a started activity with the
 * REQUEST_PERMISSIONS action. answerPermissions checks the request code, clears that record and
 * replies with a result intent carrying the names and one answer per name. This drives the
 * activity's permission callback. Branches where no app can handle an intent are reached with
 * checkActivities(true) after the permissions are already granted, so no prompt interferes. The ad
 * configuration is kept offline before each test.
 */
package app.photo.frames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.AlbumActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.ads.nativeads.AdsFragmentTest;
import app.editor.core.util.FolderPaths;
import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class HomeOptionActivityTest {
    @Before
    public void setUp() {
        // Runs before every test.
        AdsFragmentTest.keepAdConfigOffline();
    }

    private static StartHomeActivity startHome() {
        // setup() drives create, start and resume; idling then flushes work posted during startup.
        StartHomeActivity activity = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        TestEditor.idle();
        return activity;
    }

    private static void grantStorageAndCamera() {
        // Grants every permission in PermissionCallbacks.cameraPermissions to the application, so
        // later clicks skip the prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionCallbacks.cameraPermissions);
    }

    private static void writePicture(File file, long modified) throws Exception {
        // Creates missing folders, writes a 30 by 20 PNG and stamps the modified time that the
        // strip's ordering is tested on.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
    }

    /** Checks that only the permissions were asked for (with this code) and answers as the system does. */
    private static void answerPermissions(Activity activity, int code, int answer) {
        // The last permission request must carry the expected code.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(code, request.requestCode);
        // The prompt shows up as exactly one started activity with the platform's
        // request-permissions action; the null check proves nothing else started alongside it.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Cleared so that later getNextStartedActivity calls see only what follows the answer.
        shadowOf(activity).clearNextStartedActivities();
        // One result per requested name, all set to the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        // Replies with the extras the platform uses for a permission result: the names that were
        // asked for and their results.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Camera asks for its permissions, sends the capture intent with the provider uri, and the photo opens. */
    @Test
    public void cameraPhotoOpensInTheEditor() throws Exception {
        StartHomeActivity activity = startHome();
        // Camera asks for permissions with code 10.
        activity.findViewById(R.id.btnCamera).performClick();
        // Refused: nothing starts, and the parked capture is dropped.
        answerPermissions(activity, 10, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Denial drops the parked action, leaving pendingAction10 null.
        assertNull(PermissionCallbacks.pendingAction10);

        activity.findViewById(R.id.btnCamera).performClick();
        answerPermissions(activity, 10, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // Capture starts with request code 509 and a read grant on the uri.
        assertEquals(509, capture.requestCode);
        assertTrue((capture.intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // The output uri is a content uri whose authority is the package name followed by
        // ".provider".
        assertEquals(activity.getPackageName() + ".provider", output.getAuthority());

        // The camera app writes the photo to the file behind that uri.
        File captured = new File(activity.getExternalFilesDir(null), "tmppic141218.jpg");
        // The uri's path ends in the file's name; the test writes a picture there itself, since no
        // camera app runs.
        assertTrue(output.getPath().endsWith("/tmppic141218.jpg"));
        writePicture(captured, 1000L);
        // Cleared so that the next started activity is the editor.
        shadowOf(activity).clearNextStartedActivities();
        // Null data: the activity reaches the photo through the file and not through the result
        // intent.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(captured.getAbsolutePath(), started.getStringExtra("path"));
        assertEquals(509, started.getIntExtra("request", 0));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        // The editor decodes the 30-pixel-wide picture written above.
        assertEquals(30, editor.currentBitmap.getWidth());

        // With no camera app there is a message instead.
        grantStorageAndCamera();
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException. The camera intent has no handler here, so the activity shows
        // a toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnCamera).performClick();
        assertEquals("No camera", ShadowToast.getTextOfLatestToast());
    }

    /** A tap on a pager page asks for storage, then picks a photo with request 105; its EXIF rotation goes to the editor. */
    @Test
    public void pagerPickOpensTheEditorWithTheRotation() throws Exception {
        StartHomeActivity activity = startHome();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // Jumps to page 2 without animation; idling lets its fragment view be created.
        pager.setCurrentItem(2, false);
        TestEditor.idle();
        PagerFragmentAdapter adapter = (PagerFragmentAdapter) pager.getAdapter();
        adapter.getItem(2).getView().findViewById(R.id.imv).performClick();
        // A pager page asks with code 8.
        answerPermissions(activity, 8, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(105, pick.requestCode);
        Intent inner = pick.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        shadowOf(activity).clearNextStartedActivities();

        // A picker that hands back a content uri with no file path: the image is copied first.
        File jpeg = new File(activity.getCacheDir(), "turned.jpg");
        try (OutputStream out = new FileOutputStream(jpeg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Uri uri = Uri.parse("content://picker.example/images/7");
        // The content resolver will return the JPEG's bytes for this uri, which has no file path
        // behind it.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new FileInputStream(jpeg));
        // A cancelled result starts nothing, even with data.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(uri));
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        // The editor gets a rotation of 90 and request 105. Its path holds a copy with the same
        // length as the source.
        assertEquals(90, started.getIntExtra("orientation", -1));
        assertEquals(105, started.getIntExtra("request", 0));
        assertEquals(jpeg.length(), new File(started.getStringExtra("path")).length());

        // With no gallery app there is a message instead.
        grantStorageAndCamera();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With storage already granted and no gallery able to resolve, Frame shows the no-gallery
        // toast.
        activity.findViewById(R.id.btnFrame).performClick();
        assertEquals(activity.getString(R.string.save_image_lib_no_gallery), ShadowToast.getTextOfLatestToast());
    }

    /** The strip lists the saved pictures oldest first and a tap opens one; with none it is hidden. */
    @Test
    public void creationsStripOpensASavedPicture() throws Exception {
        // The save folder is emptied first so that earlier files don't count; listFiles gives null
        // if the folder doesn't exist.
        File folder = new File(FolderPaths.ROOT_DIR, RuntimeEnvironment.getApplication().getString(R.string.save_folder));
        File[] old = folder.listFiles();
        if (old != null) {
            for (File file : old) {
                file.delete();
            }
        }
        // With no pictures, the creations view is GONE.
        assertEquals(View.GONE, startHome().findViewById(R.id.creationView).getVisibility());

        File newer = new File(folder, "a_newer.png");
        File older = new File(folder, "b_older.jpg");
        // The newer file gets the later modified time.
        writePicture(newer, 2_000_000L);
        writePicture(older, 1_000_000L);
        // A non-image file that the strip must skip, so only 2 items are listed.
        new File(folder, "notes.txt").createNewFile();
        StartHomeActivity activity = startHome();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.creationView).getVisibility());
        RecyclerView strip = activity.findViewById(R.id.rcvCreations);
        assertEquals(2, strip.getAdapter().getItemCount());
        // Oldest first puts the newer picture at position 1, and its path is the one sent to the
        // editor.
        strip.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), started.getStringExtra("path"));
        // Deleted so that later runs start with an empty folder.
        newer.delete();
        older.delete();
    }

    /** Album opens My creations at once; See all first asks for storage (code 9). */
    @Test
    public void albumAndSeeAllOpenMyCreations() {
        StartHomeActivity activity = startHome();
        // Album opens My creations with no permission prompt.
        activity.findViewById(R.id.btnAlbum).performClick();
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.tvCreationSeeAll).performClick();
        // See all asks with code 9 before opening My creations.
        answerPermissions(activity, 9, PackageManager.PERMISSION_GRANTED);
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Online the privacy policy shows in a dialog; offline a toast says there is no connection. */
    @Test
    public void privacyPolicyDialogOrOfflineToast() {
        StartHomeActivity activity = startHome();
        // A network is available by default, so the policy shows in a dialog whose WebView has
        // JavaScript on.
        activity.findViewById(R.id.btnPolicy).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        WebView webView = dialog.findViewById(R.id.webview);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("https://privacy.example/Privacy.html", shadowOf(webView).getLastLoadedUrl());
        // The negative button dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestEditor.idle();
        assertFalse(dialog.isShowing());

        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline. The toast shows, and the latest dialog is still the
        // old one, so no new dialog opened.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btnPolicy).performClick();
        assertEquals(activity.getString(R.string.connection_error), ShadowToast.getTextOfLatestToast());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** More apps asks first, then opens the store, or the store web page when no store app exists. */
    @Test
    public void moreAppsOpensTheStore() {
        StartHomeActivity activity = startHome();
        activity.findViewById(R.id.btnApplication).performClick();
        // More apps first shows an appcompat dialog; nothing starts until its positive button is
        // pressed.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestEditor.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://search?q=pub:SampleStudio", store.getDataString());

        // A web intent that resolves to a fake browser. With checkActivities on, the market intent
        // cannot resolve, so openPlayStore falls back to this web address.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:SampleStudio"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // openPlayStore is called directly as the dialog's click handler, with the dialog and the
        // button.
        activity.openPlayStore(activity, dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Share app sends the store link of this app through a chooser. */
    @Test
    public void shareAppSendsTheStoreLink() {
        StartHomeActivity activity = startHome();
        ArrayList<View> found = new ArrayList<>();
        // The share button is found by its visible text, and the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.home_share_app), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // The shared text is "Link app: " followed by the store details address for this package.
        assertEquals("Link app: https://play.google.com/store/apps/details?id=" + activity.getPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Back once shows a hint; a second back within two seconds exits, a later one only hints again. */
    @Test
    public void doubleBackExits() {
        StartHomeActivity activity = startHome();
        // The first back only shows the hint.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.please_click_back_to_exit), ShadowToast.getTextOfLatestToast());
        // Advances the main looper clock by 2.1 s, past the two-second window, so the next back
        // hints again (the second toast).
        ShadowLooper.idleMainLooper(2100, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // A third back right after the second one exits.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
