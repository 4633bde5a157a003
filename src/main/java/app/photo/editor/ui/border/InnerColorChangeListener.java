package app.photo.editor.ui.border;

import com.flask.colorpicker.OnColorChangedListener;

/**
 * Shows each colour tapped in the inner border picker at once.
 */
public class InnerColorChangeListener implements OnColorChangedListener {
    public final BorderListener listener;

    public InnerColorChangeListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onColorChanged(int selectedColor) {
        listener.onInnerColorChanged(selectedColor);
    }
}
