package com.solvalor.newpiceditorrepo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: a photo file and the editor opened on it the way the home screen opens it.
 */
public final class TestEditor {
    private TestEditor() {
    }

    /** A photo of the given size with a colour gradient, written as PNG to the cache folder. */
    public static File writePhoto(int width, int height) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                bitmap.setPixel(x, y, Color.rgb(255 * x / width, 255 * y / height, 128));
            }
        }
        File file = new File(context.getCacheDir(), "photo_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The editor on a 200x150 photo, started with the given request code (0 for the full editor). */
    public static ActivityController<EditActivity> open(int request) throws IOException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class);
        intent.putExtra("path", writePhoto(200, 150).getPath());
        intent.putExtra("orientation", 0);
        intent.putExtra("request", request);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper has queued, delayed tasks included. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).runToEndOfTasks();
    }
}
