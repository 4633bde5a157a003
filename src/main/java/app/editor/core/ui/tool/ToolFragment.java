package app.editor.core.ui.tool;

import android.graphics.Bitmap;

/**
 * What a tool screen hands back to the editor.
 */
public final class ToolFragment {

    public interface ResultListener {
        void onCancel();

        void onApply(Bitmap bitmap);
    }

    private ToolFragment() {
    }
}
