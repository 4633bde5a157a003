/*
 * Hands screen setup to HomeOptionActivity. When a gallery pick or camera capture returns
 * successfully, it resolves the photo to a file path, reads its EXIF rotation and passes both,
 * with the request code, to openEditor.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.exifinterface.media.ExifInterface;

import app.photo.frames.BaseFrameActivity;
import app.photo.frames.HomeOptionActivity;

import common.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The launcher: shows the home screen and opens the picked or captured photo in the editor.
 */
public class StartHomeActivity extends BaseFrameActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupHome(bundle);
    }

    public void setupHome(Bundle bundle) {
        new HomeOptionActivity(this).setupHome(bundle);
    }

    // 103 and 105 come back from the gallery with the picked image, 509 from the camera, which
    // wrote the photo to the capture file.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results open nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 103 || requestCode == 105) {
            if (data == null || data.getData() == null) {
                return;
            }
            String path = getImagePath(data.getData());
            // A null path means the image could not be resolved or copied, so the editor is not
            // opened.
            if (path != null) {
                openEditor(this, path, getOrientation(path), requestCode);
            }
        } else if (requestCode == 509) {
            File file;
            // Both branches use the same file name; from Android N on, the file comes from
            // AppUtils.getCaptureFile, and before that it sits in the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                file = AppUtils.getCaptureFile("tmppic141218.jpg", this, "", "");
            } else {
                file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
            }
            openEditor(this, file.getAbsolutePath(), getOrientation(file.getAbsolutePath()), requestCode);
        }
    }

    // The file behind a picked image. When the provider gives no file path, the image is copied
    // into the cache folder.
    public String getImagePath(Uri uri) {
        // A file URI already carries the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // For content URIs the provider's _data column is asked for first. A missing column, a
        // null value or any exception while reading it falls through to copying, and the cursor is
        // closed either way.
        Cursor cursor = getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } catch (Exception ignored) {
            } finally {
                cursor.close();
            }
        }
        // The copy always goes to the same cache file, so each pick overwrites the last one.
        File file = new File(getCacheDir(), "picked_image");
        try (InputStream input = getContentResolver().openInputStream(uri); OutputStream output = new FileOutputStream(file)) {
            if (input == null) {
                return null;
            }
            // Streams in 8 KB chunks until read returns -1; both streams are closed by
            // try-with-resources.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            // A failed open or copy gives null, which the caller treats as nothing picked.
            return null;
        }
        return file.getAbsolutePath();
    }

    // The rotation in degrees that the photo's EXIF orientation asks for.
    public int getOrientation(String path) {
        try {
            // A missing tag reads as ORIENTATION_NORMAL, giving 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (IOException ignored) {
        }
        // Flipped or transposed orientations, normal photos and unreadable files all give 0.
        return 0;
    }
}
