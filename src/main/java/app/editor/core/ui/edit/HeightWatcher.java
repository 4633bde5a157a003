package app.editor.core.ui.edit;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * Keeps the resize dialog's aspect: a height the user types sets the width to height * aspectRatio.
 * Only the field being typed in drives the other, so the two never feed each other.
 */
public class HeightWatcher implements TextWatcher {
    public final EditActivity context;
    public final EditText heightText;
    public final EditActivity activity;
    public final EditText widthText;

    public HeightWatcher(EditActivity context, EditText heightText, EditActivity activity, EditText widthText) {
        this.context = context;
        this.heightText = heightText;
        this.activity = activity;
        this.widthText = widthText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!heightText.hasFocus()) {
            return;
        }
        try {
            int height = Integer.parseInt(s.toString());
            widthText.setText(String.valueOf(Math.round(height * activity.aspectRatio)));
        } catch (NumberFormatException e) {
            widthText.setText("");
        }
    }
}
