package app.fit;

import app.gallery.AlbumLoader;

import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

/**
 * Puts the loaded strip of device photos into the fit screen.
 */
public class FitCallbackHolder implements AlbumLoader.Callback {
    public final FitFragment fragment;

    public FitCallbackHolder(FitFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAlbumLoaded(GalleryAdapter adapter) {
        fragment.galleryAdapter = adapter;
        fragment.rcvImage.setAdapter(adapter);
    }
}
