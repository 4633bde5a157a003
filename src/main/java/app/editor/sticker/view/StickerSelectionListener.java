package app.editor.sticker.view;

public class StickerSelectionListener {
}
