// Stand-in for org.wysaid.view.ImageGLSurfaceView of the CGE image library (gpuimage-plus), a
// GLSurfaceView that is not had here. This view shows the image handler's result as a plain image,
// fitted inside it; the "surface" is made when the view is attached or resumed, and every queued
// action runs at once on the calling thread.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.texUtils.TextureRenderer;

/**
 * Makes the image handler on the first attach or resume while not paused, then calls the surface
 * callback; setImageBitmap, flush and requestRender copy the handler's result into this ImageView,
 * and release drops the handler so that a later resume makes a new one.
 */
public class ImageGLSurfaceView extends ImageView {

    public enum DisplayMode {
        DISPLAY_ASPECT_FIT
    }

    public interface OnSurfaceCreatedCallback {
        void surfaceCreated();
    }

    public interface QueryResultBitmapCallback {
        void get(Bitmap bitmap);
    }

    protected CGEImageHandler mImageHandler;
    protected OnSurfaceCreatedCallback mSurfaceCreatedCallback;
    protected boolean mPaused;

    public ImageGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public CGEImageHandler getImageHandler() {
        return mImageHandler;
    }

    public void setSurfaceCreatedCallback(OnSurfaceCreatedCallback callback) {
        mSurfaceCreatedCallback = callback;
    }

    public void setDisplayMode(DisplayMode mode) {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (mImageHandler == null) {
            super.setImageBitmap(bitmap);
            return;
        }
        mImageHandler.initWithBitmap(bitmap);
        requestRender();
    }

    public void queueEvent(Runnable runnable) {
        runnable.run();
    }

    public void flush(boolean applyFilter, Runnable runnable) {
        if (mImageHandler == null) {
            return;
        }
        if (runnable != null) {
            runnable.run();
        }
        if (applyFilter) {
            mImageHandler.processFilters();
        }
        requestRender();
    }

    public void lazyFlush(boolean applyFilter, Runnable runnable) {
        flush(applyFilter, runnable);
    }

    public void requestRender() {
        if (mImageHandler != null) {
            super.setImageBitmap(mImageHandler.getResultBitmap());
        }
    }

    /**
     * The rectangle the image is shown in, in this view's pixels.
     */
    public TextureRenderer.Viewport getRenderViewport() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return new TextureRenderer.Viewport(getPaddingLeft(), getPaddingTop(), viewWidth, viewHeight);
        }
        float scale = Math.min((float) viewWidth / drawable.getIntrinsicWidth(), (float) viewHeight / drawable.getIntrinsicHeight());
        int width = Math.round(drawable.getIntrinsicWidth() * scale);
        int height = Math.round(drawable.getIntrinsicHeight() * scale);
        return new TextureRenderer.Viewport(getPaddingLeft() + (viewWidth - width) / 2, getPaddingTop() + (viewHeight - height) / 2, width, height);
    }

    /**
     * The callback runs before this method returns, unlike the library view, which reads the
     * result on its GL thread and calls back later.
     */
    public void getResultBitmap(QueryResultBitmapCallback callback) {
        callback.get(mImageHandler == null ? null : mImageHandler.getResultBitmap());
    }

    public void release() {
        if (mImageHandler != null) {
            mImageHandler.release();
            mImageHandler = null;
        }
    }

    public void onResume() {
        mPaused = false;
        if (isAttachedToWindow()) {
            createSurface();
        }
    }

    public void onPause() {
        mPaused = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mPaused) {
            createSurface();
        }
    }

    protected void createSurface() {
        if (mImageHandler != null) {
            return;
        }
        mImageHandler = new CGEImageHandler();
        if (mSurfaceCreatedCallback != null) {
            mSurfaceCreatedCallback.surfaceCreated();
        }
    }
}
