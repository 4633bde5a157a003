package com.solvalor.newpiceditorrepo.ui.photo.details;

import android.view.View;

import app.gallery.chooser.GalleryChooserFragment;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerToolFragment;

/**
 * The add-photo tool: photos picked in the gallery chooser are laid over the photo as stickers.
 * The gallery opens with the tool; more photos can be added, and the selected sticker's photo
 * replaced or given a border.
 */
public class AddPhotoDetailsFragment extends StickerToolFragment {
    /**
     * True while the gallery is open to replace the selected sticker's photo.
     */
    public boolean replaceStickerMode = false;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_add_photo_details;
    }

    @Override
    public void initControl() {
        View view = getView();
        view.findViewById(R.id.btnAddMorePhoto).setOnClickListener(v -> openGallery(false));
        view.findViewById(R.id.btnReplacePhoto).setOnClickListener(v -> {
            if (selectedSticker != null) {
                openGallery(true);
            }
        });
        view.findViewById(R.id.btnPhotoBorder).setOnClickListener(v -> openBorder());
    }

    @Override
    public void onAreaReady() {
        if (stickerBitmaps.isEmpty()) {
            openGallery(false);
        }
    }

    /**
     * Opens the gallery over the editor: up to ten photos to add, or one to replace the selected
     * sticker's photo.
     */
    public void openGallery(boolean replace) {
        GalleryChooserFragment gallery = new GalleryChooserFragment();
        gallery.selectionCallback = new PhotoDetailsCallback(this);
        gallery.maxSelect = 10;
        gallery.singleMode = replace;
        replaceStickerMode = replace;
        hostActivity.getSupportFragmentManager().beginTransaction()
                .add(R.id.llFragmentContainer, gallery, "galleryFragment").commit();
    }

    /**
     * Opens the border tool on the selected sticker's photo; its result replaces that photo.
     */
    public void openBorder() {
        if (selectedSticker == null) {
            return;
        }
        stickerView = selectedSticker;
        BorderFragment border = new BorderFragment();
        border.bitmap = selectedSticker.getSavedStickerBitmap();
        border.type = 12;
        ((EditActivity) getActivity()).replaceFragment(border, "borderFragment");
    }

    /**
     * Hands the gallery's picks to this fragment.
     */
    public static class PhotoDetailsCallback implements GalleryChooserFragment.SelectionCallback {
        public final AddPhotoDetailsFragment fragment;

        public PhotoDetailsCallback(AddPhotoDetailsFragment fragment) {
            this.fragment = fragment;
        }
    }
}
