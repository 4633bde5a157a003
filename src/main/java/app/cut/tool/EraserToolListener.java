/*
 * Carries out the eraser panel's events on the cut activity. Slider changes set the stroke width
 * or blur radius of maskView and show a brush preview. The eraser and redraw buttons toggle
 * restore mode. Zoom swaps the container between maskView and a freshly built BrushView, which
 * SaveClickListener later reads through activity.brushView.
 */
package app.cut.tool;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import app.editor.view.BrushView;

public class EraserToolListener implements EraserFragment.EraserListener {
    public final CutActivity activity;

    public EraserToolListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHardnessChanged(int value) {
        // When brushModeActive is set, one hardness change is consumed to clear it and not applied.
        if (activity.brushModeActive) activity.brushModeActive = false;
        else {
            // A set maskDirty flag likewise absorbs one hardness change and is then cleared.
            if (!activity.maskDirty) {
                activity.maskView.setBlurRadius(value);
                // The preview gets 1 here and 0 in onSizeChanged, together with the new value.
                CutActivity.showBrushPreview(activity, 1, value);
            } else {
                activity.maskDirty = false;
            }
        }
    }

    @Override
    public void onSizeChanged(int value) {
        // A set blurModeActive flag absorbs one size change and is then cleared.
        if (activity.blurModeActive) {
            activity.blurModeActive = false;
        } else {
            activity.maskView.setStrokeWidth(value);
            CutActivity.showBrushPreview(activity, 0, value);
        }
    }

    @Override
    public void onHardnessReleased() {
        // Both release callbacks remove the copied image view from the container.
        activity.container.removeView(activity.copiedImageView);
    }

    @Override
    public void onRedrawDisabled() {
        // With restore off, strokes on the mask erase; the redraw button turns restore back on.
        activity.maskView.setRestore(false);
    }

    @Override
    public void onSizeReleased() {
        activity.container.removeView(activity.copiedImageView);
    }

    @Override
    public void onRedrawEnabled() {
        activity.maskView.setRestore(true);
    }

    @Override
    public void onZoomChanged(boolean showMask) {
        // Both branches clear the container first, so exactly one view is added.
        View shown = null;
        if (showMask) {
            activity.container.removeAllViews();
            shown = activity.maskView;
        } else {
            activity.container.removeAllViews();
            // Each switch to zoom builds a new BrushView from the mask's current crop bitmap and
            // the bound path, replacing activity.brushView and activity.cropBitmap.
            activity.cropBitmap = activity.maskView.getCropBitmap();
            activity.brushView = new BrushView(activity, activity.cropBitmap, activity);
            activity.brushView.setPath(activity.boundPath);
            activity.brushView.setTranslate(true);
            shown = activity.brushView;
        }
        activity.addToContainer(shown);
    }
}
