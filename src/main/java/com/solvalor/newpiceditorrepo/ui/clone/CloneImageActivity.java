/*
 * Runs a clone stamp on one photo, using two touch modes switched by pickingSource and hasOffset.
 * A tap in source mode stores the source point. The first stroke after that fixes the offset and
 * builds a shader paint over the untouched original. Later moves draw that paint into a mutable
 * copy shown in the preview. Done hands that copy to BitmapTask.
 */
package com.solvalor.newpiceditorrepo.ui.clone;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.editor.core.util.BitmapTask;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Clone stamp on the photo given by the "path" extra: after "Source" a tap marks the spot to copy
 * from, and strokes then paint the photo from that spot, kept at the same offset. Done writes the
 * result to the file "temp" and returns RESULT_OK.
 */
public class CloneImageActivity extends AppCompatActivity {
    public Bitmap original;
    public Bitmap result;
    public Canvas canvas;
    public ImageView imgPreview;
    public SeekBar skbSize;
    /**
     * Starts true, so the very first tap on the photo picks the source rather than painting.
     */
    public boolean pickingSource = true;
    public boolean hasOffset;
    /**
     * All points are in bitmap pixels, not view pixels. The offset is the source point minus the
     * first stroke's start point.
     */
    public float sourceX, sourceY, offsetX, offsetY, lastX, lastY;
    public Paint clonePaint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clone);
        imgPreview = findViewById(R.id.imgPreview);
        skbSize = findViewById(R.id.skbSize);
        original = EditActivity.scaleBitmap(BitmapFactory.decodeFile(getIntent().getExtras().getString("path")));
        // A mutable copy is needed for the Canvas to draw on. Strokes always sample original, so
        // painting over an already cloned area never copies the new strokes again.
        result = original.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(result);
        imgPreview.setImageBitmap(result);
        imgPreview.setOnTouchListener(this::onImageTouch);
        // Pressing Source again also makes the next source tap clear hasOffset, so the offset is
        // measured afresh from the next stroke.
        findViewById(R.id.buttonSource).setOnClickListener(v -> pickingSource = true);
        findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
        findViewById(R.id.buttonDone).setOnClickListener(v -> {
            findViewById(R.id.progressSave).setVisibility(View.VISIBLE);
            new BitmapTask(this) {
                @Override
                public void onSuccess() {
                    setResult(RESULT_OK);
                    finish();
                }
            }.execute(result);
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public boolean onImageTouch(View view, MotionEvent event) {
        // Undoes the ImageView's fit or scale so a touch maps to bitmap pixels. Padding is removed
        // first because the image matrix starts at the padded origin.
        Matrix inverse = new Matrix();
        imgPreview.getImageMatrix().invert(inverse);
        float[] point = {event.getX() - imgPreview.getPaddingLeft(), event.getY() - imgPreview.getPaddingTop()};
        inverse.mapPoints(point);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (pickingSource) {
                sourceX = point[0];
                sourceY = point[1];
                pickingSource = false;
                hasOffset = false;
                return true;
            }
            // The offset is fixed only once per source. Later strokes reuse it, so the copied area
            // moves in step with the finger.
            if (!hasOffset) {
                // Example: source (100,50) and first stroke at (300,200) give an offset of
                // (-200,-150).
                offsetX = sourceX - point[0];
                offsetY = sourceY - point[1];
                hasOffset = true;
                clonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // CLAMP repeats the original's edge pixels where the shifted source falls outside
                // the photo.
                BitmapShader shader = new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                Matrix shift = new Matrix();
                // Translating by (200,150) for the example offset makes the pixel drawn at
                // (300,200) show the original's (100,50).
                shift.setTranslate(-offsetX, -offsetY);
                shader.setLocalMatrix(shift);
                clonePaint.setShader(shader);
                clonePaint.setStyle(Paint.Style.STROKE);
                clonePaint.setStrokeCap(Paint.Cap.ROUND);
            }
            // Width follows the bar and the longer side, so it looks the same on any photo size.
            // Progress 20 on a 1000 px photo gives 20 × 1000 / 500 = 40 px. Progress 0 is treated
            // as 1.
            clonePaint.setStrokeWidth(Math.max(1, skbSize.getProgress()) * Math.max(result.getWidth(), result.getHeight()) / 500f);
            lastX = point[0];
            lastY = point[1];
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && hasOffset) {
            // Each move draws one segment from the last point. The round caps make the segments
            // join without gaps.
            canvas.drawLine(lastX, lastY, point[0], point[1], clonePaint);
            lastX = point[0];
            lastY = point[1];
            // The bitmap changed in place, so the view must be told to redraw.
            imgPreview.invalidate();
        }
        return true;
    }
}
