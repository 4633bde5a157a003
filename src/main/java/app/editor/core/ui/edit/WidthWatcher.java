package app.editor.core.ui.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the resize dialog's aspect: a width the user types sets the height to width / aspectRatio.
 * Only the field being typed in drives the other, so the two never feed each other.
 */
public class WidthWatcher implements TextWatcher {
    public final EditActivity context;
    public final EditText widthText;
    public final EditActivity activity;
    public final EditText heightText;

    public WidthWatcher(EditActivity context, EditText widthText, EditActivity activity, EditText heightText) {
        this.context = context;
        this.widthText = widthText;
        this.activity = activity;
        this.heightText = heightText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!widthText.hasFocus()) {
            return;
        }
        try {
            int width = Integer.parseInt(s.toString());
            heightText.setText(String.valueOf(Math.round(width / activity.aspectRatio)));
        } catch (NumberFormatException e) {
            heightText.setText("");
        }
    }
}
