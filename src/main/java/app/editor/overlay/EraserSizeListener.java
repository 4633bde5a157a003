/*
 * Mirrors the hardness listener for brush size: touch shows the preview circle seeded from
 * eraserView, each progress value sets both the circle's size and the eraser's brush size, and
 * release hides the circle again. eraserView must already exist.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class EraserSizeListener implements SeekBar.OnSeekBarChangeListener {
  public final EditorFragment fragment;

  public EraserSizeListener(EditorFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
    this.fragment.circleSizePaint.setShow(true);
    this.fragment.circleSizePaint.setSize(this.fragment.eraserView.getSizeEraser());
    this.fragment.circleSizePaint.setHardness(this.fragment.eraserView.getHardness());
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    this.fragment.circleSizePaint.setSize(progress);
    this.fragment.eraserView.setSizeEraser(progress);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.fragment.circleSizePaint.setShow(false);
  }
}
