/*
 * Lets the user pick a horizontal band of a photo and stretch or shrink it vertically, with undo
 * and redo. The constructor copies the source into workImage, a bitmap 10% taller with transparent
 * margins above and below, and lays over it a band overlay (overflow) whose edges and body
 * onDragEvent resizes or moves. Holding the seek bar cuts workImage into top, middle and bottom
 * pieces and previews them in sliceContainer. Releasing it redraws the pieces with the middle
 * scaled, taking the extra height from the margins. commitEdit turns a pending stretch into a
 * HistoryState plus a PNG of the unstretched band: undo reloads that PNG through FileUtils and
 * onStepLoaded, and redo re-stretches from the stored geometry. Done crops the margins off for the
 * activity, and close releases the bitmaps, step files, views and listeners.
 */
package app.velnevia.height;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.VelneViaActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import app.editor.core.history.HistoryListener;
import beauty.shop.snowfall.photo.frames.R;
import common.utils.FileUtils;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives seek, click and drag events from the activity's views and ScaleImage, plus step bitmaps
 * passed back by FileUtils.loadStepBitmap; all of them act on the same band geometry fields and on
 * workImage.
 */
public class HeightEditor implements VelneViaActivity.EditorCallback, View.OnClickListener, HistoryListener, ScaleImage.TouchInterface {
    /**
     * Screen density rounded to a whole multiplier; the band lines are 2 * density pixels thick
     * and the mask starts density pixels below the top line's top edge.
     */
    public final int density = Math.round(Resources.getSystem().getDisplayMetrics().density);
    /**
     * layoutTopMargin, layoutSliceY and layoutSliceHeight are workImage pixel rows: the
     * transparent margin above the picture (the code treats the bottom margin as the same size),
     * the band's first row and its height. The step* trio holds a second geometry that swapState
     * exchanges with them. handleHalfHeight and handleHalfWidth are view pixels, touchSlop is in
     * bitmap rows, and stepSize is the per-edge row change for each 50 units of seek progress.
     */
    public int layoutTopMargin, layoutSliceHeight, layoutSliceY, stepLayoutTopMargin, stepLayoutSliceHeight, stepLayoutSliceY, progress, handleHalfHeight, handleHalfWidth, touchSlop, stepSize;
    /**
     * Volatile because the save runnable in commitEdit reads it on an executor thread; close sets
     * it to -1 so that a save finishing afterwards deletes its own file.
     */
    public volatile int historyIndex;
    /**
     * stepIndex equals historyIndex except while an undo load is in flight, and onClick uses that
     * difference to ignore further undo and redo clicks. historyCount is the highest step number
     * saved; step N keeps its HistoryState at list index N - 1 and its band pixels in tool_N.png.
     */
    public int stepIndex, historyCount;
    /**
     * baseOffset is the view-pixel gap from the top of scaleImage to the top of workImage at the
     * minimum scale; dragOffset is the y of the previous drag event, so each move applies only the
     * change since then.
     */
    public float baseOffset, dragOffset;
    /**
     * slicing stays true while the cut pieces and sliceImage exist and a stretch is waiting for
     * commitEdit; dragging is true between a drag's down event and its up or cancel event.
     */
    public boolean slicing, dragging;
    /**
     * -1 means the touch went down outside the band and its slop zones, so moves that follow
     * change nothing.
     */
    public int dragMode;//0 top 1 middle 2 bottom
    /**
     * workImage is the tall bitmap shown in scaleImage. workTop, workMiddle and workBottom are the
     * pieces above, inside and below the band, cut when slicing starts, and sliceImage is
     * workMiddle scaled to the proposed band height.
     */
    public Bitmap sourceImage, workImage, workMiddle, workTop, workBottom, sliceImage, backupImage;
    /**
     * Draws into workImage, so each redraw appears once scaleImage is invalidated.
     */
    public Canvas canvas;

    public ImageView sliceTop, redMask;
    public ImageView sliceMiddle;
    /**
     * Overlay holding the mask, the two lines and the two handles; it is placed over the image
     * only through its translation.
     */
    public ConstraintLayout overflow;
    public ImageView sliceBottom;
    public ConstraintLayout container, bottomUtilsLayout;
    public FrameLayout bottomCancel, bottomDone;
    public VelneViaActivity activity;
    public RelativeLayout seekbarContainer;
    public ScaleImage scaleImage;
    /**
     * Holds only HistoryState entries, in step order.
     */
    public List<Object> history = new ArrayList<>();
    public StartPointSeekBar seekBar;

