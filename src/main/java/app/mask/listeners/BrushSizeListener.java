/*
 * Commits a size slider change: when the value is within the size slider's maximum, the brush
 * takes both slider values and the fragment rebuilds it.
 */
package app.mask.listeners;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class BrushSizeListener implements SliderControl.SliderCommitListener {
  public final MaskFragment fragment;

  public BrushSizeListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onValueCommitted(int size) {
    if (size <= this.fragment.sizeSlider.maxValue) {
      // Feather is copied too, so a commit on either slider leaves the brush equal to both
      // sliders' current values.
      this.fragment.brush.width = this.fragment.sizeSlider.value;
      this.fragment.brush.feather = this.fragment.featherSlider.value;
      this.fragment.updateBrush();
    }
  }
}
