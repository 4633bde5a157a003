/*
 * Maps shape opacity progress to an alpha with bounds 0 and 255 and sets it on the draw view. It
 * shows the raw progress as a percent. The image view gets the result of applyOpacity on the
 * fragment's shape bitmap, which previews the shape at that opacity.
 */
package app.ui.draw.listeners;

import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class OpacityShapeListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;
    public final ImageView imageView;

    public OpacityShapeListener(DrawImageFragment fragment, TextView textview, ImageView imageView) {
        this.drawImageFragment = fragment;
        this.textview = textview;
        this.imageView = imageView;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int alpha = (int) drawImageFragment.fromPercent(progress, 0, 255);
        drawImageFragment.drawView.setOpacityShape(alpha);
        MathUtils.setValueText(progress, " %", textview);
        imageView.setImageBitmap(drawImageFragment.applyOpacity(drawImageFragment.shapeBitmap, alpha));
    }

}
