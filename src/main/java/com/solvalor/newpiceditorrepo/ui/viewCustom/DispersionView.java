package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws the photo with the cut-out part breaking into square pieces that fly off in one direction.
 * The pieces farther along the direction fly farther and, with less fade, grow fainter. The
 * picture is composed into sourceBitmapCopy through sourceCanvas whenever a setting changes and
 * shown through drawMatrix.
 */
public class DispersionView extends View {

    public ArrayList<Bitmap> blocks = new ArrayList<>();
    public int blockHeight, blockWidth;
    public int blocksHorizontal, blocksVertical;
    // Place of the cut-out part in the photo
    public int cropLeft, cropTop;
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    // The cut-out part the pieces are taken from, blurred by the blur setting
    public Bitmap croppedBitmapCopy;
    public Bitmap sourceBitmapCopy;
    public Canvas sourceCanvas;
    public Matrix drawMatrix = new Matrix();

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float[] spread = new float[0];
    private int translate = 0;
    private int direction = 0;
    private int fade = 100;
    private boolean composed = false;

    public DispersionView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Side of one piece in pixels: the size setting 0-100 gives 1% to 11% of the screen width.
     */
    public static float getBlockSize(Activity activity, int size) {
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        return Math.max(2f, width / 100f * (1 + size / 10f));
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix = new Matrix(matrix);
        invalidate();
    }

    /**
     * How far the pieces fly, 0-100.
     */
    public void setTranslate(int translate) {
        this.translate = translate;
        compose();
    }

    /**
     * Size of the pieces, 0-100.
     */
    public void setSize(int size) {
        float blockSize = getBlockSize(activity, size);
        blocksHorizontal = Math.max(1, (int) (croppedBitmap.getWidth() / blockSize));
        blocksVertical = Math.max(1, (int) (croppedBitmap.getHeight() / blockSize));
        splitBlocks();
        compose();
    }

    /**
     * Direction of the flight in degrees, 0 to the right, counter-clockwise.
     */
    public void setDirection(int direction) {
        this.direction = direction;
        compose();
    }

    /**
     * 100 keeps the far pieces opaque; lower values fade them out the farther they fly.
     */
    public void setFade(int fade) {
        this.fade = fade;
        compose();
    }

    /**
     * 100 keeps the pieces sharp; lower values blur them more.
     */
    public void setTransparentBlurCroppedBitmap(int blur) {
        float factor = 1f + (100 - blur) / 10f;
        int width = croppedBitmap.getWidth();
        int height = croppedBitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(croppedBitmap, Math.max(1, (int) (width / factor)),
                Math.max(1, (int) (height / factor)), true);
        croppedBitmapCopy = Bitmap.createScaledBitmap(small, width, height, true);
        splitBlocks();
        compose();
    }

    private void splitBlocks() {
        blockWidth = croppedBitmapCopy.getWidth() / blocksHorizontal;
        blockHeight = croppedBitmapCopy.getHeight() / blocksVertical;
        blocks = new ArrayList<>();
        for (int row = 0; row < blocksVertical; row++) {
            for (int col = 0; col < blocksHorizontal; col++) {
                blocks.add(Bitmap.createBitmap(croppedBitmapCopy, col * blockWidth, row * blockHeight,
                        blockWidth, blockHeight));
            }
        }
    }

    private void compose() {
        if (spread.length != blocks.size()) {
            // Each piece flies its own share of the distance, the same each time
            Random random = new Random(7);
            spread = new float[blocks.size()];
            for (int i = 0; i < spread.length; i++) {
                spread[i] = 0.5f + random.nextFloat();
            }
        }
        sourceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        sourceCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        double angle = Math.toRadians(direction);
        float dx = (float) Math.cos(angle);
        float dy = (float) -Math.sin(angle);
        float width = blocksHorizontal * blockWidth;
        float height = blocksVertical * blockHeight;
        float reach = Math.abs(dx) * width / 2f + Math.abs(dy) * height / 2f;
        float maxDistance = Math.max(width, height) * 1.5f * translate / 100f;
        for (int row = 0; row < blocksVertical; row++) {
            for (int col = 0; col < blocksHorizontal; col++) {
                int index = row * blocksHorizontal + col;
                float x = col * blockWidth;
                float y = row * blockHeight;
                // 0 for the pieces at the back of the part, 1 for those at its front
                float along = ((x + blockWidth / 2f - width / 2f) * dx + (y + blockHeight / 2f - height / 2f) * dy);
                float t = reach == 0 ? 0 : Math.max(0f, Math.min(1f, (along / reach + 1f) / 2f));
                float distance = maxDistance * t * t * spread[index];
                paint.setAlpha((int) (255 * (1f - (1f - fade / 100f) * t)));
                sourceCanvas.drawBitmap(blocks.get(index), cropLeft + x + dx * distance,
                        cropTop + y + dy * distance, paint);
            }
        }
        composed = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmapCopy == null) {
            return;
        }
        if (!composed) {
            compose();
        }
        canvas.drawBitmap(sourceBitmapCopy, drawMatrix, bitmapPaint);
    }
}
