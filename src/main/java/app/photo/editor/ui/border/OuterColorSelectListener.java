package app.photo.editor.ui.border;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

/**
 * Keeps the colour chosen in the outer border picker when OK is pressed.
 */
public class OuterColorSelectListener implements ColorPickerClickListener {
    public final BorderListener listener;

    public OuterColorSelectListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
        listener.onOuterColorSelected(lastSelectedColor);
    }
}
