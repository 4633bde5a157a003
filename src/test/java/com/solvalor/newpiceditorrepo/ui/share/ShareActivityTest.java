package com.solvalor.newpiceditorrepo.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

import beauty.shop.snowfall.photo.frames.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /** The picture saved in the save folder shows, and Share sends it to another app as a PNG stream. */
    @Test
    public void showsTheSavedPictureAndSharesIt() throws Exception {
        // On a device the public Pictures folder lies in external storage; Robolectric keeps them
        // apart, so the picture goes where a device would have it. FileProvider caches its roots
        // per process, and each test has its own storage folder.
        File folder = new File(Environment.getExternalStorageDirectory(),
                "Pictures/" + RuntimeEnvironment.getApplication().getString(R.string.save_folder));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        folder.mkdirs();
        File saved = new File(folder, "1.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("KEY_CHOOSE", saved.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();

        ImageView image = share.findViewById(R.id.imgShare);
        assertEquals(60, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        share.findViewById(R.id.btnShareBack).performClick();
        assertTrue(share.isFinishing());
    }
}
