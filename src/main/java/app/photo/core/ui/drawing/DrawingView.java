package app.photo.core.ui.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a bitmap fitted by a matrix; one finger draws a lasso over it, closed when the finger
 * lifts. Once a cropped part is given back, it is drawn again as a trail of fading copies behind
 * its place, imageCount of them, for a motion effect. While exporting the view draws at the
 * bitmap's own size and without the lasso; while demoPressed the lasso is hidden too.
 */
public class DrawingView extends View {

    /**
     * Told when a cropped part has been given to the view.
     */
    public interface Callback {
        void onCropped();
    }

    // Points of the lasso, in bitmap coordinates
    public List<Point> pathPoints = new ArrayList<>();
    public Paint pathPaint;
    public PathEffect pathEffect = new DashPathEffect(new float[]{20f, 10f}, 0f);
    public float strokeWidth = 5f;
    public int strokeColor = Color.WHITE;
    public boolean pathStarted = false;
    public boolean pathClosed = false;
    public boolean exporting = false;
    public boolean cropped = false;
    public boolean firstTouch = true;
    public boolean demoPressed = false;
    public Point startPoint;
    // The lasso, in bitmap coordinates
    public Path drawPath = new Path();
    public Bitmap sourceBitmap;

    private final Callback callback;
    private final Matrix drawMatrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap croppedBitmap;
    private int imageCount = 1;

    public DrawingView(Context context, Bitmap bitmap, Callback callback) {
        super(context);
        this.sourceBitmap = bitmap;
        this.callback = callback;
        pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setPathEffect(pathEffect);
        pathPaint.setStrokeWidth(strokeWidth);
        pathPaint.setColor(strokeColor);
    }

    public void setupMatrix(Matrix matrix) {
        drawMatrix.set(matrix);
        invalidate();
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public void setCroppedBitmap(Bitmap bitmap) {
        croppedBitmap = bitmap;
        cropped = true;
        invalidate();
        if (callback != null) {
            callback.onCropped();
        }
    }

    public List<Point> getPointsList() {
        return pathPoints;
    }

    public ArrayList<Point> getListPoint() {
        return new ArrayList<>(pathPoints);
    }

    private Rect getBounds() {
        Region region = new Region();
        region.setPath(lassoPath(), new Region(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        return region.getBounds();
    }

    public int getBoundLeft() {
        return getBounds().left;
    }

    public int getBoundTop() {
        return getBounds().top;
    }

    /**
     * The part of the bitmap inside the lasso, cut to the lasso's bounds, transparent outside it.
     */
    public Bitmap getCroppedBitmap() {
        Rect bounds = getBounds();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, bounds.width()), Math.max(1, bounds.height()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(lassoPath(), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        return bitmap;
    }

    private Path lassoPath() {
        Path path = new Path();
        for (int i = 0; i < pathPoints.size(); i++) {
            Point point = pathPoints.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        path.close();
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sourceBitmap == null) {
            return;
        }
        canvas.save();
        if (!exporting) {
            canvas.concat(drawMatrix);
        }
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        if (cropped && croppedBitmap != null) {
            int left = getBoundLeft();
            int top = getBoundTop();
            // The copies trail to the left over the part's own width, the farthest the faintest
            float step = (float) croppedBitmap.getWidth() / imageCount;
            Paint copyPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            for (int i = imageCount; i >= 1; i--) {
                copyPaint.setAlpha(200 * (imageCount - i + 1) / (imageCount + 1));
                canvas.drawBitmap(croppedBitmap, left - i * step, top, copyPaint);
            }
            canvas.drawBitmap(croppedBitmap, left, top, bitmapPaint);
        }
        if (pathStarted && !exporting && !demoPressed) {
            float[] values = new float[9];
            drawMatrix.getValues(values);
            float scale = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
            pathPaint.setStrokeWidth(strokeWidth / scale);
            canvas.drawPath(drawPath, pathPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A closed lasso stays until it is reset
        if (pathClosed || exporting) {
            return false;
        }
        drawMatrix.invert(inverse);
        float[] mapped = {event.getX(), event.getY()};
        inverse.mapPoints(mapped);
        Point point = new Point((int) mapped[0], (int) mapped[1]);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                firstTouch = false;
                pathStarted = true;
                startPoint = point;
                pathPoints.clear();
                pathPoints.add(point);
                drawPath.reset();
                drawPath.moveTo(mapped[0], mapped[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                pathPoints.add(point);
                drawPath.lineTo(mapped[0], mapped[1]);
                break;
            case MotionEvent.ACTION_UP:
                pathPoints.add(point);
                drawPath.lineTo(mapped[0], mapped[1]);
                // A lasso needs at least three points and must enclose some of the bitmap
                if (pathPoints.size() > 2 && !getBounds().isEmpty()) {
                    drawPath.close();
                    pathClosed = true;
                }
                break;
        }
        invalidate();
        return true;
    }
}
