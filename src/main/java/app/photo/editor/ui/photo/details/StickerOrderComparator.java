package app.photo.editor.ui.photo.details;

import android.graphics.Bitmap;

import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import java.util.Comparator;

/**
 * Orders sticker bitmaps by the width they are placed at on the photo, narrowest first, as
 * PhotoSortComparator does for picked photos.
 */
public class StickerOrderComparator implements Comparator<Bitmap> {
    public final AddPhotoDetailsFragment fragment;

    public StickerOrderComparator(AddPhotoDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(Bitmap first, Bitmap second) {
        return Float.compare(fragment.stickerArea.fitWidth(first), fragment.stickerArea.fitWidth(second));
    }
}
