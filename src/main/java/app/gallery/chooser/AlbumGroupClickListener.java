package app.gallery.chooser;

import android.view.View;

/**
 * The album header: shows the album list, or, when an album is open, goes back to its photos.
 */
public class AlbumGroupClickListener implements View.OnClickListener {
    public final GalleryChooserFragment fragment;

    public AlbumGroupClickListener(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.albumRecycler.getVisibility() == View.VISIBLE) {
            if (!fragment.showingAlbums) {
                fragment.albumRecycler.setVisibility(View.GONE);
                fragment.gridView.setVisibility(View.VISIBLE);
                fragment.spinnerArrow.setRotation(0);
            }
        } else {
            fragment.albumRecycler.setVisibility(View.VISIBLE);
            fragment.gridView.setVisibility(View.GONE);
            fragment.spinnerArrow.setRotation(180);
        }
    }
}
