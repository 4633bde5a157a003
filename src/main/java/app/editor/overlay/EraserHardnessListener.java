/*
 * Drives eraser hardness from its bar: on touch the preview circle appears with the eraser's
 * current size and hardness, each progress change updates both the circle and eraserView, and
 * release hides the circle. It reads eraserView, so an eraser session must exist.
 */
package app.editor.overlay;

import android.widget.SeekBar;

public class EraserHardnessListener implements SeekBar.OnSeekBarChangeListener {
  public final EditorFragment fragment;

  public EraserHardnessListener(EditorFragment fragment)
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
    this.fragment.circleSizePaint.setHardness(progress);
    this.fragment.eraserView.setHardnessEraser(progress);
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
    this.fragment.circleSizePaint.setShow(false);
  }
}
