/*
 * Tests of the launcher activity. Before each test the ad slot's config request is kept offline.
 * The first test builds the home screen through its full lifecycle, checks the three buttons and a
 * non-empty pager, and saves a PNG of the window. The second feeds a gallery result for request
 * 103 straight into onActivityResult. It then builds the EditActivity from the intent the home
 * screen started, to show the chosen file is loaded.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.ads.nativeads.AdsFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import beauty.shop.snowfall.photo.frames.R;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartHomeActivityTest {

    /** The home's ad slot asks for its config over the network; tests keep that request offline. */
    @Before
    public void setUp() {
        // Runs before each test, ahead of any activity build, so the home's ad slot never reaches
        // the network.
        AdsFragmentTest.keepAdConfigOffline();
    }

    /** Starts the launcher as the host does and saves a picture of its window in target/. */
    @Test
    public void appStartsOnTheHomeScreen() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and attached.
        StartHomeActivity activity = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnCamera).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnFrame).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAlbum).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertTrue(pager.getAdapter().getCount() > 0);

        View window = activity.getWindow().getDecorView();
        // createBitmap throws if the decor view has a width or height of 0, so this relies on the
        // window having been laid out.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        // The target directory must already exist under the working directory, or FileOutputStream
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            // PNG is lossless, so the quality value 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A photo picked from the gallery (request 103) opens in the editor. */
    @Test
    public void pickedPhotoOpensInTheEditor() throws Exception {
        ActivityController<StartHomeActivity> controller = Robolectric.buildActivity(StartHomeActivity.class).setup();
        StartHomeActivity activity = controller.get();
        File photo = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 40 by 30 picture; its width is what the last assertion uses to spot this
            // file.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Called directly with request 103, RESULT_OK and a file URI, as the gallery would return
        // it.
        activity.onActivityResult(103, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The shadow only records the intent and starts nothing, so the editor is built by hand
        // from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), started.getComponent().getClassName());
        // The editor gets the plain file path in the "path" extra, not the URI.
        assertEquals(photo.getPath(), started.getStringExtra("path"));
        EditActivity editor = Robolectric.buildActivity(EditActivity.class, started).setup().get();
        assertNotNull(editor.currentBitmap);
        assertEquals(40, editor.currentBitmap.getWidth());
    }
}
