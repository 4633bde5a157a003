/*
 * Passes the blur bar's progress straight to the selected sticker's setSizeBlur as it moves; with
 * no sticker selected the change is dropped, and touch start and stop do nothing.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class BlurListener implements SeekBar.OnSeekBarChangeListener {
  public final EditorFragment fragment;

  public BlurListener(EditorFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (this.fragment.currentSticker != null) {
      this.fragment.currentSticker.setSizeBlur(progress);
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
