/*
 * Turns the opacity bar into the selected sticker's alpha as it moves, and does nothing without a
 * selected sticker. Example: progress 50 gives 127.5, cast to 127.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class OpacityListener implements SeekBar.OnSeekBarChangeListener {
  public final EditorFragment fragment;

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  public OpacityListener(EditorFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (this.fragment.currentSticker != null) {
      // maps the 0..100 progress onto a 0..255 alpha
      this.fragment.currentSticker
          .setBitmapAlpha((int) (progress * 255.0f / 100.0f));
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
