package app.editor.overlay;

/**
 * Clears the selection when a sticker is closed. It also hides the adjust panel, which has no
 * target left.
 */
public class StickerDeselectListener implements StickerView.StickerListener {
  @Override
  public void onStickerClosed(StickerView view)
  {
    this.fragment.currentSticker = null;
    // 0 is View.VISIBLE and 4 is View.INVISIBLE.
    if (this.fragment.adjustLayout.getVisibility() == 0) {
      this.fragment.adjustLayout.setVisibility(4);
      this.fragment.adjustMenu.setSelected(false);
    }
  }

  public final EditorFragment fragment;

  public StickerDeselectListener(EditorFragment fragment) {
    this.fragment = fragment;
  }
}
