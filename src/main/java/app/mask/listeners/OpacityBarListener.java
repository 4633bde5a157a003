/*
 * Drives mask opacity from a seek bar. The count label updates on every change, and the mask is
 * updated under the fragment's shared 350 ms throttle; release always applies the final progress.
 * When fragment.viewMode is nonzero, it sets maskPaint's alpha and rebuilds the mask; when it is
 * 0, resultBitmap is reset to a copy of originalBitmap and maskView is redrawn.
 */
package app.mask.listeners;

import android.graphics.Bitmap;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;

public class OpacityBarListener implements SeekBar.OnSeekBarChangeListener {
  public final MaskFragment fragment;

  public OpacityBarListener(MaskFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int currentProgress = seekBar.getProgress();

    this.fragment.tvOpacityCount.setText(String.valueOf(currentProgress));

    // throttle redraws while the bar is dragged
    if (System.currentTimeMillis() - this.fragment.lastUpdateTime > 350L) {
      this.fragment.lastUpdateTime = System.currentTimeMillis();

      if (this.fragment.viewMode != 0) {
        // Progress goes to mapProgress with bounds 0 and 255 and is cast to int for
        // Paint.setAlpha.
        this.fragment.maskPaint.setAlpha((int) this.fragment.mapProgress(currentProgress, 0.0F, 255.0F));
        this.fragment.updateMask();
      } else {
        this.fragment.resultBitmap = this.fragment.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.fragment.maskView.invalidate();
      }
    }
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    // Touch-down restarts the throttle window, so changes in the first 350 ms of a drag update
    // only the label.
    this.fragment.lastUpdateTime = System.currentTimeMillis();
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    int progress = seekBar.getProgress();
    this.fragment.tvOpacityCount.setText(String.valueOf(progress));
    if (this.fragment.viewMode != 0) {
      this.fragment.maskPaint.setAlpha((int) this.fragment.mapProgress(progress, 0.0F, 255.0F));
      this.fragment.updateMask();
    } else {
      this.fragment.resultBitmap = this.fragment.originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
      this.fragment.maskView.invalidate();
    }
  }
}
