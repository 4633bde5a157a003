package common.utils;

public class AppUtils {
    // The key under which the ad settings hold the native ad unit id.
    public static String KEY_NATIVE_AD_UNIT_ID = "native_ad_unit_id";

    // Whether a network connection is up.
    public static boolean isNetworkConnected(android.content.Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // The pictures saved in the app's folder, with their dates.
    public static java.util.List<app.model.Creation> getSavedCreations(android.content.Context context, String folder) {
        java.util.List<app.model.Creation> creations = new java.util.ArrayList<>();
        java.io.File[] files = new java.io.File(app.editor.core.util.FolderPaths.ROOT_DIR + "/" + folder).listFiles();
        if (files != null) {
            for (java.io.File file : files) {
                if (file.isFile() && isImageFile(file.getName())) {
                    creations.add(new app.model.Creation(file.getAbsolutePath(), file.lastModified()));
                }
            }
        }
        return creations;
    }

    // The file the camera writes a new photo to, in the app's external files folder.
    public static java.io.File getCaptureFile(String name, android.app.Activity activity, String folder, String prefix) {
        java.io.File directory = new java.io.File(activity.getExternalFilesDir(null), folder);
        directory.mkdirs();
        return new java.io.File(directory, prefix + name);
    }

    // A Uri another app can write to: the FileProvider's from API 24, else the file's own.
    public static android.net.Uri getUriForFile(android.app.Activity activity, java.io.File file, boolean fileUri) {
        if (!fileUri && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return androidx.core.content.FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
        }
        return android.net.Uri.fromFile(file);
    }

    // Logs an error.
    public static void logError(String message, Throwable throwable) {
        android.util.Log.e("Ads", message, throwable);
    }

    // Logs a warning.
    public static void logWarning(String message, Throwable throwable) {
        android.util.Log.w("Ads", message, throwable);
    }

    // Dp to whole pixels.
    public static int dpToPx(android.content.Context context, float dp) {
        return (int) android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // Whether a file name is a picture the lists can show.
    public static boolean isImageFile(String name) {
        String lower = name.toLowerCase(java.util.Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    // Frees a bitmap that is no longer drawn.
    public static void recycleBitmap(android.graphics.Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    // Whether ads are shown.
    public static boolean isShowAds() {
        return common.utils.FileUtils.isShowAds();
    }
}
