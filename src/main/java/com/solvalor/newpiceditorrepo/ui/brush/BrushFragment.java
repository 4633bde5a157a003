package com.solvalor.newpiceditorrepo.ui.brush;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.util.ArrayList;
import java.util.List;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Paints on the photo with a round brush of the chosen colour and size. Undo takes back the last
 * stroke; Apply hands the painted photo to the editor's history.
 */
public class BrushFragment extends BaseFragment {
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.MAGENTA};
    public Bitmap bitmap;
    public Bitmap result;
    public ImageView imgPreview;
    public SeekBar skbSize;
    public LinearLayout llColors;
    public int color = Color.RED;
    public List<Path> strokes = new ArrayList<>();
    public List<Paint> strokePaints = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_brush;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        skbSize = getView().findViewById(R.id.skbSize);
        llColors = getView().findViewById(R.id.llColors);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initControl() {
        imgPreview.setOnTouchListener((v, event) -> {
            Matrix inverse = new Matrix();
            imgPreview.getImageMatrix().invert(inverse);
            float[] point = {event.getX() - imgPreview.getPaddingLeft(), event.getY() - imgPreview.getPaddingTop()};
            inverse.mapPoints(point);
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(point[0], point[1]);
                strokes.add(path);
                strokePaints.add(newStrokePaint());
            } else if (!strokes.isEmpty()) {
                strokes.get(strokes.size() - 1).lineTo(point[0], point[1]);
            }
            render();
            return true;
        });
        getView().findViewById(R.id.buttonUndo).setOnClickListener(v -> undo());
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> apply());
    }

    @Override
    public void initData() {
        for (int c : COLORS) {
            View swatch = new View(getContext());
            int size = getResources().getDimensionPixelSize(R.dimen.brush_swatch_size);
            swatch.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            swatch.setBackgroundColor(c);
            swatch.setOnClickListener(v -> color = c);
            llColors.addView(swatch);
        }
        render();
    }

    /**
     * The paint of a new stroke: the chosen colour at the bar's width in photo pixels.
     */
    public Paint newStrokePaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1, skbSize.getProgress()) * Math.max(bitmap.getWidth(), bitmap.getHeight()) / 500f);
        paint.setColor(color);
        return paint;
    }

    /**
     * The picture the strokes are painted on.
     */
    public Bitmap baseBitmap() {
        return bitmap;
    }

    public void render() {
        result = baseBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        for (int i = 0; i < strokes.size(); i++) {
            canvas.drawPath(strokes.get(i), strokePaints.get(i));
        }
        imgPreview.setImageBitmap(result);
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            strokePaints.remove(strokePaints.size() - 1);
            render();
        }
    }

    public void apply() {
        ((EditActivity) getActivity()).pushHistory(result);
        onBack();
    }
}
