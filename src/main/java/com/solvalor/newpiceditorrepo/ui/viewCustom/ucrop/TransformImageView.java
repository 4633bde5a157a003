/*
 * Keeps its own record of the picture's placement in mCurrentImageMatrix, in view coordinates.
 * Every change goes through setImageMatrix, which stores the matrix and hands ImageView a copy
 * shifted by the padding. postScale, postRotate and postTranslate compose a change onto that
 * matrix, and the first two report the resulting absolute scale or angle to the listener.
 * setImageBitmap places the bitmap through onImageLaidOut at once if the view has a width, and
 * onLayout places it again on later layout changes; subclasses override onImageLaidOut to choose
 * the placement. loadBitmap is static and decodes on the caller's thread, answering through the
 * callback.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

/**
 * An ImageView whose picture is placed by its own matrix, which can be scaled, rotated and moved.
 * The listener hears of each rotation and scale.
 */
public class TransformImageView extends ImageView {
    public String mImageInputPath, mImageOutputPath;
    public ExifInfo mImageConfig;
    /**
     * True once a bitmap was handed over: it is laid out again whenever the view's size changes.
     */
    public boolean mBitmapLaidOut;
    public Bitmap mBitmap;
    /**
     * Kept apart from ImageView's own matrix, which holds the padding-shifted copy; reads of scale
     * and angle use this one.
     */
    public final Matrix mCurrentImageMatrix = new Matrix();
    public TransformListener mTransformImageListener;

    /**
     * onRotate and onScale receive absolute values read back from the matrix, not the deltas just
     * applied.
     */
    public interface TransformListener {
        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // MATRIX makes ImageView draw with the given matrix instead of fitting the picture itself.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Decodes the picture at inputPath, turned upright by its EXIF orientation, and hands it to
     * the callback; a picture that can't be read goes to onFailure.
     */
    public static void loadBitmap(String inputPath, String outputPath, BitmapLoadCallback callback) {
        try {
            // Decodes at full size; a file that can't be decoded yields null, which is thrown so
            // that it reaches onFailure.
            Bitmap bitmap = BitmapFactory.decodeFile(inputPath);
            if (bitmap == null) {
                throw new IllegalArgumentException("Cannot decode " + inputPath);
            }
            // A file without the tag reads as ORIENTATION_NORMAL.
            int orientation = new ExifInterface(inputPath).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three rotate values map to degrees; every other value, mirrored ones
            // included, gives 0 and leaves the bitmap as decoded.
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                // A new filtered bitmap; for 90 and 270 its width and height are swapped.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            // The degrees are already baked into the bitmap, so receivers should not rotate it
            // again.
            callback.onBitmapLoaded(bitmap, new ExifInfo(orientation, degrees, 1), inputPath, outputPath);
        } catch (Exception e) {
            // Also catches the IOException that ExifInterface can throw while reading the file.
            callback.onFailure(e);
        }
    }

    public void setTransformImageListener(TransformListener listener) {
        mTransformImageListener = listener;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Set before the width check, so a bitmap handed over before the first layout is placed
        // when onLayout runs.
        mBitmapLaidOut = true;
        super.setImageBitmap(bitmap);
        if (getWidth() > 0) {
            onImageLaidOut();
        }
        if (mTransformImageListener != null) {
            // Fires whether or not the bitmap has been placed yet.
            mTransformImageListener.onLoadComplete();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mBitmapLaidOut) {
            onImageLaidOut();
        }
    }

    /**
     * Places a newly shown bitmap; here it is fitted into the view.
     */
    public void onImageLaidOut() {
        // CENTER scales uniformly so the whole picture fits and centres it. Example: 2000 by 1000
        // in a 1000 by 1000 view gives scale 0.5 and a downward shift of 250. The target is the
        // whole view, padding included.
        mCurrentImageMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mCurrentImageMatrix);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        mCurrentImageMatrix.set(matrix);
        // The matrix is in view coordinates, while ImageView draws it from inside the padding.
        Matrix drawn = new Matrix(matrix);
        drawn.postTranslate(-getPaddingLeft(), -getPaddingTop());
        super.setImageMatrix(drawn);
    }

    public float getCurrentScale() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        // For uniform scale s and angle t, MSCALE_X is s·cos t and MSKEW_Y is s·sin t, so the
        // hypotenuse is s at any angle. Example: s 2 at 90 degrees gives 0 and 2, hence 2.
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        float[] values = new float[9];
        mCurrentImageMatrix.getValues(values);
        // MSKEW_X is −s·sin t, so atan2 yields −t, and negating gives t in (−180, 180]. Example:
        // 90 degrees gives atan2(−2, 0) = −90, so the result is 90.
        return (float) -Math.toDegrees(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]));
    }

    public void postScale(float deltaScale, float px, float py) {
        // A zero factor would collapse the matrix and make it non-invertible, which
        // cropBoundsInImage relies on; it is skipped with no listener call.
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            // Passing the field to setImageMatrix re-sends the padding-shifted copy to ImageView.
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onRotate(getCurrentAngle());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }
}
