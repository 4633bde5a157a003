package app.mask.listeners;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class BrushWidthListener implements SliderControl.SliderValueListener {
  public final MaskFragment fragment;

  public BrushWidthListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Live update of brush.width only. updateBrush waits for the commit listeners.
   */
  @Override public void onValueChanged(int value) {
    this.fragment.brush.width = value;
  }
}
