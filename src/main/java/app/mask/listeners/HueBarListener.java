/*
 * Drives the hue filter from a seek bar. The count label follows every change, but the filter, the
 * renderer and the mask are redrawn at most once per 350 ms while dragging, and again on release
 * with the final progress. The 350 ms window uses the fragment's lastUpdateTime field, which the
 * fragment's other bars also read and write.
 */
package app.mask.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class HueBarListener implements SeekBar.OnSeekBarChangeListener {
  public final MaskFragment fragment;

  public HueBarListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int currentProgress = seekBar.getProgress();

    this.fragment.tvHueCount.setText(String.valueOf(currentProgress));

    // throttle redraws while the bar is dragged
    if (System.currentTimeMillis() - this.fragment.lastUpdateTime > 350L) {
      this.fragment.lastUpdateTime = System.currentTimeMillis();

      // Progress goes to mapProgress with bounds 0 and 360, and the filter is set on the renderer
      // again after each hue change.
      this.fragment.hueFilter.setHue(this.fragment.mapProgress(currentProgress, 0.0F, 360.0F));
      this.fragment.filterRenderer.setFilter(this.fragment.hueFilter);

      this.fragment.updateMask();
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    // Restarting the clock at touch-down skips redraws in the first 350 ms of a drag;
    // onStopTrackingTouch applies the final value.
    this.fragment.lastUpdateTime = System.currentTimeMillis();
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    this.fragment.tvHueCount.setText(String.valueOf(progress));
    this.fragment.hueFilter.setHue(this.fragment.mapProgress(progress, 0.0F, 360.0F));
    this.fragment.filterRenderer.setFilter(this.fragment.hueFilter);
    this.fragment.updateMask();
  }
}
