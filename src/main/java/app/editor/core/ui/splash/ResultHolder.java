package app.editor.core.ui.splash;

import android.graphics.Bitmap;

import app.photo.editor.base.BaseFragment;

public class ResultHolder extends BaseFragment {
    public ResultCallback callback;

    public interface ResultCallback {
        void onClose(boolean isCustom);

        void onApply(Bitmap bitmap);
    }
}
