package app.velnevia.height;

import android.view.MotionEvent;
import android.view.View;

/**
 * Compare button of the height tool: the picture as it was when the tool opened shows while the
 * button is pressed, and the edited one returns on release or cancel.
 */
public class HeightTouchListener implements View.OnTouchListener {
    public final HeightEditor editor;

    public HeightTouchListener(HeightEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                editor.scaleImage.setImageBitmap(editor.backupImage);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                editor.scaleImage.setImageBitmap(editor.workImage);
                break;
        }
        return true;
    }
}
