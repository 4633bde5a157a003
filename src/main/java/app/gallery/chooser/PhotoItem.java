package app.gallery.chooser;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * A photo of the device's albums, or an album's cover (isAlbum, with the album's name and photo
 * count). selectedCount is how many times the photo is picked.
 */
public class PhotoItem {
    public final Activity activity;
    public final String name;
    public final int count;
    public final boolean isAlbum;
    public final long imageId;
    public final int orientation;
    public final String path;
    public int selectedCount;
    public Bitmap bitmap;

    public PhotoItem(Activity activity, String name, int count, boolean isAlbum, long imageId, int orientation, String path) {
        this.activity = activity;
        this.name = name;
        this.count = count;
        this.isAlbum = isAlbum;
        this.imageId = imageId;
        this.orientation = orientation;
        this.path = path;
    }

    /**
     * The photo turned upright, decoded at a power-of-two fraction of its size that keeps each side
     * under twice the screen's width. It is decoded on the first call and kept.
     */
    public Bitmap getBitmap() {
        if (bitmap != null) {
            return bitmap;
        }
        int maxSize = activity.getResources().getDisplayMetrics().widthPixels;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= maxSize || options.outHeight / (options.inSampleSize * 2) >= maxSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded != null && orientation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        }
        bitmap = decoded;
        return bitmap;
    }
}
