package app.fit;

import app.gallery.AlbumLoader;

import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;

/**
 * Holds only the fragment and overrides no Callback methods here.
 */
public class FitCallbackHolder implements AlbumLoader.Callback {
    public final FitFragment fragment;

    public FitCallbackHolder(FitFragment fragment) {
        this.fragment = fragment;
    }
}
