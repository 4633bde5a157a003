package com.solvalor.newpiceditorrepo.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.overlay.StickerView;
import app.editor.sticker.view.StickerSelectionListener;
import app.photo.editor.base.BaseFragment;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * A tool that lays stickers over the photo: the photo fitted in its frame, a container of
 * StickerViews over it, and cancel and apply. Apply draws the stickers into the photo and hands
 * it to the callout screen when opened from there ("from" = "callout"), else to the editor.
 */
public class StickerToolFragment extends BaseFragment {
    public Bitmap bitmap;
    public Context context;
    public FragmentActivity hostActivity;
    public ImageView photoView;
    public ViewGroup textAndStickerViewContainer;
    public StickerArea stickerArea;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public Map<StickerView, Bitmap> stickerBitmaps = new HashMap<>();
    public StickerView selectedSticker;
    /**
     * The sticker handed to another tool, whose result replaces its bitmap.
     */
    public StickerView stickerView;

    public StickerView.EditModeListener stickerEditModeListener = new StickerView.EditModeListener() {
        @Override
        public void onDuplicate(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        public void onExitEditMode(StickerView sticker) {
            if (selectedSticker == sticker) {
                selectedSticker = null;
            }
        }

        @Override
        public void onEnterEditMode(StickerView sticker) {
            selectedSticker = sticker;
        }

        @Override
        public void onStickerClosed(StickerView sticker) {
            stickerBitmaps.remove(sticker);
            if (selectedSticker == sticker) {
                selectedSticker = null;
            }
        }
    };

    /**
     * Runs once the photo's place in the frame is known.
     */
    public void onAreaReady() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.hostActivity = getActivity();
    }

    @Override
    public void initView() {
        View view = getView();
        photoView = view.findViewById(R.id.imgStickerPhoto);
        textAndStickerViewContainer = view.findViewById(R.id.stickerContainer);
        photoView.setImageBitmap(bitmap);
        deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        view.findViewById(R.id.btnStickerCancel).setOnClickListener(v -> onBack());
        view.findViewById(R.id.btnStickerApply).setOnClickListener(v -> apply());
        textAndStickerViewContainer.post(() -> {
            stickerArea = new StickerArea(bitmap, textAndStickerViewContainer.getWidth(), textAndStickerViewContainer.getHeight());
            onAreaReady();
        });
    }

    /**
     * Makes the sticker one of this tool's: it is selected, the others are deselected, and its
     * deletion is followed.
     */
    public void addSticker(StickerView sticker) {
        sticker.setTextAndStickerSelectedListner(new StickerSelectionListener(textAndStickerViewContainer));
        sticker.setStickerViewEditModeListener(stickerEditModeListener);
        sticker.inEditMode = false;
        sticker.setViewSelected(true);
    }

    /**
     * Places a new sticker in the middle of the photo, a third of its width wide.
     */
    public StickerView placeSticker(Bitmap stickerBitmap, String path) {
        StickerView sticker = new StickerView(context, stickerBitmap, null, deleteIcon, zoomIcon, "", path);
        sticker.setMatix(stickerArea.centerMatrix(stickerBitmap, 1f / 3f));
        addSticker(sticker);
        textAndStickerViewContainer.addView(sticker);
        stickerBitmaps.put(sticker, sticker.getSavedStickerBitmap());
        return sticker;
    }

    public void apply() {
        if (stickerArea == null) {
            return;
        }
        Bitmap result = stickerArea.render(bitmap, textAndStickerViewContainer);
        if (getArguments() != null && "callout".equals(getArguments().getString("from"))) {
            for (Fragment fragment : getActivity().getSupportFragmentManager().getFragments()) {
                if (fragment instanceof CalloutDetailsFragment) {
                    ((CalloutDetailsFragment) fragment).pushHistory(result);
                    onBack();
                    return;
                }
            }
        }
        ((EditActivity) getActivity()).pushHistory(result);
        onBack();
    }

    /**
     * Closes the tool. When it was launched alone and nothing was applied, the editor closes too.
     */
    @Override
    public void onBack() {
        if (getActivity() != null) {
            ((EditActivity) getActivity()).removeFragment(this);
            ((EditActivity) getActivity()).finishIfNeeded();
        }
    }
}
