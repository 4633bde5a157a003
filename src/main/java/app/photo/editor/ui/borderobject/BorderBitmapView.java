/*
 * Each setter stores its value and calls invalidate. On every draw, onDraw rebuilds the outlined
 * bitmap through getFinalBitmap and scales it into the measured box. getFinalBitmap stamps the
 * alpha-only copy made in setBitmap in colorFill around the picture, then draws the picture itself
 * on top.
 */
package app.photo.editor.ui.borderobject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * Draws the bitmap with an outline of strokeWidth pixels in colorFill around its opaque pixels,
 * fitted and centred in the screen box given by setWidthScreen and setHeightScreen.
 */
public class BorderBitmapView extends View {
    /**
     * The outline is the bitmap's alpha drawn shifted this many ways around each pixel.
     */
    private static final int STEPS = 24;

    private Bitmap bitmap;
    /**
     * An alpha-only copy of bitmap. Drawn with the outline paint, its opaque pixels take the
     * paint's colour.
     */
    private Bitmap alphaMask;
    /**
     * Both are zero until set. onMeasure reports them as the view's size, and onDraw draws nothing
     * while either is 0 or less.
     */
    private int widthScreen;
    private int heightScreen;
    private float strokeWidth;
    private int colorFill = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BorderBitmapView(Context context, Bitmap bitmap) {
        super(context);
        setBitmap(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The mask is rebuilt with each new bitmap so the outline follows the new shape; a null
        // bitmap fails here.
        alphaMask = bitmap.extractAlpha();
        invalidate();
    }

    public void setWidthScreen(int widthScreen) {
        this.widthScreen = widthScreen;
        invalidate();
    }

    public void setHeightScreen(int heightScreen) {
        this.heightScreen = heightScreen;
        invalidate();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setColorFill(int colorFill) {
        this.colorFill = colorFill;
        invalidate();
    }

    /**
     * The outlined bitmap at the source's size.
     */
    public Bitmap getFinalBitmap() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // With a width of 0 or less there is no outline, and the result is a plain copy.
        if (strokeWidth > 0) {
            Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
            outline.setColor(colorFill);
            // Two rings: for strokeWidth 8, r is 4 and then 8. Halving is exact in float
            // arithmetic, so the second step lands exactly on strokeWidth and that ring is drawn.
            for (float r = strokeWidth / 2; r <= strokeWidth; r += strokeWidth / 2) {
                for (int i = 0; i < STEPS; i++) {
                    double angle = 2 * Math.PI * i / STEPS;
                    // The angle moves in 15-degree steps. For example, i = 6 gives 90 degrees and
                    // shifts the mask r pixels down. Stamps pushed past the edges are clipped,
                    // because the result keeps the source's size.
                    canvas.drawBitmap(alphaMask, (float) (r * Math.cos(angle)), (float) (r * Math.sin(angle)), outline);
                }
            }
        }
        // The picture is drawn last so it covers the inner half of the stamped outline.
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs from the parent are ignored.
        setMeasuredDimension(widthScreen, heightScreen);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (widthScreen <= 0 || heightScreen <= 0) return;
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. A 400x200 bitmap in a 300x300 box is scaled by 0.75 to
        // 300x150 and placed 75 pixels down.
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                new RectF(0, 0, widthScreen, heightScreen), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(getFinalBitmap(), matrix, paint);
    }
}
