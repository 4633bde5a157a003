/*
 * Fills a horizontal list with the texture files found in the "overlay2" assets folder and shows
 * the photo in the preview. A tap on a texture decodes it into overlayBitmap and rebuilds the
 * preview, and each seek bar change rebuilds it again. Every rebuild goes through buildOverlay,
 * which reads bitmap, overlayBitmap and the bar's progress afresh, so the last values always
 * decide the picture. Apply builds one more result, pushes it into EditActivity's history and pops
 * the back stack.
 */
package com.solvalor.newpiceditorrepo.ui.overlayList;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.common.SeekBarChangeListener;
import app.editor.overlay.FrameAdapter;
import app.listener.FrameClickListener;
import app.model.FrameItem;
import app.photo.editor.base.BaseFragment;

import common.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Overlay list: a texture chosen from the overlay2 assets is laid over the whole photo with the
 * opacity of the bar. Apply hands the result to the editor.
 */
public class Overlay2Fragment extends BaseFragment implements FrameClickListener {
    /**
     * Must be set before the view is created.
     */
    public Bitmap bitmap;
    /**
     * Null until a texture is chosen.
     */
    public Bitmap overlayBitmap;
    public ImageView imvOverlay;
    public RecyclerView rcvOverlay;
    public SeekBar sbOverlay;
    public ImageButton buttonCancel, buttonApply;
    public FrameAdapter frameAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_overlay2;
    }

    @Override
    public void initView() {
        View view = getView();
        imvOverlay = view.findViewById(R.id.imvOverlay);
        rcvOverlay = view.findViewById(R.id.rcvOverlay);
        sbOverlay = view.findViewById(R.id.sbOverlay);
        buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonApply = view.findViewById(R.id.buttonApply);
        // Shows the photo unchanged, since no texture has been chosen yet.
        imvOverlay.setImageBitmap(bitmap);
    }

    @Override
    public void initControl() {
        sbOverlay.setOnSeekBarChangeListener(new SeekBarChangeListener() {
            @Override
            public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each change builds a new full-size copy; the preview never reuses the previous
                // result.
                imvOverlay.setImageBitmap(buildOverlay());
            }
        });
        buttonCancel.setOnClickListener(v -> onBack());
        buttonApply.setOnClickListener(v -> {
            // When FileUtils.canSaveImage refuses, nothing is pushed and the tool stays open.
            if (FileUtils.canSaveImage(getActivity())) {
                ((EditActivity) getActivity()).pushHistory(buildOverlay());
                // Closes by popping the activity's back stack rather than through onBack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void initData() {
        List<FrameItem> items = new ArrayList<>();
        try {
            // The asset list gives names relative to the folder, so the "overlay2/" prefix is
            // added here for opening them later; an IOException leaves the list empty or partly
            // filled.
            for (String name : getActivity().getAssets().list("overlay2")) {
                items.add(new FrameItem(-1, "overlay2/" + name));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        frameAdapter = new FrameAdapter(items, getActivity(), false, R.layout.item_frame_02);
        frameAdapter.clickListener = this;
        rcvOverlay.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        rcvOverlay.setAdapter(frameAdapter);
    }

    @Override
    public void onFrameSelected(FrameItem item, int position) {
        // Keeps the old selection so that both the old and the new row are redrawn; a negative
        // previous position is not refreshed.
        frameAdapter.previousPosition = frameAdapter.selectedPosition;
        frameAdapter.selectedPosition = position;
        if (frameAdapter.previousPosition >= 0) {
            frameAdapter.notifyItemChanged(frameAdapter.previousPosition);
        }
        frameAdapter.notifyItemChanged(position);
        try {
            // On an IOException overlayBitmap keeps its earlier texture or null, and the preview
            // is rebuilt all the same.
            overlayBitmap = BitmapFactory.decodeStream(getActivity().getAssets().open(item.path));
        } catch (IOException e) {
            e.printStackTrace();
        }
        imvOverlay.setImageBitmap(buildOverlay());
    }

    /**
     * The photo with the texture stretched over all of it at the bar's opacity.
     */
    public Bitmap buildOverlay() {
        // A mutable ARGB_8888 copy lets the Canvas draw into it and leaves the source photo
        // untouched.
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (overlayBitmap != null) {
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // Integer arithmetic, multiplied before dividing: progress 50 of max 100 gives 50 *
            // 255 / 100 = 127.
            paint.setAlpha(sbOverlay.getProgress() * 255 / sbOverlay.getMax());
            // A null source rect takes the whole texture, and the destination rect stretches it to
            // the photo's size whatever its aspect ratio.
            canvas.drawBitmap(overlayBitmap, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
