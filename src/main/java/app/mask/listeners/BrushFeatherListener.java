/*
 * Commits a feather slider change: when the value is within the feather slider's maximum, the
 * brush takes both slider values and the fragment rebuilds it.
 */
package app.mask.listeners;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class BrushFeatherListener implements SliderControl.SliderCommitListener {
  public final MaskFragment fragment;

  public BrushFeatherListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onValueCommitted(int value) {
    if (value <= this.fragment.featherSlider.maxValue) {
      // Width is copied too, so a commit on either slider leaves the brush equal to both sliders'
      // current values.
      this.fragment.brush.width = this.fragment.sizeSlider.value;
      this.fragment.brush.feather = this.fragment.featherSlider.value;
      this.fragment.updateBrush();
    }
  }
}