    /**
     * Builds the overlay and preview views, the padded work bitmap and the fitted image matrix. It
     * reads scaleImage's width and height, so that view must already be laid out when this runs.
     */
    public HeightEditor(Bitmap src, VelneViaActivity velneViaActivity, ScaleImage image) {
        sourceImage = src;
        activity = velneViaActivity;
        scaleImage = image;
        bottomUtilsLayout = activity.findViewById(R.id.mBottomUtils);
        bottomCancel = activity.findViewById(R.id.mCancelButton);
        bottomDone = activity.findViewById(R.id.mDoneButton);
        container = activity.findViewById(R.id.page);
        seekbarContainer = activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView) activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_height_left);
        ((ImageView) activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_height_right);

        // The work bitmap is 10% taller, split into margins: a 1000-row source gives 1100 rows and
        // a 50-row top margin. Stretches grow into these margins.
        int imageHeight = Math.round(sourceImage.getHeight() * 1.1f);
        layoutTopMargin = (imageHeight - sourceImage.getHeight()) / 2;

        ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        overflow = new ConstraintLayout(activity);
        overflow.setLayoutParams(constraintLayoutParams);
        overflow.setBackgroundColor(Color.TRANSPARENT);
        overflow.setId(R.id.mControlLayout);

        //TOP line
        FrameLayout topLine = new FrameLayout(activity);
        // topLine needs an id because the mask's top is constrained to it.
        topLine.setId(R.id.controlLineTop);
        topLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.editor_selected_item));

        //BOTTOM line
        FrameLayout bottomLine = new FrameLayout(activity);
        bottomLine.setBackgroundColor(ContextCompat.getColor(activity, R.color.editor_selected_item));

        //Center
        redMask = new ImageView(activity);
        redMask.setImageResource(R.drawable.height_red_mask);
        redMask.setId(R.id.redMask);
        redMask.setVisibility(View.INVISIBLE);

        ImageView controlTop = new ImageView(activity);
        controlTop.setImageResource(R.drawable.height_arrows_button);
        // controlTop needs an id because topLine is centered vertically on it; controlBottom is
        // never referenced by id.
        controlTop.setId(R.id.controlIconTop);
        ImageView controlBottom = new ImageView(activity);
        controlBottom.setImageResource(R.drawable.height_arrows_button);


        // Adding the mask first puts it under the lines and handles in drawing order.
        overflow.addView(redMask);
        overflow.addView(topLine);
        overflow.addView(bottomLine);
        overflow.addView(controlTop);
        overflow.addView(controlBottom);

        //topLine
        ConstraintLayout.LayoutParams lpTop = new ConstraintLayout.LayoutParams(0, density * 2);
        // The top line runs from the overlay's left edge to the mask's right edge and is centered
        // vertically on the top handle.
        lpTop.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lpTop.topToTop = controlTop.getId();
        lpTop.rightToRight = redMask.getId();
        lpTop.bottomToBottom = controlTop.getId();
        topLine.setLayoutParams(lpTop);

        //Center
        ConstraintLayout.LayoutParams lpMiddle = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Starting the mask density pixels below the top line's top puts the mask's edge in the
        // middle of the 2 * density line.
        lpMiddle.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lpMiddle.topToTop = topLine.getId();
        lpMiddle.topMargin = density;
        redMask.setLayoutParams(lpMiddle);

        //bottomLine
        ConstraintLayout.LayoutParams lpBottom = new ConstraintLayout.LayoutParams(0, density * 2);
        // Constraining both the top and the bottom to the mask's bottom centers this line on that
        // edge.
        lpBottom.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        lpBottom.topToBottom = redMask.getId();
        lpBottom.bottomToBottom = redMask.getId();
        lpBottom.rightToRight = redMask.getId();
        bottomLine.setLayoutParams(lpBottom);

        //controlTop
        lpTop = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Both horizontal sides go to the mask's right edge, so the handle is centered on that
        // edge; because it sits at the overlay's top, its center is handleHalfHeight below the
        // overlay's top.
        lpTop.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        lpTop.rightToRight = redMask.getId();
        lpTop.leftToRight = redMask.getId();
        controlTop.setLayoutParams(lpTop);

        //controlBottom
        lpBottom = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The bottom handle is centered on the mask's bottom-right corner, so it follows the mask
        // as its height changes.
        lpBottom.topToBottom = redMask.getId();
        lpBottom.bottomToBottom = redMask.getId();
        lpBottom.rightToRight = redMask.getId();
        lpBottom.leftToRight = redMask.getId();
        controlBottom.setLayoutParams(lpBottom);

        // Taken from the drawable's intrinsic size because the new views have not been measured
        // yet.
        handleHalfHeight = controlTop.getDrawable().getIntrinsicHeight() / 2;
        handleHalfWidth = controlTop.getDrawable().getIntrinsicWidth() / 2;

        container.addView(overflow, 1);

        // The preview column is as tall as scaleImage; its width is set to the on-screen image
        // width at the end of the constructor.
        sliceContainer = new LinearLayout(activity);
        sliceContainer.setLayoutParams(new ConstraintLayout.LayoutParams(0, scaleImage.getHeight()));

        // Centering the stack matches the centered image: a stretch moves the top piece up and the
        // bottom piece down by the same amount, so the preview keeps the same middle.
        sliceContainer.setGravity(Gravity.CENTER_VERTICAL);
        sliceContainer.setOrientation(LinearLayout.VERTICAL);
        // All three pieces share these params; with adjustViewBounds each one scales its height by
        // the same width ratio, so their heights stay proportional to bitmap rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        sliceTop = new ImageView(activity);
        sliceTop.setLayoutParams(layoutParams);
        sliceTop.setAdjustViewBounds(true);
        sliceMiddle = new ImageView(activity);
        sliceMiddle.setLayoutParams(layoutParams);
        sliceMiddle.setAdjustViewBounds(true);
        sliceBottom = new ImageView(activity);
        sliceBottom.setLayoutParams(layoutParams);
        sliceBottom.setAdjustViewBounds(true);

        sliceContainer.addView(sliceTop);
        sliceContainer.addView(sliceMiddle);
        sliceContainer.addView(sliceBottom);
        // Index 1 places the preview below the overlay, which moves to index 2.
        container.addView(sliceContainer, 1);
        sliceContainer.setVisibility(View.INVISIBLE);

        velneViaActivity.canSelectTool = false;

        // A new ARGB_8888 bitmap starts transparent, so only the picture between the margins is
        // opaque.
        workImage = Bitmap.createBitmap(sourceImage.getWidth(), imageHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(workImage);
        canvas.drawBitmap(sourceImage, 0, layoutTopMargin, null);
        backupImage = workImage.copy(Bitmap.Config.ARGB_8888, true);

        this.activity.redoButton.setOnClickListener(this);
        this.activity.undoButton.setOnClickListener(this);
        bottomCancel.setOnClickListener(this);
        bottomDone.setOnClickListener(this);
        this.activity.compareButton.setOnTouchListener(new HeightTouchListener(this));

        ((TextView) this.activity.findViewById(R.id.nameOfTool))
                .setText(this.activity.getResources()
                        .getString(R.string.height));

        seekBar.setProgress(0);
        // Tracks the last seek value that onProgressChanged accepted.
        progress = 0;
        seekBar.setOnSeekBarChangeListener(seekListener);
        seekbarContainer.setVisibility(View.VISIBLE);
        scaleImage.setImageBitmap(workImage);
        scaleImage.setOnTouchInterface(this);

        this.activity.toolMenu.setVisibility(View.GONE);

        // Side padding of half a handle leaves room for handles centered on the image's right
        // edge.
        scaleImage.setPadding(handleHalfWidth, 0, handleHalfWidth, 0);

        {
            // fit the whole image inside the padded view and center it
            int width = scaleImage.getDrawable().getIntrinsicWidth();
            int height = scaleImage.getDrawable().getIntrinsicHeight();
            int viewWidth = scaleImage.getWidth();
            int viewHeight = scaleImage.getHeight();
            float innerWidth = viewWidth - scaleImage.getPaddingLeft() - scaleImage.getPaddingRight();
            float innerHeight = viewHeight - scaleImage.getPaddingTop() - scaleImage.getPaddingBottom();
            scaleImage.getImageMatrix().getValues(scaleImage.matrixValues);
            // The uniform scale is the smaller of the two fit ratios, so the whole bitmap fits.
            // The translation centers the leftover space.
            scaleImage.matrixValues[Matrix.MSCALE_X] = Math.min(innerWidth / width, innerHeight / height);
            scaleImage.matrixValues[Matrix.MSCALE_Y] = scaleImage.matrixValues[Matrix.MSCALE_X];
            // For example, a 1000 x 1100 bitmap in a 500 x 800 inner area gets scale min(0.5,
            // 0.727) = 0.5, leaving 0 spare pixels across and 250 down, so MTRANS_Y becomes 125.
            float spareWidth = innerWidth - (width * scaleImage.matrixValues[Matrix.MSCALE_X]);
            scaleImage.matrixValues[Matrix.MTRANS_X] = spareWidth / 2.0f;
            float spareHeight = innerHeight - (height * scaleImage.matrixValues[Matrix.MSCALE_Y]);
            scaleImage.matrixValues[Matrix.MTRANS_Y] = spareHeight / 2.0f;
            scaleImage.getImageMatrix().setValues(scaleImage.matrixValues);
            scaleImage.invalidate();
            scaleImage.savedState = null;
        }

        // Screen x of the image's left and right edges; they size the mask and the preview and
        // shift both sideways.
        float leftBorder = scaleImage.imageToViewX(0.0f);
        float rightBorder = scaleImage.imageToViewX(sourceImage.getWidth());
        redMask.getLayoutParams().width = (int) (rightBorder - leftBorder);
        // The mask covers the whole picture on screen unless that would be taller than 300 pixels:
        // at scale 0.5 a 1000-row source gives min(300, 500) = 300.
        redMask.getLayoutParams().height = Math.min(300, (int) (scaleImage.getCalculatedMinScale() * sourceImage.getHeight()));
        // Converts the handle half height to bitmap rows; shrinking by drag or by seek is refused
        // below 2 * touchSlop rows.
        touchSlop = (int) (handleHalfHeight / scaleImage.getCalculatedMinScale());
        // Centers the band in workImage: 1100 rows with a 300-pixel mask at scale 0.5 gives a
        // 600-row band starting at row 250.
        layoutSliceY = (int) ((workImage.getHeight() - (redMask.getLayoutParams().height / scaleImage.getCalculatedMinScale())) / 2);
        layoutSliceHeight = (int) (redMask.getLayoutParams().height / scaleImage.getCalculatedMinScale());
        // View-pixel offset of workImage's top, computed for the image shown centered at the
        // minimum scale; each overlay position below is baseOffset plus scale times a bitmap row.
        baseOffset = (scaleImage.getHeight() - (workImage.getHeight() * scaleImage.getCalculatedMinScale())) / 2;
        overflow.setTranslationX(leftBorder);
        // Subtracting handleHalfHeight puts the top handle's center, and with it the top line, on
        // the band's first row.
        overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
        sliceContainer.setTranslationX(leftBorder);
        sliceContainer.getLayoutParams().width = (int) (rightBorder - leftBorder);
        scaleImage.setInteractionModes(false, true);
    }

    /**
     * Exchanges the layout* and step* geometries. A stretch gesture ends with one swap in
     * onStopTrackingTouch and the next seek touch swaps back, so the layout fields return to the
     * band as it was when slicing began.
     */
    public static void swapState(HeightEditor editor) {
        int swap = editor.layoutTopMargin;
        editor.layoutTopMargin = editor.stepLayoutTopMargin;
        editor.stepLayoutTopMargin = swap;
        swap = editor.layoutSliceY;
        editor.layoutSliceY = editor.stepLayoutSliceY;
        editor.stepLayoutSliceY = swap;
        swap = editor.layoutSliceHeight;
        editor.layoutSliceHeight = editor.stepLayoutSliceHeight;
        editor.stepLayoutSliceHeight = swap;
    }

    /**
     * Drives stretching: a touch cuts or reuses the pieces, progress changes rescale the middle
     * for the preview, and release redraws workImage at the proposed geometry.
     */
    public StartPointSeekBar.ProgressListener seekListener = new StartPointSeekBar.ProgressListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onStartTrackingTouch(StartPointSeekBar seekBar) {
            // Drags on the image are detached while the seek bar is held, so the band cannot move
            // during a stretch.
            scaleImage.setOnTouchInterface(null);
            // Pieces are cut only on the first touch of a stretch; later touches, while slicing is
            // still set, reuse them and only swap the baseline back.
            if (!slicing) {
                slicing = true;
                // Each 50 units of progress move each band edge by 10% of the band: a 600-row band
                // gives stepSize 60.
                stepSize = Math.round(layoutSliceHeight * 0.1f);
                // A top piece exists only when the band starts below the top margin; otherwise its
                // view is hidden so the stack stays aligned.
                if (layoutSliceY > layoutTopMargin) {
                    workTop = Bitmap.createBitmap(workImage, 0, layoutTopMargin, sourceImage.getWidth(), layoutSliceY - layoutTopMargin);
                    sliceTop.setVisibility(View.VISIBLE);
                } else {
                    workTop = null;
                    sliceTop.setVisibility(View.GONE);
                }
                workMiddle = Bitmap.createBitmap(workImage, 0, layoutSliceY, sourceImage.getWidth(), layoutSliceHeight);
                // Rows between the band's end and the bottom margin; when none are left the bottom
                // view is hidden.
                if (workImage.getHeight() - layoutSliceY - layoutSliceHeight - layoutTopMargin > 0) {
                    workBottom = Bitmap.createBitmap(workImage, 0, layoutSliceY + layoutSliceHeight, sourceImage.getWidth(), workImage.getHeight() - layoutSliceY - layoutSliceHeight - layoutTopMargin);
                    sliceBottom.setVisibility(View.VISIBLE);
                } else {
                    workBottom = null;
                    sliceBottom.setVisibility(View.GONE);
                }
                // A second copy of the band that onProgressChanged replaces with scaled versions,
                // leaving workMiddle as the unscaled source.
                sliceImage = Bitmap.createBitmap(workImage, 0, layoutSliceY, sourceImage.getWidth(), layoutSliceHeight);
                sliceTop.setImageBitmap(workTop);
                sliceMiddle.setImageBitmap(workMiddle);
                sliceBottom.setImageBitmap(workBottom);

                // Setting step* equal to layout* at the start lets onStopTrackingTouch detect a
                // release with no accepted change.
                stepLayoutTopMargin = layoutTopMargin;
                stepLayoutSliceHeight = layoutSliceHeight;
                stepLayoutSliceY = layoutSliceY;
            } else {
                swapState(HeightEditor.this);
            }
            // workImage is cleared while seeking because sliceContainer shows the pieces in its
            // place.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            overflow.setVisibility(View.INVISIBLE);
            sliceContainer.setVisibility(View.VISIBLE);
            bottomUtilsLayout.setVisibility(View.INVISIBLE);
            sliceContainer.requestLayout();
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onStopTrackingTouch(StartPointSeekBar seekBar) {
            // Drags are reattached, then workImage is redrawn from the pieces at the step*
            // geometry: the top piece at the new margin, the scaled band at the new start and the
            // bottom piece right after it.
            scaleImage.setOnTouchInterface(HeightEditor.this);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (workTop != null) {
                canvas.drawBitmap(workTop, 0, stepLayoutTopMargin, null);
            }
            canvas.drawBitmap(sliceImage, 0, stepLayoutSliceY, null);
            if (workBottom != null) {
                canvas.drawBitmap(workBottom, 0, (stepLayoutSliceY + stepLayoutSliceHeight), null);
            }
            // Only the start and height are compared. A change leaves the stretch pending, and the
            // swap makes layout* the new band and step* the baseline that commitEdit records.
            if ((stepLayoutSliceY != layoutSliceY) || (stepLayoutSliceHeight != layoutSliceHeight)) {
                swapState(HeightEditor.this);
                overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
                redMask.getLayoutParams().height = (int) (layoutSliceHeight * scaleImage.getCalculatedMinScale());
                redMask.requestLayout();
            } else {
                // With no accepted change, slicing ends here and the pieces are freed without
                // adding a history step.
                slicing = false;
                progress = 0;
                if (workTop != null) {
                    workTop.recycle();
                }
                workMiddle.recycle();
                sliceImage.recycle();
                if (workBottom != null) {
                    workBottom.recycle();
                }
            }
            // The seek bar keeps the last accepted progress while a stretch is pending and returns
            // to 0 otherwise.
            HeightEditor.this.seekBar.setProgress(progress);
            scaleImage.invalidate();
            bottomUtilsLayout.setVisibility(View.VISIBLE);
            overflow.setVisibility(View.VISIBLE);
            sliceContainer.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onProgressChanged(StartPointSeekBar seekBar, long progress) {
            updateHistory();
            if (slicing) {
                // The multiplication happens before the integer division: stepSize 60 and progress
                // 25 give 1500 / 50 = 30 rows per edge, so the band grows by 60 rows and both its
                // start and the margin move up by 30.
                int sizeChange = stepSize * (int) progress / 50;
                // Growth is allowed only while the margin can absorb it, and shrinking only while
                // the band keeps at least 2 * touchSlop rows. A rejected value leaves progress and
                // the preview unchanged.
                if (((sizeChange > 0) || (layoutSliceHeight + sizeChange * 2 >= touchSlop * 2)) && ((layoutTopMargin >= sizeChange) || (sizeChange <= 0))) {
                    // Always computed from the baseline layout* values, so successive events do
                    // not compound.
                    stepLayoutTopMargin = layoutTopMargin - sizeChange;
                    stepLayoutSliceY = layoutSliceY - sizeChange;
                    stepLayoutSliceHeight = layoutSliceHeight + sizeChange * 2;
                    sliceImage.recycle();
                    HeightEditor.this.progress = (int) progress;
                    sliceImage = null;
                    // A band of 0 rows gets no bitmap, and the middle view is cleared.
                    if (stepLayoutSliceHeight > 0) {
                        sliceImage = Bitmap.createScaledBitmap(workMiddle, sourceImage.getWidth(), stepLayoutSliceHeight, true);
                    }
                    sliceMiddle.setImageBitmap(sliceImage);
                }
            }
        }
    };


    public LinearLayout sliceContainer;

    /**
     * Close request from the activity callback; it runs the same cleanup as close.
     */
    @Override
    public void onClose(boolean applied) {

        close(applied);
    }

    /**
     * Finishes an undo: image is the band saved for the undone step, and the current pixels are
     * moved back to the geometry they had before that step's stretch. A null image means the load
     * failed.
     */
    @Override
    public void onStepLoaded(Bitmap image, int fromStep, int toStep) {
        if (image != null) {
            // onClick has already decremented this.stepIndex, so it points at the entry of the
            // step being undone. That entry holds the band before the stretch (sliceY,
            // sliceHeight, marginBefore) and the margin after it (marginAfter).
            HeightEditor.HistoryState state = (HeightEditor.HistoryState) history.get(this.stepIndex);
            Bitmap top = null;
            if (state.sliceY > state.marginBefore) {
                // The top piece is cut where it currently sits (from marginAfter) and is redrawn
                // at marginBefore. The bottom piece currently starts (marginBefore - marginAfter)
                // rows below sliceY + sliceHeight.
                top = Bitmap.createBitmap(workImage, 0, state.marginAfter, sourceImage.getWidth(), state.sliceY - state.marginBefore);
            }
            Bitmap bottom = null;
            if (workImage.getHeight() - state.sliceY - state.sliceHeight - state.marginBefore > 0) {
                bottom = Bitmap.createBitmap(workImage, 0, state.sliceY + state.sliceHeight - (state.marginAfter - state.marginBefore), sourceImage.getWidth(), workImage.getHeight() - state.sliceY - state.sliceHeight - state.marginBefore);
            }
            // The layout fields go back to the pre-stretch band so that the overlay and later
            // stretches use it.
            layoutTopMargin = state.marginBefore;
            layoutSliceHeight = state.sliceHeight;
            layoutSliceY = state.sliceY;
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            if (top != null) {
                canvas.drawBitmap(top, 0, state.marginBefore, null);
                top.recycle();
            }
            // The saved band is drawn at its original row; the file holds the band before scaling,
            // so no rescale is needed.
            canvas.drawBitmap(image, 0, state.sliceY, null);
            image.recycle();
            if (bottom != null) {
                canvas.drawBitmap(bottom, 0, state.sliceY + state.sliceHeight, null);
                bottom.recycle();
            }
            scaleImage.invalidate();
            // Both indices meet again at toStep, which lets undo and redo run again.
            this.historyIndex = toStep;
            this.stepIndex = toStep;
            overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
            redMask.getLayoutParams().height = (int) (layoutSliceHeight * scaleImage.getCalculatedMinScale());
            redMask.requestLayout();
        } else {
            // Restoring stepIndex after a failed load makes it equal historyIndex again, so undo
            // can be retried.
            this.stepIndex = fromStep;
        }
    }


    /**
     * Releases the bitmaps, step files, added views and listeners this editor set up, and hands
     * the image view and buttons back to the activity.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void close(boolean applied) {
        // A value of -1 tells a save thread still running in commitEdit to delete the file it just
        // wrote. It is set before the files are deleted, so a file is deleted here or by the save.
        historyIndex = -1;
        // Deletes tool_0.png through tool_<historyCount>.png, which covers every step file
        // commitEdit has written.
        for (int i = 0; i <= historyCount; i++) {
            activity.deleteFile("tool_" + i + ".png");
        }
        workImage.recycle();
        backupImage.recycle();
        // While slicing, the cut pieces still exist and are released here.
        if (slicing) {

            if (workTop != null) workTop.recycle();
            workMiddle.recycle();
            sliceImage.recycle();
            if (workBottom != null) workBottom.recycle();
        }
        history.clear();

        overflow.removeAllViews();
        container.removeView(overflow);
        sliceContainer.removeAllViews();
        container.removeView(sliceContainer);

        backupImage.recycle();
        // The padding and zoom set up for the handles are reset before the view gets sourceImage
        // back.
        scaleImage.setPadding(0, 0, 0, 0);
        scaleImage.resetScale();
        seekbarContainer.setVisibility(View.GONE);
        activity.redoButton.setOnClickListener(activity);
        activity.undoButton.setOnClickListener(activity);
        scaleImage.setInteractionModes(true, false);
        seekBar.setOnSeekBarChangeListener(null);
        bottomCancel.setOnClickListener(null);
        scaleImage.setOnTouchInterface(null);
        bottomDone.setOnClickListener(null);
        activity.compareButton.setOnTouchListener(activity);
        // After Done, sourceImage holds the cropped result, so the view shows the edited picture.
        scaleImage.setImageBitmap(sourceImage);
        this.activity.toolMenu.setVisibility(View.VISIBLE);
        this.activity.onToolClosed();
    }

    /**
     * Handles cancel, done, undo and redo; the current history position is reported to the
     * activity before any of them.
     */
    @Override
    public void onClick(View v) {
        updateHistory();
        switch (v.getId()) {
            case R.id.mCancelButton:
                this.activity.closeToolControls();
                this.close(false);
                break;
            case R.id.mDoneButton:
                this.activity.closeToolControls();
                // Crops both margins: an 1100-row work image with a 30-row margin gives a 1040-row
                // result.
                Bitmap finalImage = Bitmap.createBitmap(workImage, 0, layoutTopMargin, sourceImage.getWidth(), workImage.getHeight() - layoutTopMargin * 2);
                sourceImage = finalImage;
                this.activity.applyToolResult(finalImage);
                break;
            case R.id.mUndoButton:
                // A pending stretch is committed first, so it becomes the step that this undo
                // reverts.
                commitEdit();
                // Ignored while an earlier load is still running (stepIndex behind historyIndex)
                // or when already at step 0.
                if ((stepIndex != historyIndex) || (stepIndex <= 0)) {
                    return;
                }
                // Arguments are evaluated left to right: from stepIndex 3 this passes fromStep 3,
                // toStep 2 and tool_3.png, the file of the step being undone.
                FileUtils.loadStepBitmap(stepIndex, --stepIndex, "tool_" + (stepIndex + 1) + ".png", this, this.activity);
                break;
            case R.id.mRedoButton:
                // Ignored while a load is running or when no undone step is left to redo.
                if ((stepIndex != historyIndex) || (stepIndex >= historyCount)) {
                    return;
                }
                HeightEditor.HistoryState state;
                // Redo needs no file. It re-stretches the current pixels from the stored geometry,
                // growing the band by (marginBefore - marginAfter) on each edge.
                if (!slicing) {
                    // history[historyIndex] is the entry for step historyIndex + 1, the next step
                    // to redo.
                    state = (HeightEditor.HistoryState) history.get(historyIndex);
                    Bitmap top = null;
                    if (state.sliceY > state.marginBefore) {
                        top = Bitmap.createBitmap(workImage, 0, state.marginBefore, sourceImage.getWidth(), state.sliceY - state.marginBefore);
                    }
                    Bitmap middle = Bitmap.createBitmap(workImage, 0, state.sliceY, sourceImage.getWidth(), state.sliceHeight);
                    Bitmap bottom = null;
                    if (workImage.getHeight() - state.sliceY - state.sliceHeight - state.marginBefore > 0) {
                        bottom = Bitmap.createBitmap(workImage, 0, state.sliceY + state.sliceHeight, sourceImage.getWidth(), workImage.getHeight() - state.sliceY - state.sliceHeight - state.marginBefore);
                    }
                    // marginAfter - marginBefore is the negative of the per-edge growth: margins
                    // 50 and 30 turn a 400-row band at row 200 into a 440-row band at row 180.
                    Bitmap scaledMiddle = Bitmap.createScaledBitmap(middle, sourceImage.getWidth(), state.sliceHeight - ((state.marginAfter - state.marginBefore) * 2), true);
                    middle.recycle();
                    layoutTopMargin = state.marginAfter;
                    layoutSliceHeight = state.sliceHeight - ((state.marginAfter - state.marginBefore) * 2);
                    layoutSliceY = state.sliceY + (state.marginAfter - state.marginBefore);
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    if (top != null) {
                        canvas.drawBitmap(top, 0, state.marginAfter, null);
                        top.recycle();
                    }
                    canvas.drawBitmap(scaledMiddle, 0, layoutSliceY, null);
                    scaledMiddle.recycle();
                    if (bottom != null) {
                        canvas.drawBitmap(bottom, 0, layoutSliceY + layoutSliceHeight, null);
                        bottom.recycle();
                    }
                    scaleImage.invalidate();
                    historyIndex = historyIndex + 1;
                    stepIndex = stepIndex + 1;
                    overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
                    redMask.getLayoutParams().height = (int) (layoutSliceHeight * scaleImage.getCalculatedMinScale());
                    redMask.requestLayout();
                } else {
                    // With a stretch pending, redo commits it instead, which also drops any steps
                    // that had been undone.
                    commitEdit();
                }
                break;
        }
    }

    /**
     * One stored step. commitEdit fills it so that marginBefore, sliceHeight and sliceY describe
     * the band before the stretch, and marginAfter holds the margin after it.
     */
    public class HistoryState {
        /**
         * Rows in workImage: marginBefore, sliceY and sliceHeight give the band before the stretch
         * and marginAfter gives the margin after it, so the per-edge growth is marginBefore -
         * marginAfter.
         */
        public int marginBefore, sliceHeight, sliceY, marginAfter;

        public HistoryState(int marginBefore, int sliceHeight, int sliceY, int marginAfter) {
            this.marginBefore = marginBefore;
            this.marginAfter = marginAfter;
            this.sliceHeight = sliceHeight;
            this.sliceY = sliceY;
        }
    }


    /**
     * Reports the current position and the step list to the activity; this runs before each click,
     * each drag start and each seek change.
     */
    public void updateHistory() {
        this.activity.updateHistoryState(historyIndex, history);
    }

    /**
     * Touch positions arrive in workImage rows, since they are compared directly with
     * layoutSliceY. Down picks which part of the band to move, moves resize or shift it, and up
     * restores the controls.
     */
    @Override
    public void onDragEvent(int action, float x, float y, float scale) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                updateHistory();
                dragging = true;
                seekBar.setEnabled(false);
                // A touch on the band, or within touchSlop of it, first commits any pending
                // stretch, so the new geometry is not mixed with an uncommitted one.
                if ((y >= layoutSliceY - touchSlop) && (y <= layoutSliceY + layoutSliceHeight + touchSlop)) {
                    redMask.setVisibility(View.VISIBLE);
                    bottomUtilsLayout.setVisibility(View.INVISIBLE);
                    commitEdit();
                }
                // Zones are checked in order: with sliceY 200, height 400 and touchSlop 30, rows
                // 170 to 230 grab the top edge, rows between 230 and 570 grab the whole band, rows
                // 570 to 630 grab the bottom edge, and any other row grabs nothing.
                if ((y >= layoutSliceY - touchSlop) && (y <= layoutSliceY + touchSlop)) {
                    dragMode = 0;
                } else if ((y > layoutSliceY + touchSlop) && (y < layoutSliceY + layoutSliceHeight - touchSlop)) {
                    dragMode = 1;
                } else if ((y >= layoutSliceY + layoutSliceHeight - touchSlop) && (y <= layoutSliceY + layoutSliceHeight + touchSlop)) {
                    dragMode = 2;
                } else {
                    dragMode = -1;
                }
                dragOffset = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    switch (dragMode) {
                        case 0: {
                            int oldHeight = layoutSliceHeight;
                            // A rising y moves the top edge down, shrinking the band while the
                            // bottom edge stays fixed.
                            if (dragOffset - y < 0) {
                                // Shrinking below 2 * touchSlop rows is refused; the drag switches
                                // to the bottom edge instead, so moving on downward grows the band
                                // from below.
                                if (!(oldHeight + dragOffset - y >= touchSlop * 2)) {
                                    dragMode = 2;
                                    redMask.requestLayout();
                                    dragOffset = y;
                                    return;
                                }
                                layoutSliceHeight = (int) (dragOffset - y + oldHeight);
                                layoutSliceY = oldHeight - layoutSliceHeight + layoutSliceY;
                            } else {
                                // Upward growth is capped so the band's top stays at or below the
                                // top margin.
                                layoutSliceHeight = Math.min(layoutSliceY + oldHeight - layoutTopMargin, (int) (oldHeight + dragOffset - y));
                                layoutSliceY -= layoutSliceHeight - oldHeight;
                            }
                            redMask.getLayoutParams().height = (int) (layoutSliceHeight * scaleImage.getCalculatedMinScale());
                            overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
                            redMask.requestLayout();
                            break;
                        }
                        case 1:
                            if (dragOffset - y > 0) {
                                // Moves are clamped so the whole band stays between the two
                                // margins.
                                layoutSliceY = (int) (Math.max(layoutTopMargin, layoutSliceY + y - dragOffset));
                            } else {
                                layoutSliceY = (int) (Math.min(workImage.getHeight() - layoutTopMargin - layoutSliceHeight, layoutSliceY + y - dragOffset));
                            }
                            overflow.setTranslationY(baseOffset + (scaleImage.getCalculatedMinScale() * layoutSliceY) - handleHalfHeight);
                            break;
                        case 2: {
                            int newHeight;
                            if (dragOffset - y > 0) {
                                // Mirrors the top edge: shrinking past 2 * touchSlop rows hands
                                // the drag over to the top edge.
                                if (!(layoutSliceHeight - dragOffset + y >= touchSlop * 2)) {
                                    dragMode = 0;
                                    redMask.requestLayout();
                                    dragOffset = y;
                                    return;
                                }
                                newHeight = (int) (layoutSliceHeight - (dragOffset - y));
                            } else {
                                // Growth is capped at the bottom margin.
                                newHeight = Math.min(workImage.getHeight() - layoutTopMargin - layoutSliceY, (int) (layoutSliceHeight + y - dragOffset));
                            }
                            // Only the mask height changes, because the top edge, and with it the
                            // overlay position, stays put.
                            layoutSliceHeight = newHeight;
                            redMask.getLayoutParams().height = (int) (layoutSliceHeight * scaleImage.getCalculatedMinScale());
                            redMask.requestLayout();
                            break;
                        }
                        case -1:
                        default:
                            break;
                    }
                    dragOffset = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up and cancel restore the seek bar and controls; band changes made by dragging
                // add no history step, since only stretches are recorded.
                dragging = false;
                seekBar.setEnabled(true);
                redMask.setVisibility(View.INVISIBLE);
                bottomUtilsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a pending stretch into a history step: it drops undone steps, records the geometry,
     * saves the unstretched band in the background and frees the pieces. It does nothing when no
     * stretch is pending.
     */
    public final void commitEdit() {
        if (slicing) {
            slicing = false;
            seekBar.setProgress(0);
            progress = 0;
            // drop redo steps after the current position
            for (int i = ++historyIndex; i <= historyCount; i++) {
                activity.deleteFile("tool_" + i + ".png");
                history.remove(history.size() - 1);
            }
            historyCount = historyIndex;
            stepIndex = historyIndex;
            // This runs after onStopTrackingTouch swapped the geometry, so the step fields hold
            // the band before the stretch and layoutTopMargin holds the margin after it.
            history.add(new HeightEditor.HistoryState(stepLayoutTopMargin, stepLayoutSliceHeight, stepLayoutSliceY, layoutTopMargin));
            String name = "tool_" + historyIndex + ".png";
            // The band is copied because workMiddle is recycled a few lines below while the save
            // may still be running.
            Bitmap copy = workMiddle.copy(Bitmap.Config.ARGB_8888, true);
            FileUtils.STEP_FILES.execute(new Runnable() {
                public void run() {
                    FileOutputStream output = null;
                    try {
                        output = activity.openFileOutput(name, Context.MODE_PRIVATE);
                        try {
                            copy.compress(Bitmap.CompressFormat.PNG, 100, output);
                            copy.recycle();
                        } finally {
                            output.close();
                        }
                        // Checked after the write: if close ran in the meantime, the file it may
                        // have missed is removed here.
                        if (historyIndex == -1) {
                            activity.deleteFile(name);
                        }
                    } catch (Exception e) {
                        Log.d("My", "Error (save Bitmap): " + e.getMessage());
                    }
                }
            });
            if (workTop != null) {
                workTop.recycle();
            }
            workMiddle.recycle();
            if (workBottom != null) {
                workBottom.recycle();
            }
            sliceImage.recycle();
        }
    }
}
