package app.editor.overlay;

import android.widget.SeekBar;

import g.b.a.a.a;

/**
 * Sets the selected sticker's alpha from the opacity seek bar.
 */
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
    // With no sticker selected, moving the bar changes nothing and the value is not kept.
    if (this.fragment.selectedSticker != null) {
      // maps the 0..100 progress onto a 0..255 alpha
      this.fragment.selectedSticker
          .setBitmapAlpha((int) a.c(progress, 255.0f, 100.0f, 0.0f));
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}
