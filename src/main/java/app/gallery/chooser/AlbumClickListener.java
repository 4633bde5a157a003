/*
 * Switches the chooser from its album list to one album's photos: it puts that album's photos in
 * the grid adapter, refreshes the grid and scrolls it to the top, and records which album is open.
 */
package app.gallery.chooser;

import android.view.View;

/**
 * Opens an album: the grid shows its photos in place of the album list.
 */
public class AlbumClickListener {
    public final GalleryChooserFragment fragment;

    public AlbumClickListener(GalleryChooserFragment fragment) {
        this.fragment = fragment;
    }

    public void onAlbumClick(int position) {
        fragment.gridView.setNumColumns(3);
        fragment.gridAdapter.items = fragment.albums.get(position).photos;
        fragment.gridAdapter.notifyDataSetChanged();
        fragment.gridView.smoothScrollToPosition(0);
        fragment.selectedAlbum = position;
        // Cleared so that a later tap on the album header hides the list again and returns to
        // these photos.
        fragment.showingAlbums = false;
        fragment.gridView.setVisibility(View.VISIBLE);
        fragment.albumRecycler.setVisibility(View.GONE);
        fragment.spinnerLabel.setText(fragment.albums.get(position).displayName);
        fragment.spinnerArrow.setRotation(0);
    }
}
