/*
 * Stores each live slider value as the fragment's viewMode, which the opacity bar reads to choose
 * between applying the mask and showing the original.
 */
package app.mask.listeners;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class ViewModeListener implements SliderControl.SliderValueListener {
  public final MaskFragment fragment;

  public ViewModeListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onValueChanged(int viewMode) {
    this.fragment.viewMode = viewMode;
  }
}
