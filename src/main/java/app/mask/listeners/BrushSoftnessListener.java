package app.mask.listeners;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class BrushSoftnessListener implements SliderControl.SliderValueListener {
  public final MaskFragment fragment;

  public BrushSoftnessListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * Live update of brush.feather while dragging. The feather commit listener calls updateBrush.
   */
  @Override public void onValueChanged(int value) {
    this.fragment.brush.feather = value;
  }
}
