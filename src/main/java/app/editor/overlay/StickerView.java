package app.editor.overlay;

public class StickerView {
}
