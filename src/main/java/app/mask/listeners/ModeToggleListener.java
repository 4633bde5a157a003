/*
 * Reacts to a committed mode. Mode 0 hides the opacity, hue and support footer views, resets
 * resultBitmap and redraws maskView. Any other mode shows those views and rebuilds the mask.
 */
package app.mask.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

import app.photo.core.widget.SliderControl;

public class ModeToggleListener implements SliderControl.SliderCommitListener {
  public final MaskFragment fragment;

  public ModeToggleListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onValueCommitted(int mode) {
    this.fragment.opacityView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    this.fragment.hueView.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    this.fragment.supportFooter.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);

    if (mode == 0) {
      // A new mutable ARGB_8888 copy is made each time, so originalBitmap itself is left
      // unchanged.
      this.fragment.resultBitmap = this.fragment.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.fragment.maskView.invalidate();
    } else {
      this.fragment.updateMask();
    }
  }
}
