package app.gallery;

import android.app.Activity;

import app.fit.GalleryAdapter;

/**
 * Builds the strip of device photos off the main thread, since building it reads the media
 * store, and hands it back on the main thread.
 */
public class AlbumLoader {

    public interface Callback {
        void onAlbumLoaded(GalleryAdapter adapter);
    }

    public static void load(Activity activity, GalleryAdapter.SelectionListener listener, Callback callback) {
        new Thread(() -> {
            GalleryAdapter adapter = new GalleryAdapter(activity, listener);
            activity.runOnUiThread(() -> callback.onAlbumLoaded(adapter));
        }).start();
    }
}
