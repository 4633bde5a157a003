package app.photo.editor.ui.border;

import android.content.DialogInterface;

/**
 * Puts the inner border back to its kept colour when the picker is cancelled.
 */
public class InnerCancelListener implements DialogInterface.OnClickListener {
    public final BorderListener listener;

    public InnerCancelListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        listener.onInnerColorCancelled();
    }
}
