package app.photo.editor.ui.details.sort;

import app.gallery.chooser.PhotoItem;

import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import java.util.Comparator;

/**
 * Orders picked photos by the width they are placed at on the photo, narrowest first, so that
 * neighbours in a layout row are alike.
 */
public class PhotoSortComparator implements Comparator<PhotoItem> {
    public final AddPhotoDetailsFragment fragment;

    public PhotoSortComparator(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(PhotoItem first, PhotoItem second) {
        return Float.compare(fragment.stickerArea.fitWidth(first.getBitmap()), fragment.stickerArea.fitWidth(second.getBitmap()));
    }
}
