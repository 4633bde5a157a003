package app.photo.editor.ui.border;

import com.flask.colorpicker.OnColorChangedListener;

/**
 * Shows each colour tapped in the outer border picker at once.
 */
public class OuterColorChangeListener implements OnColorChangedListener {
    public final BorderListener listener;

    public OuterColorChangeListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        listener.onOuterColorChanged(selectedColor);
    }
}
