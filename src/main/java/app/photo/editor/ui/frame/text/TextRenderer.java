/*
 * Builds a new centred StaticLayout on each call from the TextData's colour and size, and draws
 * it; it keeps no state between calls.
 */
package app.photo.editor.ui.frame.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * Draws a TextData's text at the canvas origin, wrapped to the container's width.
 */
public class TextRenderer {

    public static void render(Canvas canvas, TextData textData, int containerWidth) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textData.color);
        paint.setTextSize(textData.textSize);
        // The width is clamped to at least 1, so a view that is not laid out yet, with width 0,
        // still gets a usable layout.
        StaticLayout layout = new StaticLayout(textData.text, paint, Math.max(containerWidth, 1),
                Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        layout.draw(canvas);
    }
}
