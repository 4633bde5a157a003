/*
 * Draws its TextData through TextRenderer at the view's current width. Changes made to the object
 * returned by getTextData show after the next invalidate.
 */
package app.photo.editor.ui.frame.text;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * Shows one TextData over the frame preview, placed by its matrix.
 */
public class TextStickerView extends View {
    private final TextData textData;

    public TextStickerView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
    }

    public TextData getTextData() {
        return textData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Save and restore keep the matrix from affecting drawing done later on the same canvas.
        canvas.save();
        // While identity is true, the text is drawn at the view's origin.
        if (!textData.identity) {
            canvas.concat(textData.matrix);
        }
        TextRenderer.render(canvas, textData, getWidth());
        canvas.restore();
    }
}
