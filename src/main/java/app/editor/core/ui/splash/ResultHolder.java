package app.editor.core.ui.splash;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.brush.BrushFragment;

/**
 * Colour splash: the photo is shown in grey and the brush brings its colour back where it
 * paints. Apply hands the result to callback.onApply, close calls callback.onClose.
 */
public class ResultHolder extends BrushFragment {
    public ResultCallback callback;
    public Bitmap greyBitmap;

    public interface ResultCallback {
        void onClose(boolean isCustom);

        void onApply(Bitmap bitmap);
    }

    @Override
    public void initData() {
        llColors.setVisibility(View.GONE);
        ColorMatrix grey = new ColorMatrix();
        grey.setSaturation(0f);
        greyBitmap = AdjustFragment.applyMatrix(bitmap, grey);
        render();
    }

    @Override
    public Paint newStrokePaint() {
        Paint paint = super.newStrokePaint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        return paint;
    }

    @Override
    public Bitmap baseBitmap() {
        return greyBitmap;
    }

    @Override
    public void onBack() {
        callback.onClose(false);
    }

    @Override
    public void apply() {
        callback.onApply(result);
    }

    /**
     * The discard dialog's answer: the splash is closed without its result.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        callback.onClose(false);
    }
}
