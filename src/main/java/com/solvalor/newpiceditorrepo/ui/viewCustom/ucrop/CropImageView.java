package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * A TransformImageView with a crop frame: the picture always covers the frame, turns about the
 * frame's centre, and the part under the frame can be cut out at the picture's own resolution.
 */
public class CropImageView extends TransformImageView {
    public final RectF mCropRect = new RectF();
    public float mTargetAspectRatio;
    public CropBoundsChangeListener mCropBoundsChangeListener;

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCropBoundsChangeListener(CropBoundsChangeListener listener) {
        mCropBoundsChangeListener = listener;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (mCropBoundsChangeListener != null) {
            mCropBoundsChangeListener.onCropAspectRatioChanged(targetAspectRatio);
        }
    }

    public float getTargetAspectRatio() {
        return mTargetAspectRatio;
    }

    public void setCropRect(RectF cropRect) {
        mCropRect.set(cropRect);
        if (mBitmap != null) {
            // The picture keeps its turn in the new frame.
            float angle = getCurrentAngle();
            onImageLaidOut();
            rotateBy(angle);
            setImageToWrapCropBounds(false);
        }
    }

    /**
     * Without a frame from the overlay, the frame is the largest one of the target ratio that fits
     * inside the padding. The picture is then scaled to cover the frame and centred on it.
     */
    @Override
    public void onImageLaidOut() {
        if (mCropRect.isEmpty()) {
            float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : (float) mBitmap.getWidth() / mBitmap.getHeight();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            float cropWidth = Math.min(width, height * ratio);
            float cropHeight = cropWidth / ratio;
            float left = getPaddingLeft() + (width - cropWidth) / 2f;
            float top = getPaddingTop() + (height - cropHeight) / 2f;
            mCropRect.set(left, top, left + cropWidth, top + cropHeight);
        }
        float scale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2f, mCropRect.centerY() - mBitmap.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    public void rotateBy(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    /**
     * No animation runs here: setImageToWrapCropBounds moves the picture at once.
     */
    public void cancelAnimations() {
    }

    /**
     * Scales the picture up about the frame's centre until it can cover the frame, then moves it
     * so that it does.
     */
    public void setImageToWrapCropBounds(boolean animate) {
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        RectF bounds = cropBoundsInImage();
        float deltaScale = Math.max(1f, Math.max(bounds.width() / mBitmap.getWidth(), bounds.height() / mBitmap.getHeight()));
        postScale(deltaScale, mCropRect.centerX(), mCropRect.centerY());
        bounds = cropBoundsInImage();
        float dx = bounds.left < 0 ? bounds.left : Math.max(0, bounds.right - mBitmap.getWidth());
        float dy = bounds.top < 0 ? bounds.top : Math.max(0, bounds.bottom - mBitmap.getHeight());
        float[] shift = {dx, dy};
        Matrix vectors = new Matrix(mCurrentImageMatrix);
        vectors.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    /**
     * The smallest upright rectangle, in picture pixels, that holds the frame's four corners.
     */
    public RectF cropBoundsInImage() {
        Matrix inverse = new Matrix();
        mCurrentImageMatrix.invert(inverse);
        float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
        inverse.mapPoints(corners);
        RectF bounds = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            bounds.union(corners[i], corners[i + 1]);
        }
        return bounds;
    }

    /**
     * The part of the picture under the frame, turned as shown, at the picture's resolution.
     */
    public Bitmap getCroppedBitmap() {
        float scale = getCurrentScale();
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(mCropRect.width() / scale)),
                Math.max(1, Math.round(mCropRect.height() / scale)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.scale(1f / scale, 1f / scale);
        canvas.translate(-mCropRect.left, -mCropRect.top);
        canvas.drawBitmap(mBitmap, mCurrentImageMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }
}
