/*
 * Applies a seek bar's progress directly as overlayPaint's alpha and asks the fragment to update
 * its overlay. This happens at most once per 350 ms while dragging, timed by the fragment's shared
 * lastUpdateTime, and always on release.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class OverlayAlphaListener implements SeekBar.OnSeekBarChangeListener {
  public final MaskFragment fragment;

  public OverlayAlphaListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // throttle redraws while the bar is dragged
    if (System.currentTimeMillis() - this.fragment.lastUpdateTime > 350L) {
      this.fragment.lastUpdateTime = System.currentTimeMillis();

      int currentProgress = seekBar.getProgress();
      // Progress is used without mapping, so the bar's range has to stay within Paint's 0 to 255
      // alpha range.
      this.fragment.overlayPaint.setAlpha(currentProgress);
      this.fragment.updateOverlay();
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    this.fragment.lastUpdateTime = System.currentTimeMillis();
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    this.fragment.overlayPaint.setAlpha(progress);
    this.fragment.updateOverlay();
  }
}
