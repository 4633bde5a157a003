/*
 * Warps a rectangular region of a photo sideways with a seek bar, and keeps undo and redo steps
 * for each warp. The constructor overlays a frame with drag handles on the page, copies the photo
 * into the mutable editedBitmap, and takes over the activity's undo, redo, compare, cancel and
 * done buttons until reset gives them back. Dragging a handle moves or resizes the frame. Touching
 * the seek bar builds a mesh over the bitmap pixels under the frame, and each progress change
 * redraws the warped region onto editedBitmap. commitEdit turns a pending warp into a numbered
 * step: a MeshSnapshot goes into history and the unwarped pixels are written to a step file on a
 * background executor. Undo and redo reload those files through FileUtils, and onStepLoaded paints
 * the result back. commitEdit runs before the frame is dragged, before zoom or pan and before
 * undo, so a warp is stored for the region it was built on.
 */
package app.velnevia.tool;

import android.content.ContextWrapper;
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

import com.solvalor.newpiceditorrepo.ui.beauty.activity.VelneViaActivity;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.ScaleImage;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;

import app.editor.core.history.HistoryListener;
import common.utils.FileUtils;
import beauty.shop.snowfall.photo.frames.R;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VelneViaEditor implements VelneViaActivity.EditorCallback,
        View.OnClickListener,
        View.OnTouchListener,
        ScaleImage.ScaleMoveListener ,
        HistoryListener
{
    /**
     * Smallest frame size allowed while resizing, set in the constructor to four top-handle
     * heights and three left-handle widths.
     */
    public int minWidth;
    public int minHeight;

    /**
     * Caps on the mesh grid: rows come from the region height but never exceed maxRows, and the
     * column count is always columns.
     */
    public int maxRows = 30;
    public int columns = 10;

    /**
     * Top-left corner of the clipped region in bitmap pixels, where the warped region is drawn
     * back onto editedBitmap.
     */
    public int regionX;
    public int regionY;

    public VelneViaActivity activity;
    public Bitmap originalBitmap;
    public Bitmap editedBitmap;
    public Canvas editCanvas;

    /**
     * Unwarped copy of the editedBitmap pixels under the frame, taken when the mesh is built.
     * Every redraw starts from it, so warps at different progress values never pile up.
     */
    public Bitmap regionBitmap;
    public int gridColumns;
    public int gridRows;
    /**
     * Interleaved x,y vertex coordinates in the region's own pixel space, (gridRows + 1) *
     * (gridColumns + 1) points in row order.
     */
    public float[] meshPoints;
    /**
     * Per-vertex x shift for 50 progress units; laid out like meshPoints.
     */
    public float[] distortion;
    public int meshLength;
    /**
     * True from mesh build until commitEdit. Only while it is set do progress changes redraw the
     * image.
     */
    public boolean meshReady;
    public long lastProgress;
    /**
     * Highest step number saved; step files tool_1.png up to tool_<lastStep>.png belong to the
     * current history.
     */
    public int lastStep;
    /**
     * Number of steps drawn into editedBitmap now. It is volatile because the background save
     * reads it to spot a reset that happened meanwhile.
     */
    public volatile int appliedStep;
    /**
     * Step an undo or redo is heading to. It differs from appliedStep only while a load is
     * running, and onClick starts a new load only when the two match.
     */
    public int stepCursor;
    public float touchStartX;
    public float touchStartY;
    public float startTranslationX;
    public float startTranslationY;
    public float startWidth;
    public float startHeight;
    /**
     * One MeshSnapshot per committed step; index k holds step k + 1.
     */
    public List<Object> history = new ArrayList<>();
    /**
     * Size of scaleImage read in the constructor; the frame may only be moved or resized inside
     * it.
     */
    public int imgWidth;
    public int imgHeight;
    /**
     * Reused buffer for the image matrix's nine values.
     */
    public float[] values = new float[9];
    public ConstraintLayout bottomUtils;

    public FrameLayout doneButton;
    public FrameLayout cancelButton;
    public ScaleImage scaleImage;
    public ConstraintLayout pageLayout;
    public ConstraintLayout layout;
    public ImageView topImage;
    public ImageView bottomImage;
    public ImageView leftImage;
    public ImageView rightImage;
    public ImageView centerImage;
    public RelativeLayout seekbarContainer;
    public StartPointSeekBar seekBar;

    /**
     * Mesh build, finish and redraw around seek bar use.
     */
    public StartPointSeekBar.ProgressListener seekListener = new StartPointSeekBar.ProgressListener()
    {
        @Override
        public void onStartTrackingTouch(StartPointSeekBar seekBar){
            // The frame is hidden while the bar is dragged and shown again on release.
            layout.setVisibility(View.INVISIBLE);

            // A mesh still pending from an earlier drag is kept, so the warp continues from
            // lastProgress.
            if ( meshReady )
                return;

            // lastProgress holds the progress the current meshPoints were built for. A new mesh
            // starts from an undistorted grid, which matches progress 0.
            lastProgress = 0;
            scaleImage.getImageMatrix().getValues(values);

            // Frame view coordinates become bitmap pixels by removing the matrix translation and
            // dividing by its scale. For example, translation 200, MTRANS_X 40 and scale 0.5 give
            // regionX = (200 - 40) / 0.5 = 320.
            regionX = Math.round( (layout.getTranslationX() - values[Matrix.MTRANS_X] ) / values[Matrix.MSCALE_X] );
            regionY = Math.round( (layout.getTranslationY() - values[Matrix.MTRANS_Y] - scaleImage.getPaddingTop() ) / values[Matrix.MSCALE_Y] );
            int regionWidth = Math.round( layout.getWidth() / values[Matrix.MSCALE_X] );
            int regionHeight = Math.round( layout.getHeight() / values[Matrix.MSCALE_Y] );

            // halfWidth and halfHeight are half the frame size in bitmap pixels. They are taken
            // before clipping, so the warp profile keeps the shape of the whole frame.
            float halfWidth = regionWidth / 2f;
            float halfHeight = regionHeight / 2f;
            float centerX = halfWidth;
            float angleY = 0;

            // A frame hanging over the left edge loses the overhang, and centerX shifts by the
            // same amount so it still marks the frame's true middle relative to the clipped
            // region.
            if ( regionX < 0 ) {
                regionWidth += regionX;
                centerX += regionX; // regionX < 0
                regionX = 0;
            }

            // For a top overhang, angleY adds the cut-off height back into the sine phase, so rows
            // keep the shift they would have in the full frame.
            if ( regionY < 0 ) {
                angleY =  -regionY;
                regionHeight += regionY;
                regionY = 0;
            }

            // Right and bottom overhangs are trimmed to the bitmap edges; here the profile needs
            // no correction.
            regionWidth = Math.min(regionWidth, editedBitmap.getWidth() - regionX);
            regionHeight = Math.min(regionHeight, editedBitmap.getHeight() - regionY);

            // Too small a region builds no mesh; meshReady stays false, so onStopTrackingTouch
            // puts the bar back to 0.
            if ( regionWidth < 50 || regionHeight < 50 )
                return;

            regionBitmap = Bitmap.createBitmap(editedBitmap, regionX, regionY, regionWidth, regionHeight);
            float cellWidth;
            float cellHeight;

            gridColumns = columns;
            // Rows are one per 10 pixels of height, capped: height 200 gives 20 rows, height 400
            // gives 30. The 50-pixel floor above ensures at least 5.
            gridRows = Math.min(regionHeight / 10, maxRows);
            cellWidth = (float) (regionWidth) / gridColumns;
            cellHeight = (float) (regionHeight) / gridRows;

            // Two floats per vertex: with 20 rows and 10 columns this is 21 * 11 * 2 = 462.
            meshLength = (gridRows + 1) * (gridColumns + 1) * 2;
            meshPoints = new float[meshLength];
            distortion = new float[meshLength];

            for (int i = 0; i < meshLength; i += 2){
                int pointIndex = i / 2;
                int column = pointIndex % (gridColumns + 1);
                int row = pointIndex / (gridColumns + 1); // NOT % (gridRows + 1) !!!

                float pointX = column * cellWidth;
                float pointY = row * cellHeight;

                meshPoints[i] = pointX;
                meshPoints[i + 1] = pointY;


                // distortion holds the x shift for 50 progress units, and its y entries stay 0. The
                // outer columns stay fixed so the region's left and right borders line up with the
                // surrounding pixels. The shift grows with distance from centerX and is largest at
                // mid-height of the frame, where the sine reaches 1.
                if ( column != 0 && column != gridColumns ) {
                    // Example: region width 300 gives cellWidth 30, halfWidth 150 and centerX 150.
                    // A column-8 vertex at x = 240 and mid-height gets 90 * 30 / 150 = 18, so at
                    // progress 50 it moves 18 pixels left, toward the centre.
                    distortion[i] = (pointX - centerX) * ((float) Math.sin((pointY + angleY) * Math.PI / (halfHeight * 2)) * cellWidth) / halfWidth;
                }
            }

            // Set last, after every array is filled, because onProgressChanged uses these arrays
            // as soon as it sees true.
            meshReady = true;
        }

        @Override
        public void onStopTrackingTouch(StartPointSeekBar bar){
            // Without a mesh no warp was drawn, so the bar is zeroed to match the image.
            if ( !meshReady )
                seekBar.setProgress( 0 );

            layout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onProgressChanged(StartPointSeekBar seekBar, long progress){
            // The history buttons are refreshed on every change, before the mesh check.
            activity.updateHistoryState( appliedStep, history);

            if ( !meshReady )
                return;

            // The update is incremental. Each vertex moves by distortion * (old - new) / 50, so
            // after any series of calls its offset equals distortion * -progress / 50. For example,
            // going from 0 to 50 subtracts one full distortion value.
            long oldProgress = lastProgress;
            lastProgress = progress;

            for (int i = 0; i < meshLength; i += 2){
                // Example: progress 0 then 30 then 50 moves a vertex by -0.6 and then -0.4 of its
                // distortion, a total of -1.0.
                meshPoints[i] = distortion[i] * (oldProgress - progress) / 50 + meshPoints[i];
            }

            // The mesh is drawn into a fresh bitmap of the region's size, then copied over
            // editedBitmap at regionX, regionY, replacing the previous warp of the same region.
            Bitmap editBitmap = Bitmap.createBitmap(regionBitmap.getWidth(), regionBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas( editBitmap );
            canvas.drawBitmapMesh(regionBitmap, gridColumns, gridRows, meshPoints, 0, null, 0, null);
            editCanvas.drawBitmap(editBitmap, regionX, regionY, null);
            editBitmap.recycle();
        }
    };


    /**
     * Sets up the tool at once; the views listed here are looked up by id in the activity's
     * layout.
     */
    public VelneViaEditor( Bitmap bitmap, VelneViaActivity activity, ScaleImage image){
        originalBitmap = bitmap;
        this.activity = activity;
        scaleImage = image;

        bottomUtils = activity.findViewById( R.id.mBottomUtils );
        cancelButton = this.activity.findViewById( R.id.mCancelButton );
        doneButton = this.activity.findViewById( R.id.mDoneButton );
        pageLayout = this.activity.findViewById( R.id.page );
        seekbarContainer = this.activity.findViewById(R.id.seekbarWithTwoIcon);
        seekBar = this.activity.findViewById(R.id.SWTI_seekbar);
        ((ImageView)this.activity.findViewById(R.id.SWTI_1)).setImageResource(R.drawable.ic_waist_left);
        ((ImageView)this.activity.findViewById(R.id.SWTI_2)).setImageResource(R.drawable.ic_waist_right);

        this.activity.canSelectTool = false;

        layout = new ConstraintLayout( this.activity );
        topImage = new ImageView( this.activity );
        topImage.setId( R.id.mTopImage );
        topImage.setImageResource( R.drawable.transform_up );
        bottomImage = new ImageView( this.activity );
        bottomImage.setId( R.id.mBottomImage );
        bottomImage.setImageResource( R.drawable.transform_down );
        leftImage = new ImageView( this.activity );
        leftImage.setId( R.id.mLeftImage );
        leftImage.setImageResource( R.drawable.transform_left );
        rightImage = new ImageView( this.activity );
        rightImage.setId( R.id.mRightImage );
        rightImage.setImageResource( R.drawable.transform_right );
        centerImage = new ImageView( this.activity );
        centerImage.setId( R.id.mCenterImage );
        centerImage.setImageResource( R.drawable.transform_move );

        FrameLayout lineCenter = new FrameLayout( this.activity );
        lineCenter.setId( R.id.centerLine );
        lineCenter.setBackgroundResource( R.drawable.transform_line_center );

        FrameLayout lineLeft = new FrameLayout( this.activity );
        lineLeft.setId( R.id.lineLeft );
        lineLeft.setBackgroundResource( R.drawable.transform_line_left );

        FrameLayout lineRight = new FrameLayout( this.activity );
        lineRight.setId( R.id.lineRight );
        lineRight.setBackgroundResource( R.drawable.transform_line_right );

        // Handle sizes come from the drawables' intrinsic sizes, before any layout pass.
        int handleHeight = topImage.getDrawable().getIntrinsicHeight();

        minHeight = 4 * handleHeight;
        minWidth = 3 * leftImage.getDrawable().getIntrinsicWidth();

        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        centerImage.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        topImage.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        bottomImage.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The left handle is centred on the right edge of lineLeft and vertically on lineCenter.
        params.leftToRight = lineLeft.getId();
        params.rightToRight = lineLeft.getId();
        params.topToTop = lineCenter.getId();
        params.bottomToBottom = lineCenter.getId();
        leftImage.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
        // The right handle is centred on the left edge of lineRight and vertically on lineCenter.
        params.leftToLeft = lineRight.getId();
        params.rightToLeft = lineRight.getId();
        params.topToTop = lineCenter.getId();
        params.bottomToBottom = lineCenter.getId();
        rightImage.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, 0 );
        params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        params.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        // Insetting the centre line by half a handle height puts the top and bottom handles across
        // its ends.
        params.bottomMargin = params.topMargin = handleHeight / 2;

        lineCenter.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, 0 );
        params.topToTop = lineCenter.getId();
        params.bottomToBottom = lineCenter.getId();
        lineLeft.setLayoutParams( params );

        params = new ConstraintLayout.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, 0 );
        params.topToTop = lineCenter.getId();
        params.bottomToBottom = lineCenter.getId();
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        lineRight.setLayoutParams( params );
        layout.addView( lineLeft );
        layout.addView( lineRight );
        layout.addView( lineCenter );
        layout.addView( topImage );
        layout.addView( rightImage );
        layout.addView( bottomImage );
        layout.addView( leftImage );
        layout.addView( centerImage );
        ViewGroup.LayoutParams frameParams = new ConstraintLayout.LayoutParams( minWidth, minHeight );
        layout.setLayoutParams( frameParams );
        // Index 1 places the frame just above the page's first child.
        pageLayout.addView( layout, 1 );
        imgWidth = scaleImage.getWidth();
        imgHeight = scaleImage.getHeight();

        // The frame starts at its minimum size, centred in the image view.
        layout.setTranslationX( (imgWidth - frameParams.width) / 2f );
        layout.setTranslationY( (imgHeight - frameParams.height) / 2f );

        topImage.setOnTouchListener( this );
        bottomImage.setOnTouchListener( this );
        leftImage.setOnTouchListener( this );
        rightImage.setOnTouchListener( this );
        centerImage.setOnTouchListener( this );

        // Edits go to a mutable copy; originalBitmap stays untouched for the compare button and
        // for cancel.
        editedBitmap = originalBitmap.copy( Bitmap.Config.ARGB_8888, true );
        editCanvas = new Canvas( editedBitmap );

        // Undo, redo and compare go to this editor until reset hands them back to the activity.
        this.activity.undoButton.setOnClickListener(this);
        this.activity.redoButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        this.activity.compareButton.setOnTouchListener( new EditorTouchListener( this ) );

        ((TextView)this.activity.findViewById(R.id.nameOfTool)).setText( this.activity.getResources().getString(R.string.enhance) );

        // The bar is zeroed before the listener is attached, matching the lastProgress of 0 that a
        // new mesh starts from.
        seekBar.setProgress( 0 );
        seekBar.setOnSeekBarChangeListener( seekListener );
        seekbarContainer.setVisibility(View.VISIBLE);

        scaleImage.setImageBitmap( editedBitmap );
        scaleImage.setOnScaleAndMoveInterface( this );
        this.activity.toolMenu.setVisibility(View.GONE);
    }

    /**
     * Tears the tool down and restores the activity's controls. After this, editedBitmap is
     * recycled and must not be used.
     */
    public final void reset(boolean applied) {
        // -1 tells a step save still running in commitEdit to delete its file after writing it.
        // It is set before the files are deleted, so a file is deleted here or by the save.
        appliedStep = -1;

        // Step numbers start at 1, so n = 0 finds no step file.
        for (int n = 0; n <= lastStep; n++)
            this.activity.deleteFile("tool_" + n + ".png");

        // commitEdit may already have recycled regionBitmap, hence the check.
        if (regionBitmap != null && !regionBitmap.isRecycled()) {
            regionBitmap.recycle();
        }

        editedBitmap.recycle();
        layout.removeAllViews();
        pageLayout.removeView( layout );
        history.clear();
        topImage.setOnTouchListener( null );
        bottomImage.setOnTouchListener( null );
        leftImage.setOnTouchListener( null );
        rightImage.setOnTouchListener( null );
        centerImage.setOnTouchListener( null );

        seekbarContainer.setVisibility(View.GONE);

        // Handlers move back to the activity, the same objects the constructor replaced.
        this.activity.undoButton.setOnClickListener( this.activity );
        this.activity.redoButton.setOnClickListener( this.activity );
        seekBar.setOnSeekBarChangeListener( null );
        scaleImage.setOnScaleAndMoveInterface( null );
        cancelButton.setOnClickListener( null );
        doneButton.setOnClickListener( null );
        this.activity.compareButton.setOnTouchListener( this.activity );
        scaleImage.setImageBitmap( originalBitmap );
        this.activity.toolMenu.setVisibility(View.VISIBLE);
        this.activity.onToolClosed();
    }

    /**
     * Handles undo, redo, cancel and done.
     */
    @Override
    public void onClick(View v) {
        // The history buttons are refreshed from the state before this click acts.
        activity.updateHistoryState( appliedStep, history);
        switch (v.getId()){
            case R.id.mUndoButton:
                // A pending warp is committed first so that undo reverts it as a normal step.
                commitEdit();

                if ( stepCursor == appliedStep && stepCursor > 0 ) {
                    // Arguments are read left to right: with stepCursor 3 this passes 3, 2 and
                    // "tool_3.png", the unwarped pixels of step 3.
                    FileUtils.loadStepBitmap( stepCursor, --stepCursor, "tool_" + (stepCursor + 1) + ".png", this, this.activity );
                }
                break;
            case R.id.mRedoButton:
                // Redo starts only with no load running and a later step to restore.
                if ( stepCursor == appliedStep && stepCursor < lastStep ){
                    // With a mesh pending, redo only commits it: a nonzero warp becomes a new step
                    // and drops the later ones, and a zero warp just clears the mesh. With
                    // stepCursor 1 the load passes 1, 2 and "tool_2.png".
                    if ( !meshReady )
                        FileUtils.loadStepBitmap( stepCursor, ++stepCursor,"tool_" + stepCursor + ".png", this, this.activity );
                    else
                        commitEdit();
                }
                break;
            case R.id.mCancelButton:
                activity.closeToolControls();
                reset(false);
                break;
            case R.id.mDoneButton:
                activity.closeToolControls();
                // editedBitmap already holds any uncommitted warp, because progress changes draw
                // straight onto it.
                activity.applyToolResult(editedBitmap);
                break;
        }
    }

    /**
     * Moves or resizes the frame from drags on its handles.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Start values are recorded so each move is measured from the press, not from the last
        // event.
        if ( event.getAction() == MotionEvent.ACTION_DOWN){
            touchStartX = event.getRawX();
            touchStartY = event.getRawY();
            startTranslationX = layout.getTranslationX();
            startTranslationY = layout.getTranslationY();
            startWidth = layout.getWidth();
            startHeight = layout.getHeight();

            bottomUtils.setVisibility( View.GONE );
            seekBar.setEnabled( false );
            // The warp is stored before the frame moves, so the next seek touch builds a new mesh
            // at the new place.
            commitEdit();
            return true;
        }
        if ( event.getAction() == MotionEvent.ACTION_MOVE ){
            switch ( v.getId() ){
                case R.id.mCenterImage:
                    // Each axis follows the finger only while the frame stays inside the image
                    // view; past the edge that axis keeps its last value.
                    float centerX = startTranslationX + event.getRawX() - touchStartX;
                    float centerY = startTranslationY + event.getRawY() - touchStartY;

                    if ( centerX >= 0 && centerX <= imgWidth - startWidth )
                        layout.setTranslationX( centerX );

                    if ( centerY >= 0 && centerY <= imgHeight - startHeight){
                        layout.setTranslationY( centerY );
                    } else break;
                    break;
                case R.id.mBottomImage:
                    // The bottom edge follows the finger with the top fixed, up to the space below
                    // the frame's top.
                    int height = (int) (startHeight + event.getRawY() - touchStartY);
                    if ( height >= minHeight && height <= imgHeight - startTranslationY ) {
                        layout.getLayoutParams().height = height;
                        layout.requestLayout();
                    }
                    break;
                case R.id.mTopImage:
                    // The top edge follows the finger with the bottom fixed. Example: translation
                    // 100, height 300 and a 40-pixel drag up give height 340 and translation 60;
                    // height may reach translation + height, putting the top at 0.
                    float diffY = event.getRawY() - touchStartY;
                    int newHeight = (int) (startHeight - diffY);
                    if ( newHeight >= minHeight && newHeight <= startTranslationY + startHeight ) {
                        layout.getLayoutParams().height = newHeight;
                        layout.setTranslationY( startTranslationY + diffY );
                        layout.requestLayout();
                    } else break;
                    break;
                case R.id.mRightImage:
                    // The right edge follows the finger with the left fixed, within the image
                    // width.
                    int width = (int) (startWidth + event.getRawX() - touchStartX);
                    if ( width >= minWidth && width <= imgWidth - startTranslationX) {
                        layout.getLayoutParams().width = width;
                        layout.requestLayout();
                    } else break;
                    break;
                case R.id.mLeftImage:
                    // The left edge follows the finger with the right fixed, as for the top
                    // handle.
                    float diffX = event.getRawX() - touchStartX;
                    int newWidth = (int) (startWidth - diffX);
                    if ( newWidth >= minWidth && newWidth <= startWidth + startTranslationX) {
                        layout.getLayoutParams().width = newWidth;
                        layout.setTranslationX( startTranslationX + diffX );
                        layout.requestLayout();
                    } else break;
                    break;
            }
            // Every event is consumed so the whole drag reaches this listener.
            return true;
        }
        if ( event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
            bottomUtils.setVisibility( View.VISIBLE );
            seekBar.setEnabled( true );
        }
        return true;
    }

    /**
     * Turns a pending warp into a numbered step; called before anything that would invalidate the
     * mesh.
     */
    public final void commitEdit(){
        if ( !meshReady )
            return;
        // The mesh is dropped even when nothing was warped, so the next seek touch builds a fresh
        // one.
        meshReady = false;

        // Progress 0 leaves the image unchanged, so no step is stored.
        if ( seekBar.getProgress() == 0 )
            return;

        appliedStep++;

        // A new step drops any redo steps. Example: lastStep 4 and appliedStep 2 become step 3;
        // files 3 and 4 are deleted and two history entries removed, leaving two before the new
        // one is added.
        for(int n = appliedStep; n <= lastStep; n++){
            activity.deleteFile( "tool_" + n + ".png" );
            history.remove( history.size() - 1 );
        }

        stepCursor = appliedStep;

        lastStep = appliedStep;

        // The copy is written and recycled later, so regionBitmap itself can be recycled now.
        final Bitmap snapshot = regionBitmap.copy( Bitmap.Config.ARGB_8888, true );
        regionBitmap.recycle();
        // The mesh at the current progress is cloned so redo can repeat this exact warp.
        history.add( new MeshSnapshot( meshPoints.clone(), regionX, regionY, gridColumns, gridRows ) );

        // meshReady is already false, so if this reaches onProgressChanged it leaves editedBitmap
        // as is.
        seekBar.setProgress( 0 );

        final String fileName = "tool_" + appliedStep + ".png";
        // The handler belongs to the calling thread; the copy is recycled there once the write is
        // done.
        final Handler handler = new Handler();

        FileUtils.STEP_FILES.execute(
                new Runnable() {
                    public void run() {
                        try{
                            OutputStream fOut = activity.openFileOutput(fileName, ContextWrapper.MODE_PRIVATE);
                            try {
                                snapshot.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                            } finally {
                                fOut.close();
                            }
                            // -1 means reset ran during the write, so the new file is deleted
                            // again.
                            if ( appliedStep == -1 )
                                activity.deleteFile( fileName );
                        } catch (Exception e){
                            Log.d("My", "Error (save Bitmap): " + e.getMessage() );
                        }
                        // The recycle is posted whether or not the save failed.
                        handler.post( new RecycleTask() );
                    }

                    public class RecycleTask implements Runnable{
                        @Override
                        public void run(){
                            snapshot.recycle();
                        }
                    }
                }
        );
    }
    /**
     * Zoom or pan changes how the frame maps to bitmap pixels, so the pending warp is committed
     * and the next seek touch rebuilds the region.
     */
    @Override
    public void onScaleAndMove(float scaleX, float scaleY, float translateX, float translateY) {
        commitEdit();
    }

    /**
     * Called after a step file has been read. fromStep is the step the cursor came from and
     * toStep is its target. The loaded bitmap is recycled here.
     */
    @Override
    public void onStepLoaded(Bitmap bitmap, int fromStep, int toStep) {
        // A failed load sends the cursor back, which unlocks undo and redo again.
        if (bitmap == null) {
            stepCursor = fromStep;
            return;
        }
        // Redo applies the saved mesh of step toStep to its unwarped pixels.
        if (toStep > fromStep && appliedStep < toStep) {
            // A redo reloads step toStep's unwarped pixels; this is drawn only if editedBitmap
            // does not yet hold that step.
            Bitmap editBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(editBitmap);
            // Step toStep's snapshot sits at index toStep - 1.
            MeshSnapshot snap = (MeshSnapshot) history.get(toStep - 1);
            canvas.drawBitmapMesh(bitmap, snap.columns, snap.rows, snap.mesh, 0, null, 0, null);
            editCanvas.drawBitmap(editBitmap, snap.offsetX, snap.offsetY, null);
            editBitmap.recycle();
            appliedStep = toStep;
            stepCursor = toStep;
        } else if (fromStep > toStep && toStep < appliedStep) {
            editCanvas.drawBitmap(bitmap, ((MeshSnapshot) history.get(toStep)).offsetX, ((MeshSnapshot) history.get(toStep)).offsetY, null);
            appliedStep = toStep;
            stepCursor = toStep;
        }
        // editedBitmap changed in place, so the view is redrawn; a result matching neither branch
        // is only recycled.
        scaleImage.invalidate();
        bitmap.recycle();
    }

    /**
     * The activity closes the tool through this; applied is passed on to reset.
     */
    @Override
    public void onClose(boolean applied) {
        reset(applied);
    }

    /**
     * What redo needs to repeat a step: the warped mesh, the region's corner in the bitmap and the
     * grid size that mesh was built for.
     */
    public class MeshSnapshot{
        public float[] mesh;
        public float offsetX;
        public float offsetY;
        public int columns;
        public int rows;
        public MeshSnapshot( float[] mesh, float offsetX, float offsetY, int columns, int rows ){
            this.mesh = mesh;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.columns = columns;
            this.rows = rows;
        }
    }
}
