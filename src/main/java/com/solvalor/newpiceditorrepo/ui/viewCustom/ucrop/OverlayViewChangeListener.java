package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.graphics.RectF;

/**
 * Told when the overlay's crop frame moves or changes size.
 */
public interface OverlayViewChangeListener {
    void onCropRectUpdated(RectF cropRect);
}
