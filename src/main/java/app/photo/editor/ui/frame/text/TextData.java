package app.photo.editor.ui.frame.text;

import android.graphics.Color;
import android.graphics.Matrix;

/**
 * A text laid over a frame: what it says, its colour and size, and where it sits. While identity
 * is true the text has not been moved and matrix is not used.
 */
public class TextData {
    public String text = "";
    public int color = Color.WHITE;
    public float textSize = 48;
    public boolean identity = true;
    public Matrix matrix = new Matrix();
}
