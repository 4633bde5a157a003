/*
 * When any sticker is closed, clears the fragment's selection and shuts the adjust panel, whose
 * opacity and blur bars would have no sticker left to act on.
 */
package app.editor.overlay;

import android.view.View;

public class StickerDeselectListener implements StickerView.StickerListener {
  @Override
  public void onStickerClosed(StickerView view)
  {
    this.fragment.currentSticker = null;
    if (this.fragment.adjustLayout.getVisibility() == View.VISIBLE) {
      this.fragment.adjustLayout.setVisibility(View.INVISIBLE);
      this.fragment.adjustMenu.setSelected(false);
    }
  }

  public final EditorFragment fragment;

  public StickerDeselectListener(EditorFragment fragment) {
    this.fragment = fragment;
  }
}
