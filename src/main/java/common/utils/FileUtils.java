package common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import beauty.shop.snowfall.photo.frames.R;

/**
 * Helpers shared by the editor and its tools: bitmaps, matrices, dialogs and views.
 */
public class FileUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Ads are shown: nothing in the app turns them off.
     */
    public static boolean isShowAds() {
        return true;
    }

    /**
     * A dialog with the message and one button that runs listener; with showCancel it also has a
     * Cancel button that only closes it.
     */
    public static void showConfirmDialog(Context context, String title, String message, String positive,
                                         boolean cancelable, boolean showCancel, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(positive, listener);
        if (showCancel) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.show();
    }

    public static void hideView(View view) {
        view.setVisibility(View.GONE);
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect, and centres it there.
     */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    public static Matrix fitMatrix(Bitmap bitmap, int width, int height) {
        return getFitMatrix(bitmap, width, height);
    }

    /**
     * The matrix's scale, whatever its rotation.
     */
    public static float getMatrixScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A result can be handed to the editor only while its activity is still alive.
     */
    public static boolean canSaveImage(Activity activity) {
        return isActivityAlive(activity);
    }

    /**
     * Cuts the bitmap down to the box round its non-transparent pixels.
     */
    public static Bitmap processBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Color.alpha(pixels[y * width + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * Colours the seek bar's track and thumb in the app's blue.
     */
    public static void setupSeekBar(Activity activity, SeekBar seekBar) {
        ColorStateList tint = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.blue));
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    public static void styleSeekBar(Activity activity, SeekBar seekBar) {
        setupSeekBar(activity, seekBar);
    }

    /**
     * The one worker thread on which the tools write and read their step pictures, in the order
     * asked, so that a step is read only after it has been written whole.
     */
    public static final java.util.concurrent.Executor STEP_FILES = java.util.concurrent.Executors.newSingleThreadExecutor();

    /**
     * Reads a tool's step picture from the app's private file fileName on STEP_FILES, then
     * hands it (null if it can't be read) to listener on the UI thread with the two step numbers.
     */
    public static void loadStepBitmap(final int fromStep, final int toStep, final String fileName,
                                      final app.editor.core.history.HistoryListener listener, final Context context) {
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());
        STEP_FILES.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    java.io.InputStream input = context.openFileInput(fileName);
                    bitmap = android.graphics.BitmapFactory.decodeStream(input);
                    input.close();
                } catch (Exception e) {
                    android.util.Log.d("My", "Error (load Bitmap): " + e.getMessage());
                }
                final Bitmap loaded = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStepLoaded(loaded, fromStep, toStep);
                    }
                });
            }
        });
    }
}
