package com.solvalor.newpiceditorrepo.ui.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import app.editor.overlay.StickerView;

/**
 * Where the photo is shown inside its frame (fitted and centred, as an ImageView with fitCenter
 * shows it): stickers are placed over this area and drawn back into the photo on apply.
 */
public class StickerArea {
    public float left;
    public float top;
    public float width;
    public float height;
    public float scale;

    public StickerArea(Bitmap photo, int viewWidth, int viewHeight) {
        scale = Math.min((float) viewWidth / photo.getWidth(), (float) viewHeight / photo.getHeight());
        width = photo.getWidth() * scale;
        height = photo.getHeight() * scale;
        left = (viewWidth - width) / 2f;
        top = (viewHeight - height) / 2f;
    }

    public PointF getCenter() {
        return new PointF(left + width / 2f, top + height / 2f);
    }

    public PointF getBottomRight() {
        return new PointF(left + width, top + height);
    }

    /**
     * The width a photo sticker is placed at: landscape pictures at most a 2.5th of the area,
     * the others at most a quarter.
     */
    public float fitWidth(Bitmap sticker) {
        float maxWidth = sticker.getWidth() > sticker.getHeight() ? width / 2.5f : width / 4f;
        return Math.min(sticker.getWidth(), maxWidth);
    }

    /**
     * A matrix that shows the sticker at the given share of the area's width, centred on it.
     */
    public Matrix centerMatrix(Bitmap sticker, float share) {
        float stickerScale = width * share / sticker.getWidth();
        Matrix matrix = new Matrix();
        matrix.postScale(stickerScale, stickerScale);
        PointF center = getCenter();
        matrix.postTranslate(center.x - sticker.getWidth() * stickerScale / 2f, center.y - sticker.getHeight() * stickerScale / 2f);
        return matrix;
    }

    /**
     * A copy of the photo with every sticker of the container drawn where it is shown.
     */
    public Bitmap render(Bitmap photo, ViewGroup container) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                Matrix matrix = sticker.getStickerMatrix();
                matrix.postTranslate(-left, -top);
                matrix.postScale(1f / scale, 1f / scale);
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), matrix, paint);
            }
        }
        return result;
    }
}
