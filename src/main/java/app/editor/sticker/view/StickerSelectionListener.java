package app.editor.sticker.view;

import android.view.View;
import android.view.ViewGroup;

import app.editor.overlay.StickerView;

/**
 * Keeps one sticker selected in a container: when a sticker is touched, the other stickers in the
 * same container are deselected.
 */
public class StickerSelectionListener {
    public final ViewGroup container;

    public StickerSelectionListener(ViewGroup container) {
        this.container = container;
    }

    public void onStickerSelected(StickerView sticker) {
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView && child != sticker) {
                ((StickerView) child).setViewSelected(false);
            }
        }
    }
}
