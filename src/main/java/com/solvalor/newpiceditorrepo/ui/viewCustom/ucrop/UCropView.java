/*
 * Stacks a crop image view and an overlay view in this frame, both filling it with the same 16 dp
 * padding, and links them by giving each a listener built from this view. The two children are
 * public final fields, also returned by the getters, so callers can reach them directly.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.crop.callback.UCropViewCallback;
import app.crop.callback.UCropViewObserver;

/**
 * The crop picture with its overlay on top. A new aspect ratio of the picture reshapes the
 * overlay's frame, and a new frame is handed back to the picture.
 */
public class UCropView extends FrameLayout {
    public final GestureCropImageView mGestureCropImageView;
    public final OverlayView mViewOverlay;

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Scaled by screen density and rounded: at density 2.0 this is 32 px. Both children get
        // the same value, so their content areas match.
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        mGestureCropImageView = new GestureCropImageView(context);
        mGestureCropImageView.setPadding(padding, padding, padding, padding);
        mViewOverlay = new OverlayView(context);
        mViewOverlay.setPadding(padding, padding, padding, padding);
        addView(mGestureCropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so it is drawn over the image and gets touches first.
        addView(mViewOverlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGestureCropImageView.setCropBoundsChangeListener(new UCropViewCallback(this));
        mViewOverlay.setOverlayViewChangeListener(new UCropViewObserver(this));
    }

    public GestureCropImageView getCropImageView() {
        return mGestureCropImageView;
    }

    public OverlayView getOverlayView() {
        return mViewOverlay;
    }
}
