/*
 * Sets previewPaint's alpha from a seek bar and asks the fragment to update its overlay. Updates
 * are throttled to one per 350 ms during a drag through the fragment's shared lastUpdateTime, with
 * a final unthrottled update on release.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class PreviewAlphaListener implements SeekBar.OnSeekBarChangeListener {
  public final MaskFragment fragment;

  public PreviewAlphaListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // throttle redraws while the bar is dragged
    if (System.currentTimeMillis() - this.fragment.lastUpdateTime > 350L) {
      this.fragment.lastUpdateTime = System.currentTimeMillis();

      int currentProgress = seekBar.getProgress();
      this.fragment.previewPaint.setAlpha(currentProgress);
      this.fragment.updateOverlay();
    }
  }

  /**
   * Resetting the timestamp here skips values in the first 350 ms; onStopTrackingTouch applies
   * whatever value the bar ends on.
   */
  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    this.fragment.lastUpdateTime = System.currentTimeMillis();
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    this.fragment.previewPaint.setAlpha(progress);
    this.fragment.updateOverlay();
  }
}
