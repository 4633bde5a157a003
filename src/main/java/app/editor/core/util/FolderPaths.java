package app.editor.core.util;

import android.os.Environment;

/**
 * Where saved pictures go: the device's public Pictures folder.
 */
public class FolderPaths {
    public static final String ROOT_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
}
