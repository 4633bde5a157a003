package app.photo.editor.ui.border;

import android.content.DialogInterface;

/**
 * Puts the outer border back to its kept colour when the picker is cancelled.
 */
public class OuterCancelListener implements DialogInterface.OnClickListener {
    public final BorderListener listener;

    public OuterCancelListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onOuterColorCancelled();
    }
}
