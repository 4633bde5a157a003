/*
 * Feeds each touch event to the pinch detector first, then handles it here. A one-finger move pans
 * the picture by the finger's travel since the previous event. A move with two or more fingers
 * turns the picture about the crop frame's centre by the change in angle between the first two
 * pointers. mLastX, mLastY and mLastAngle carry the previous event's values and are refreshed
 * after every event, including pointer down and up, which fall to the default branch. On up or
 * cancel, the picture is pushed back to cover the frame.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * A CropImageView moved by one finger, scaled by a pinch and turned by two fingers; when the
 * fingers lift, the picture is set to cover the crop frame again.
 */
public class GestureCropImageView extends CropImageView {
    public final ScaleGestureDetector mScaleDetector;
    public boolean mIsRotateEnabled = true, mIsScaleEnabled = true;
    public float mLastX, mLastY, mLastAngle;

    public GestureCropImageView(Context context) {
        this(context, null, 0);
    }

    public GestureCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The factor is the change since the previous scale event and is applied about the pinch
        // focus. Returning true even when scaling is off means the detector still measures each
        // factor from the last event.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mIsScaleEnabled) {
                    postScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        mIsRotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        mIsScaleEnabled = scaleEnabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, events are not consumed, so the touch passes on to other views.
        if (mBitmap == null) {
            return false;
        }
        mScaleDetector.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        // Degrees of the line from pointer 0 to pointer 1, with y growing downward: a second
        // finger straight right of the first gives 0, straight below gives 90. With one finger the
        // angle is 0.
        float angle = event.getPointerCount() > 1
                ? (float) Math.toDegrees(Math.atan2(event.getY(1) - y, event.getX(1) - x)) : 0;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                cancelAnimations();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    postTranslate(x - mLastX, y - mLastY);
                } else if (mIsRotateEnabled) {
                    // The pivot is the frame's centre, not the fingers' midpoint, so the picture
                    // stays turned about the point that getCroppedBitmap keeps.
                    postRotate(angle - mLastAngle, mCropRect.centerX(), mCropRect.centerY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // While fingers are down the picture may leave parts of the frame uncovered; this
                // call scales and shifts it back in one step.
                setImageToWrapCropBounds(true);
                break;
            default:
                break;
        }
        mLastX = x;
        mLastY = y;
        mLastAngle = angle;
        return true;
    }
}
