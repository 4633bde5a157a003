package app.photo.editor.ui.border;

import android.content.DialogInterface;

import com.flask.colorpicker.builder.ColorPickerClickListener;

/**
 * Keeps the colour chosen in the inner border picker when OK is pressed.
 */
public class InnerColorSelectListener implements ColorPickerClickListener {
    public final BorderListener listener;

    public InnerColorSelectListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors) {
        listener.onInnerColorSelected(lastSelectedColor);
    }
}
