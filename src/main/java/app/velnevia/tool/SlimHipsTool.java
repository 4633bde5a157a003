/*
 * Lets the user place a resizable frame over the image and push the pixels inside it sideways with
 * a seek bar, drawing every change onto a mutable copy of the source bitmap. Dragging the frame's
 * handles moves or resizes it. The first touch of a seek drag crops the bitmap under the frame and
 * builds a mesh with per-vertex x offsets, and each progress change redraws that crop through the
 * shifted mesh onto the working canvas. saveState commits a finished warp as a MeshSnapshot plus a
 * numbered PNG written on a background executor, and undo and redo redraw steps from those files
 * via onStepLoaded. exitTool deletes the files, recycles bitmaps and gives the shared buttons back
 * to the activity.
 */
package app.velnevia.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.editor.core.history.HistoryListener;
import helpers.MathUtils;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.VelneViaActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import common.utils.FileUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class SlimHipsTool implements VelneViaActivity.EditorCallback, View.OnClickListener, View.OnTouchListener, ScaleImage.ScaleMoveListener, HistoryListener {
    public VelneViaActivity activity;
    /**
     * Region of workBitmap under the frame, taken when the mesh is built; warps are drawn from it,
     * and saveState recycles it.
     */
    public Bitmap croppedBitmap;
    /**
     * Never drawn into; shown while comparing and put back in the image view by exitTool.
     */
    public Bitmap sourceBitmap;
    /**
     * Receives every warp and undo or redo redraw through workCanvas; the done button hands it to
     * the activity.
     */
    public Bitmap workBitmap;
    public Canvas workCanvas;
    public ImageView bottomHandle;
    /**
     * Top-left corner of the crop in bitmap pixels, clamped to zero or more; used as the draw
     * offset and stored in each snapshot.
     */
    public int cropX;
    public int cropY;
    public ImageView leftHandle;
    /**
     * Progress already applied to meshVerts; each change moves the mesh only by the difference
     * from this value.
     */
    public long lastProgress;
    public FrameLayout cancelButton;
    public FrameLayout doneButton;
    public int imageHeight;
    public int imageWidth;
    /**
     * Interleaved x and y for (rows + 1) * (columns + 1) grid points, row by row; only the x
     * entries change after the build.
     */
    public float[] meshVerts;
    public int meshColumns;
    public int meshLength;
    public int meshRows;
    /**
     * Per-vertex x offset combined with each progress change; y entries and the outer columns hold
     * 0.
     */
    public float[] distortion;
    public int maxRows = 30;
    /**
     * Four times the handle drawable size; drags that would make the frame smaller are ignored.
     */
    public int minHeight;
    public int minWidth;
    /**
     * True from a successful mesh build until saveState; progress changes are ignored while it is
     * false.
     */
    public boolean meshReady;
    public int defaultColumns = 10;
    public ImageView centerHandle;
    public ConstraintLayout bottomUtils;
    public ImageView rightHandle;
    /**
     * Number of the step currently drawn on workBitmap, 0 before any commit; set to -1 by exitTool
     * so writers still running delete their files. It is read on the writer thread.
     */
    public volatile int savedIndex;
    /**
     * historyTop is the highest saved step; historyCursor is the step undo or redo last asked for.
     * Both buttons act only while the cursor equals savedIndex, so a second press waits until the
     * pending load has been drawn.
     */
    public int historyTop;
    public int historyCursor;
    public ConstraintLayout pageLayout;
    /**
     * MeshSnapshot of step k sits at index k - 1, matching file tool_k.
     */
    public List<Object> history = new ArrayList();
    public RelativeLayout seekbarContainer;
    public StartPointSeekBar seekBar;
    public float startHeight;
    public float startWidth;
    public float touchStartX;
    public float startTranslationX;
    public float touchStartY;
    public float startTranslationY;
    public ScaleImage scaleImage;
    /**
     * Reused buffer for the image matrix values read when the crop is computed.
     */
    public float[] matrixValues = new float[9];
    public ImageView topHandle;
    public ConstraintLayout meshLayout;


    /**
     * The first touch of a seek drag builds the mesh for the frame, each progress change re-warps,
     * and release shows the frame again.
     */
    public StartPointSeekBar.ProgressListener progressListener = new StartPointSeekBar.ProgressListener() {
        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public void onStopTrackingTouch(StartPointSeekBar startPointSeekBar) {
            // With no mesh nothing was warped, so the bar goes back to zero to match the image.
            if (!SlimHipsTool.this.meshReady) {
                SlimHipsTool.this.seekBar.setProgress(0.0d);
            }
            SlimHipsTool.this.meshLayout.setVisibility(View.VISIBLE);
            SlimHipsTool.this.activity.updateHistoryState(SlimHipsTool.this.savedIndex, SlimHipsTool.this.history);
        }

        @Override
        @SuppressLint({"ClickableViewAccessibility"})
        public void onStartTrackingTouch(StartPointSeekBar startPointSeekBar) {
            // INVISIBLE hides the frame while dragging but keeps the size and position the crop
            // is read from.
            SlimHipsTool.this.meshLayout.setVisibility(View.INVISIBLE);
            // Runs only once per commit: later drags reuse the same mesh and keep adding to it
            // until saveState clears meshReady. lastProgress restarts at 0, matching the bar that
            // saveState resets.
            if (!SlimHipsTool.this.meshReady) {
                SlimHipsTool.this.lastProgress = 0;
                // Maps the frame's view position to bitmap pixels through the image matrix's scale
                // and translation. With translationX 300, translation 100 and scale 2, cropX =
                // (300 - 100) / 2 = 100.
                SlimHipsTool.this.scaleImage.getImageMatrix().getValues(SlimHipsTool.this.matrixValues);
                SlimHipsTool.this.cropX = Math.round((SlimHipsTool.this.meshLayout.getTranslationX() - SlimHipsTool.this.matrixValues[Matrix.MTRANS_X]) / SlimHipsTool.this.matrixValues[Matrix.MSCALE_X]);
                // The view's top padding is removed as well, since the frame's translation is
                // measured from the view's edge.
                SlimHipsTool.this.cropY = Math.round(((SlimHipsTool.this.meshLayout.getTranslationY() - SlimHipsTool.this.matrixValues[Matrix.MTRANS_Y]) - SlimHipsTool.this.scaleImage.getPaddingTop()) / SlimHipsTool.this.matrixValues[Matrix.MSCALE_Y]);
                int width = Math.round(SlimHipsTool.this.meshLayout.getWidth() / SlimHipsTool.this.matrixValues[Matrix.MSCALE_X]);
                int height = Math.round(SlimHipsTool.this.meshLayout.getHeight() / SlimHipsTool.this.matrixValues[Matrix.MSCALE_Y]);
                // halfWidth and halfHeight are taken before clipping, so the warp keeps the shape
                // of the full frame even when part of it lies outside the bitmap. centerX is the
                // frame's center in crop coordinates, and angleY shifts the sine phase.
                float halfWidth = width / 2.0f;
                float halfHeight = height / 2.0f;
                float centerX = halfWidth;
                float angleY = 0;
                // A frame sticking out on the left is cut, and centerX moves with the cut so the
                // center stays in place. Width 200 at cropX -20 gives width 180 and a center at x
                // = 80.
                if (SlimHipsTool.this.cropX < 0) {
                    width += SlimHipsTool.this.cropX;
                    centerX = SlimHipsTool.this.cropX + halfWidth;
                    SlimHipsTool.this.cropX = 0;
                }
                // A top cut works like the left one, but its depth goes into angleY so the sine
                // keeps the phase of the full frame. cropY -30 gives angleY 30 and 30 fewer rows.
                if (SlimHipsTool.this.cropY < 0) {
                    angleY = -SlimHipsTool.this.cropY;
                    height += SlimHipsTool.this.cropY;
                    SlimHipsTool.this.cropY = 0;
                }
                // The right and bottom edges are clipped to the bitmap.
                width = Math.min(width, SlimHipsTool.this.workBitmap.getWidth() - SlimHipsTool.this.cropX);
                height = Math.min(height, SlimHipsTool.this.workBitmap.getHeight() - SlimHipsTool.this.cropY);
                // A crop under 50 pixels either way builds no mesh, so meshReady stays false and
                // moving the bar changes nothing.
                if (width >= 50 && height >= 50) {
                    SlimHipsTool.this.croppedBitmap = Bitmap.createBitmap(SlimHipsTool.this.workBitmap, SlimHipsTool.this.cropX, SlimHipsTool.this.cropY, width, height);
                    SlimHipsTool.this.meshColumns = SlimHipsTool.this.defaultColumns;
                    // One row per 10 pixels of height, at most maxRows; height 200 gives 20 rows,
                    // 600 gives 30, and the 50-pixel minimum leaves at least 5.
                    SlimHipsTool.this.meshRows = Math.min(height / 10, SlimHipsTool.this.maxRows);
                    float cellWidth = (float) width / SlimHipsTool.this.meshColumns;
                    float cellHeight = (float) height / SlimHipsTool.this.meshRows;
                    // Two floats per grid point; 20 rows and 10 columns give 21 * 11 * 2 = 462
                    // entries.
                    SlimHipsTool.this.meshLength = (SlimHipsTool.this.meshRows + 1) * ((SlimHipsTool.this.meshColumns + 1) * 2);
                    SlimHipsTool.this.meshVerts = new float[SlimHipsTool.this.meshLength];
                    SlimHipsTool.this.distortion = new float[SlimHipsTool.this.meshLength];
                    for (int i = 0; i < SlimHipsTool.this.meshLength; i += 2) {
                        // Point number i / 2 is read row by row; with 11 points per row, i = 26 is
                        // point 13, column 2 of row 1.
                        int currentColumn = (i / 2) % (SlimHipsTool.this.meshColumns + 1);
                        int currentRow = (i / 2) / (SlimHipsTool.this.meshColumns + 1);
                        float pointX = cellWidth * currentColumn;
                        float pointY = cellHeight * currentRow;
                        SlimHipsTool.this.meshVerts[i] = pointX;
                        SlimHipsTool.this.meshVerts[i + 1] = pointY;
                        // inner columns get a sine-shaped horizontal offset, strongest at mid height
                        if (!(currentColumn == 0 || currentColumn == SlimHipsTool.this.meshColumns)) {
                            // (pointX - centerX) / halfWidth runs from -1 at the left edge through
                            // 0 at the center to +1 at the right, so the two halves move in
                            // opposite directions by up to one cell width. Outer columns and every
                            // y entry stay 0.
                            SlimHipsTool.this.distortion[i] = (pointX - centerX) * ((float) Math.sin((pointY + angleY) * Math.PI / (halfHeight * 2.0d)) * cellWidth) / halfWidth;
                        }
                    }
                    SlimHipsTool.this.meshReady = true;
                }
            }
        }

        @Override
        public void onProgressChanged(StartPointSeekBar startPointSeekBar, long progress) {
            if (SlimHipsTool.this.meshReady) {
                long previous = SlimHipsTool.this.lastProgress;
                SlimHipsTool.this.lastProgress = progress;
                for (int i = 0; i < SlimHipsTool.this.meshLength; i += 2) {
                    // Only x entries are updated, each from its offset, the progress change and
                    // the factor 50 via MathUtils.addScaled, so the mesh follows the bar both
                    // ways.
                    SlimHipsTool.this.meshVerts[i] = MathUtils.addScaled(SlimHipsTool.this.distortion[i], progress - previous, 50.0f, SlimHipsTool.this.meshVerts[i]);
                }
                // Each redraw warps croppedBitmap rather than workBitmap, so the new warp starts
                // from the crop's pixels instead of stacking on the previous redraw.
                Bitmap warpedBitmap = Bitmap.createBitmap(SlimHipsTool.this.croppedBitmap.getWidth(), SlimHipsTool.this.croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(warpedBitmap).drawBitmapMesh(SlimHipsTool.this.croppedBitmap, SlimHipsTool.this.meshColumns, SlimHipsTool.this.meshRows, SlimHipsTool.this.meshVerts, 0, null, 0, null);
                SlimHipsTool.this.workCanvas.drawBitmap(warpedBitmap, SlimHipsTool.this.cropX, SlimHipsTool.this.cropY, null);
                // The temporary bitmap is needed only for this one draw.
                warpedBitmap.recycle();
            }
        }
    };

    /**
     * One committed warp: its final vertices, the crop's corner in bitmap pixels and the mesh
     * size, enough to redraw the step from its saved crop.
     */
    public class MeshSnapshot {
        public float[] verts;
        public float offsetX;
        public float offsetY;
        public int columns;
        public int rows;
        public MeshSnapshot(float[] verts, float offsetX, float offsetY, int columns, int rows) {
            this.verts = verts;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.columns = columns;
            this.rows = rows;
        }
    }

    /**
     * Needs the activity's editor layout to be inflated: controls are looked up by id and the
     * frame is added to its page layout.
     */
    public SlimHipsTool(Bitmap bitmap, VelneViaActivity activity, ScaleImage scaleImage) {
        this.sourceBitmap = bitmap;
        this.activity = activity;
        this.scaleImage = scaleImage;
        this.bottomUtils = (ConstraintLayout) this.activity.findViewById(R.id.mBottomUtils);
        this.cancelButton = (FrameLayout) this.activity.findViewById(R.id.mCancelButton);
        this.doneButton = (FrameLayout) this.activity.findViewById(R.id.mDoneButton);
        this.pageLayout = (ConstraintLayout) this.activity.findViewById(R.id.page);
        this.seekbarContainer = (RelativeLayout) this.activity.findViewById(R.id.seekbarWithTwoIcon);
        this.seekBar = (StartPointSeekBar) this.activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView) this.activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_hips_left);
        ((ImageView) this.activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_hips_right);
        this.activity.canSelectTool = false;
        this.meshLayout = new ConstraintLayout(this.activity);
        this.topHandle = new ImageView(this.activity);
        this.topHandle.setId(R.id.mTopImage);
        this.topHandle.setImageResource(R.drawable.transform_up);
        this.bottomHandle = new ImageView(this.activity);
        this.bottomHandle.setId(R.id.mBottomImage);
        this.bottomHandle.setImageResource(R.drawable.transform_down);
        this.leftHandle = new ImageView(this.activity);
        this.leftHandle.setId(R.id.mLeftImage);
        this.leftHandle.setImageResource(R.drawable.hips_transform_left);
        this.rightHandle = new ImageView(this.activity);
        this.rightHandle.setId(R.id.mRightImage);
        this.rightHandle.setImageResource(R.drawable.hips_transform_right);
        this.centerHandle = new ImageView(this.activity);
        this.centerHandle.setId(R.id.mCenterImage);
        FrameLayout centerLine = new FrameLayout(this.activity);
        centerLine.setId(R.id.centerLine);
        centerLine.setBackgroundResource(R.drawable.transform_line_center);
        FrameLayout middleLine = new FrameLayout(this.activity);
        middleLine.setBackgroundResource(R.drawable.hips_transform_line);
        FrameLayout lineLeft = new FrameLayout(this.activity);
        lineLeft.setId(R.id.lineLeft);
        lineLeft.setBackgroundResource(R.drawable.hips_transform_left_line);
        FrameLayout lineRight = new FrameLayout(this.activity);
        lineRight.setId(R.id.lineRight);
        lineRight.setBackgroundResource(R.drawable.hips_transform_right_line);
        // The frame's minimum size is four times the handle drawables' intrinsic size.
        int handleHeight = this.topHandle.getDrawable().getIntrinsicHeight();
        this.minHeight = handleHeight * 4;
        this.minWidth = this.leftHandle.getDrawable().getIntrinsicWidth() * 4;
        ConstraintLayout.LayoutParams cLParams = new ConstraintLayout.LayoutParams(Math.round(this.minHeight / 2.5f), Math.round(this.minWidth / 2.5f));
        cLParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Constraints set before each call belong with the view passed to it; the returned params
        // are filled in for the next view, and the last set ends on centerLine.
        cLParams = MathUtils.setParamsAndCreate(this.centerHandle, cLParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams = MathUtils.setParamsAndCreate(this.topHandle, cLParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams = MathUtils.setParamsAndCreate(this.bottomHandle, cLParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams = MathUtils.setParamsAndCreate(this.leftHandle, cLParams, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams = MathUtils.setParamsAndCreate(this.rightHandle, cLParams, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        cLParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Half a handle's height of margin makes the center line run between the middles of the
        // top and bottom handles.
        cLParams.bottomMargin = handleHeight/2;
        cLParams.topMargin = handleHeight/2;
        centerLine.setLayoutParams(cLParams);
        // The side lines take centerLine's vertical extent through constraints to its id.
        cLParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        cLParams.topToTop = centerLine.getId();
        cLParams.bottomToBottom = centerLine.getId();
        lineLeft.setLayoutParams(cLParams);
        cLParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        cLParams.topToTop = centerLine.getId();
        cLParams.bottomToBottom = centerLine.getId();
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lineRight.setLayoutParams(cLParams);
        cLParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        cLParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        cLParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        middleLine.setLayoutParams(cLParams);
        // Children drawn later sit on top, so the handles are added after the lines.
        this.meshLayout.addView(lineLeft);
        this.meshLayout.addView(lineRight);
        this.meshLayout.addView(centerLine);
        this.meshLayout.addView(middleLine);
        this.meshLayout.addView(this.topHandle);
        this.meshLayout.addView(this.rightHandle);
        this.meshLayout.addView(this.bottomHandle);
        this.meshLayout.addView(this.leftHandle);
        this.meshLayout.addView(this.centerHandle);
        // The frame starts at its minimum size, centered over the image view.
        ViewGroup.LayoutParams frameParams = new ConstraintLayout.LayoutParams(this.minWidth, this.minHeight);
        this.meshLayout.setLayoutParams(frameParams);
        // Index 1 puts the frame above the page's first child.
        this.pageLayout.addView(this.meshLayout, 1);
        // Read once here; these bounds limit every frame drag in onTouch.
        this.imageWidth = this.scaleImage.getWidth();
        this.imageHeight = this.scaleImage.getHeight();
        this.meshLayout.setTranslationX((this.imageWidth - frameParams.width) / 2.0f);
        this.meshLayout.setTranslationY((this.imageHeight - frameParams.height) / 2.0f);
        this.topHandle.setOnTouchListener(this);
        this.bottomHandle.setOnTouchListener(this);
        this.leftHandle.setOnTouchListener(this);
        this.rightHandle.setOnTouchListener(this);
        this.centerHandle.setOnTouchListener(this);
        // All warps go into this mutable copy, leaving sourceBitmap as it was for compare and
        // cancel.
        this.workBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.workCanvas = new Canvas(this.workBitmap);
        // Undo, redo and compare are taken from the activity here, and exitTool hands them back.
        this.activity.undoButton.setOnClickListener(this);
        this.activity.redoButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.doneButton.setOnClickListener(this);
        this.activity.compareButton.setOnTouchListener(new PreviewTouchListener(this));
        ((TextView) this.activity.findViewById(R.id.nameOfTool)).setText(this.activity.getResources().getString(R.string.hips));
        // Progress is reset before the listener is attached.
        this.seekBar.setProgress(0.0d);
        this.seekBar.setOnSeekBarChangeListener(this.progressListener);
        this.seekbarContainer.setVisibility(View.VISIBLE);
        this.scaleImage.setImageBitmap(this.workBitmap);
        this.scaleImage.setOnScaleAndMoveInterface(this);
        this.activity.toolMenu.setVisibility(View.GONE);
    }

    @Override
    public void onStepLoaded(Bitmap bitmap, int fromStep, int toStep) {
        // A null bitmap leaves the image alone and puts the cursor back to fromStep, so undo and
        // redo work again.
        if (bitmap == null) {
            this.historyCursor = fromStep;
        } else {
            // Redo: file tool_k holds step k's crop as it was before its warp, so it is drawn
            // through snapshot k - 1's vertices at its offset. The savedIndex checks skip loads
            // already passed.
            if (toStep > fromStep && this.savedIndex < toStep) {
                Bitmap warpedBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                new Canvas(warpedBitmap).drawBitmapMesh(bitmap, ((MeshSnapshot) this.history.get(toStep-1)).columns, ((MeshSnapshot) this.history.get(toStep-1)).rows, ((MeshSnapshot) this.history.get(toStep-1)).verts, 0, null, 0, null);
                this.workCanvas.drawBitmap(warpedBitmap, ((MeshSnapshot) this.history.get(toStep-1)).offsetX, ((MeshSnapshot) this.history.get(toStep-1)).offsetY, null);
                warpedBitmap.recycle();
                this.savedIndex = toStep;
                this.historyCursor = toStep;
            } else if (toStep < fromStep && toStep < this.savedIndex) {
                this.workCanvas.drawBitmap(bitmap, ((MeshSnapshot) this.history.get(toStep)).offsetX, ((MeshSnapshot) this.history.get(toStep)).offsetY, null);
                this.savedIndex = toStep;
                this.historyCursor = toStep;
            }
            // workBitmap was changed in place, so the view has to be redrawn.
            this.scaleImage.invalidate();
            // The loaded bitmap is used only within this method.
            bitmap.recycle();
        }
    }

    @Override
    public void onClose(boolean applied) {
        exitTool(applied);
    }

    @Override
    public void onScaleAndMove(float scaleX, float scaleY, float translateX, float translateY) {
        // Zooming or panning commits any pending warp, so the next seek drag rebuilds the crop
        // under the frame at the image's new position.
        saveState();
    }

    @Override
    public void onClick(View view) {
        // History state is reported to the activity before any button is handled.
        this.activity.updateHistoryState(this.savedIndex, this.history);
        int id = view.getId();
        if (id != R.id.mCancelButton) {
            if (id != R.id.mDoneButton) {
                if (id != R.id.mRedoButton) {
                    if (id == R.id.mUndoButton) {
                        // A pending warp is committed first so that it becomes the step undone.
                        saveState();
                        if (this.historyCursor == this.savedIndex) {
                            int cursor = this.historyCursor;
                            if (cursor > 0) {
                                // Arguments run left to right: fromStep is cursor, the cursor
                                // drops by one, and the file name adds it back, so undo from step
                                // 2 loads tool_2 and goes to step 1.
                                FileUtils.loadStepBitmap(cursor, this.historyCursor = cursor - 1, MathUtils.newBuilder("tool_").append(this.historyCursor + 1).append(".png").toString(), this, this.activity);
                                return;
                            }
                        }
                    }
                } else if (this.historyCursor == this.savedIndex) {
                    int cursor = this.historyCursor;
                    if (cursor < this.historyTop) {
                        if (this.meshReady) {
                            // A pending mesh is committed instead of redoing; if the bar had
                            // moved, that commit also drops the redo steps.
                            saveState();
                            return;
                        } else {
                            // The cursor is raised before the name is built, so redo from step 1
                            // loads tool_2.
                            FileUtils.loadStepBitmap(cursor, this.historyCursor = cursor + 1, MathUtils.appendToString(MathUtils.newBuilder("tool_"), this.historyCursor, ".png"), this, this.activity);
                            return;
                        }
                    }
                }
            } else {
                this.activity.closeToolControls();
                this.activity.applyToolResult(this.workBitmap);
            }
        } else {
            this.activity.closeToolControls();
            // Cancel leaves workBitmap unused; exitTool recycles it and shows sourceBitmap again.
            exitTool(false);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // On down, the starting geometry is recorded and any pending mesh is committed, since
        // moving the frame changes the crop.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.touchStartX = motionEvent.getRawX();
            this.touchStartY = motionEvent.getRawY();
            this.startTranslationX = this.meshLayout.getTranslationX();
            this.startTranslationY = this.meshLayout.getTranslationY();
            this.startWidth = this.meshLayout.getWidth();
            this.startHeight = this.meshLayout.getHeight();
            // Hiding the bottom bar and disabling the seek bar keeps a warp from starting while
            // the frame changes; both return on up or cancel.
            this.bottomUtils.setVisibility(View.GONE);
            this.seekBar.setEnabled(false);
            // Moving the frame changes the crop, so the pending mesh is committed here.
            saveState();
        } else {
            int height;
            if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                int width;
                switch (view.getId()) {
                    case R.id.mBottomImage:
                        // The bottom edge follows the finger: startHeight 300 dragged 50 down
                        // gives 350, kept only while the frame's top plus 350 stays inside the
                        // image.
                        height = (int) ((this.startHeight + motionEvent.getRawY()) - this.touchStartY);
                        if (height >= this.minHeight && height <= this.imageHeight - this.startTranslationY) {
                            this.meshLayout.getLayoutParams().height = height;
                            this.meshLayout.requestLayout();
                            break;
                        }
                        break;
                    case R.id.mCenterImage:
                        // Each axis is checked on its own, so the frame can slide along an edge it
                        // has reached.
                        float newX = (this.startTranslationX + motionEvent.getRawX()) - this.touchStartX;
                        float newY = (this.startTranslationY + motionEvent.getRawY()) - this.touchStartY;
                        if (newX >= 0.0f && newX <= this.imageWidth - this.startWidth) {
                            this.meshLayout.setTranslationX(newX);
                        }
                        if (newY >= 0.0f && newY <= this.imageHeight - this.startHeight) {
                            this.meshLayout.setTranslationY(newY);
                        }
                        break;
                    case R.id.mLeftImage:
                        // The left edge follows the finger while the right stays: startWidth 300
                        // at translation 100 dragged 40 left gives width 340 at 60. The upper
                        // limit keeps the translation at zero or more.
                        width = (int) (this.startWidth - (motionEvent.getRawX() - this.touchStartX));
                        if (width >= this.minWidth && width <= this.startWidth + this.startTranslationX) {
                            this.meshLayout.getLayoutParams().width = width;
                            this.meshLayout.setTranslationX(this.startTranslationX + (motionEvent.getRawX() - this.touchStartX));
                            this.meshLayout.requestLayout();
                        }
                        break;
                    case R.id.mRightImage:
                        width = (int) ((this.startWidth + motionEvent.getRawX()) - this.touchStartX);
                        // The right edge may reach the image's right side but not pass it.
                        if (width >= this.minWidth && width <= this.imageWidth - this.startTranslationX) {
                            this.meshLayout.getLayoutParams().width = width;
                            this.meshLayout.requestLayout();
                        }
                        break;
                    case R.id.mTopImage:
                        // Same as the left handle, but vertical: height grows as the top moves up,
                        // and the top cannot pass the image's top.
                        height = (int) (this.startHeight - (motionEvent.getRawY() - this.touchStartY));
                        if (height >= this.minHeight && height <= this.startTranslationY + this.startHeight) {
                            this.meshLayout.getLayoutParams().height = height;
                            this.meshLayout.setTranslationY(this.startTranslationY + (motionEvent.getRawY() - this.touchStartY));
                            this.meshLayout.requestLayout();
                            break;
                        }
                }
            } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                this.bottomUtils.setVisibility(View.VISIBLE);
                this.seekBar.setEnabled(true);
            }
        }
        return true;
    }

    public final void exitTool(boolean applied) {
        // Set first so background writes still running delete the files they create.
        this.savedIndex = -1;
        // Removes tool_0 up to tool_historyTop; deleteFile just returns false for a name that does
        // not exist.
        for (int i = 0; i <= this.historyTop; i++) {
            this.activity.deleteFile("tool_" + i + ".png");
        }
        if (this.croppedBitmap != null && !this.croppedBitmap.isRecycled()) {
            this.croppedBitmap.recycle();
        }
        this.workBitmap.recycle();
        this.meshLayout.removeAllViews();
        this.pageLayout.removeView(this.meshLayout);
        this.history.clear();
        this.topHandle.setOnTouchListener(null);
        this.bottomHandle.setOnTouchListener(null);
        this.leftHandle.setOnTouchListener(null);
        this.rightHandle.setOnTouchListener(null);
        this.centerHandle.setOnTouchListener(null);
        this.seekbarContainer.setVisibility(View.GONE);
        // The activity gets its own undo, redo and compare handlers back.
        this.activity.undoButton.setOnClickListener(this.activity);
        this.activity.redoButton.setOnClickListener(this.activity);
        this.seekBar.setOnSeekBarChangeListener(null);
        this.scaleImage.setOnScaleAndMoveInterface(null);
        this.cancelButton.setOnClickListener(null);
        this.doneButton.setOnClickListener(null);
        this.activity.compareButton.setOnTouchListener(this.activity);
        this.scaleImage.setImageBitmap(this.sourceBitmap);
        this.activity.toolMenu.setVisibility(View.VISIBLE);
        this.activity.onToolClosed();
    }

    public final void saveState() {
        // Only a built mesh can be committed; clearing meshReady makes the next seek drag build a
        // new one. A mesh left at zero progress changed nothing and records no step.
        if (this.meshReady) {
            this.meshReady = false;
            if (this.seekBar.getProgress() != 0) {
                // The new step is one past the current one; the files and snapshots of any undone
                // steps above it are dropped first.
                int i = this.savedIndex + 1;
                this.savedIndex = i;
                // drop redo steps beyond the new position
                for (; i <= this.historyTop; i++) {
                    this.activity.deleteFile("tool_" + i + ".png");
                    this.history.remove(this.history.size()-1);
                }
                this.historyTop = this.savedIndex;
                this.historyCursor = this.historyTop;
                // The crop still holds the pixels from before this warp; the copy goes to the
                // writer because the original is recycled now.
                Bitmap copy = this.croppedBitmap.copy(Bitmap.Config.ARGB_8888, true);
                this.croppedBitmap.recycle();
                // The vertices are cloned so the snapshot keeps this step's mesh.
                this.history.add(new MeshSnapshot(this.meshVerts.clone(), this.cropX, this.cropY, this.meshColumns, this.meshRows));
                // meshReady is already false, so any progress callback from this reset does
                // nothing.
                this.seekBar.setProgress(0.0d);
                final String fileName = MathUtils.appendToString(new StringBuilder().append("tool_"),this.savedIndex, ".png");
                // Bound to the calling thread's looper, so the copy is recycled back on this
                // thread after the write.
                final Handler handler = new Handler();
                // the undistorted crop is written to a file in the background for undo
                FileUtils.STEP_FILES.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // MODE_PRIVATE overwrites an existing file of the same name.
                            OutputStream out = SlimHipsTool.this.activity.openFileOutput(fileName, Context.MODE_PRIVATE);
                            try {
                                copy.compress(Bitmap.CompressFormat.PNG, 100, out);
                            } finally {
                                out.close();
                            }
                            // The tool was closed while this file was written, so the file is
                            // removed again.
                            if (SlimHipsTool.this.savedIndex == -1) {
                                SlimHipsTool.this.activity.deleteFile(fileName);
                            }
                        } catch (Exception e) {
                            // A failed write is only logged; the copy is still recycled below.
                            Log.d("My", MathUtils.newBuilder("Error (save Bitmap): ").append(e.getMessage()).toString());
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                copy.recycle();
                            }
                        });
                    }
                });
            }
        }
    }
}
