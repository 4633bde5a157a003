/*
 * Runs the overlay editing screen: a CanvasView shows the frame bitmap fitted to the screen width
 * and a reduced height, StickerViews sit in stickerLayout above it, and a strip lists the frames
 * found in the overlay2 assets. A sticker that is added or enters edit mode becomes
 * currentSticker, the target of the opacity, blur and eraser controls. The eraser lays an
 * EraserView over that sticker and hides the sticker by zeroing its alpha until finishEraser
 * copies the result back. Save paints the frame and then every sticker into a new bitmap for
 * callback.onApply; back gives callback.onClose(false) unless the eraser panel is open.
 */
package app.editor.overlay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.core.ui.splash.ResultHolder;
import app.model.FrameItem;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;
import com.solvalor.newpiceditorrepo.ui.viewCustom.MenuConstrainLayout;

import common.utils.FileUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Overlay editor. A frame bitmap is drawn on a CanvasView, stickers sit above it in
 * stickerLayout, and the selected sticker can be erased. The result is handed back through
 * callback.
 */
public class EditorFragment extends Fragment {

    /**
     * Draws the frame through its matrix; save reads that matrix to map sticker positions back
     * into frame pixels.
     */
    public CanvasView canvasView;
    public Context context;
    public ImageButton backButton, eraserDoneButton, eraserUndoButton, eraserRedoButton, saveButton, eraserCutButton, redrawCutButton, zoomCutButton, backEraserButton;
    public LinearLayout container, adjustLayout, redrawLayout, zoomLayout, eraserLayout;
    /**
     * Rebuilt on each onCreateView from the overlay2 asset folder and handed to frameAdapter,
     * which keeps this same list as its items.
     */
    public List<FrameItem> frameList = new ArrayList<>();
    /**
     * Full display size in px, read once in onCreateView; the canvas fit box is derived from it
     * here and in FrameClickHandler.
     */
    public int screenWidth, screenHeight;
    public RecyclerView backgroundRecycler;
    public RelativeLayout stickerLayout;
    public MenuConstrainLayout photoMenu, backgroundMenu, adjustMenu, eraserMenu;
    public RelativeLayout extendsBackgroundLayout;
    /**
     * The photo until a frame is clicked, then the frame. Save reads its width, height and config.
     */
    public Bitmap bitmap;
    public Bitmap overlayBitmap;
    public Bitmap maskBitmap;
    public SeekBar opacitySeekBar;
    public SeekBar blurSeekBar;
    public SeekBar hardnessSeekBar;
    public SeekBar sizeSeekBar;
    public CircleSizePaint circleSizePaint;
    public RelativeLayout eraserEditLayout;
    public StickerView.StickerListener stickerListener;
    /**
     * The selected sticker, or null when none is: set by editModeListener, cleared by
     * StickerDeselectListener, and checked before the adjust panel, the eraser, opacity and blur
     * act on it.
     */
    public StickerView currentSticker;
    /**
     * Created anew each time the eraser menu opens and taken out of stickerLayout by finishEraser;
     * the size and hardness listeners and the undo and redo buttons read it, so they assume a
     * session has started.
     */
    public EraserView eraserView;
    public Bitmap deleteBitmap, zoomBitmap;
    /**
     * Given to each photo sticker: the sticker in edit mode is the selected one.
     */
    public StickerView.EditModeListener editModeListener;
    /**
     * Not set in this class, so it must be assigned before back, save or a dialog click reaches
     * it.
     */
    public ResultHolder.ResultCallback callback;
    /**
     * FrameClickHandler reads and updates the strip's selection through this field.
     */
    public FrameAdapter frameAdapter;

    /**
     * Ends an eraser session: the erased bitmap becomes the sticker's, touch editing returns, and
     * the alpha stored in eraserView on entry replaces the 0 that hid the sticker. Needs
     * currentSticker and eraserView set, which holds once the eraser menu has opened.
     */
    public final void finishEraser() {
        this.currentSticker.setBitmapSticker(this.eraserView.getSourceBitmap());
        this.currentSticker.editable = true;
        this.currentSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserEditLayout.setVisibility(View.INVISIBLE);
        this.stickerLayout.removeView(this.eraserView);
    }

    /**
     * Each caller selects the tapped tool right after, so exactly one tool button stays
     * highlighted.
     */
    public final void clearCutSelection() {
        this.eraserCutButton.setSelected(false);
        this.redrawCutButton.setSelected(false);
        this.zoomCutButton.setSelected(false);
    }

    public final boolean hasStickerListener() {
        return this.stickerListener != null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.overlay_fragment, container, false);
        context = getContext();
        eraserUndoButton = v.findViewById(R.id.btn_eraser_undo);
        eraserRedoButton = v.findViewById(R.id.btn_eraser_redo);

        backEraserButton = v.findViewById(R.id.btnBackEraser);
        eraserDoneButton = v.findViewById(R.id.btn_eraser_sticker_done);

        eraserLayout = v.findViewById(R.id.layout_eraser);
        redrawLayout = v.findViewById(R.id.layout_redraw);
        zoomLayout = v.findViewById(R.id.layout_zoom);
        eraserCutButton = v.findViewById(R.id.btn_eraser_cut);
        eraserCutButton.setSelected(true);
        redrawCutButton = v.findViewById(R.id.btn_redraw_cut);
        zoomCutButton = v.findViewById(R.id.btn_zoom_cut);

        eraserLayout.setOnClickListener(cutClickListener);
        redrawLayout.setOnClickListener(cutClickListener);
        zoomLayout.setOnClickListener(cutClickListener);
        backEraserButton.setOnClickListener(cutClickListener);
        eraserDoneButton.setOnClickListener(cutClickListener);

        // If listing the folder fails, the array stays empty and the strip shows no frames.
        String[] overlayAssets = new String[0];
        try {
            overlayAssets = getActivity().getAssets().list("overlay2");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // EditActivity shows a closed overlay fragment again, so the list is filled afresh.
        this.frameList.clear();
        for (int i = 0; i < overlayAssets.length; i++) {
            // Paths stay relative to the asset root so FrameClickHandler can open them as assets
            // and FrameAdapter can prefix the asset URI.
            String path = new StringBuilder("overlay2/").append(overlayAssets[i]).toString();
            FrameItem item = new FrameItem(-1, path);
            item.type = 3;
            this.frameList.add(item);
        }
        extendsBackgroundLayout = v.findViewById(R.id.llExtendsBackground);
        backButton = v.findViewById(R.id.btnBack);
        saveButton = v.findViewById(R.id.btnSave);
        this.container = v.findViewById(R.id.layout);
        adjustLayout = v.findViewById(R.id.llExtendsAdjust);
        stickerLayout = v.findViewById(R.id.llStickerContainer);

        backgroundMenu = v.findViewById(R.id.llBackground);
        photoMenu = v.findViewById(R.id.llPhoto);
        adjustMenu = v.findViewById(R.id.llAdjust);
        eraserMenu = v.findViewById(R.id.llEraser);
        backgroundMenu.setResDrawableImv(R.drawable.ic_background_overlay);
        backgroundMenu.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        backgroundMenu.setColorText(Color.WHITE);
        backgroundMenu.setColorTextSelect(Color.RED);
        backgroundMenu.setSelected(true);

        adjustMenu.setResDrawableImv(R.drawable.ic_adjust_overlay);
        adjustMenu.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        adjustMenu.setColorText(Color.WHITE);
        adjustMenu.setColorTextSelect(Color.RED);

        opacitySeekBar = v.findViewById(R.id.sbOpacity);
        blurSeekBar = v.findViewById(R.id.sbBlur);
        eraserEditLayout = v.findViewById(R.id.ll_sticker_edit_eraser);
        sizeSeekBar = v.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = v.findViewById(R.id.seekbar_hardness_cut);
        circleSizePaint = v.findViewById(R.id.circleSize);
        // The brush preview circle is shown only while a size or hardness bar is being dragged.
        circleSizePaint.setShow(false);
        backgroundRecycler = v.findViewById(R.id.reBackground);

        backButton.setOnClickListener(clickListener);

        saveButton.setOnClickListener(clickListener);

        sizeSeekBar.setOnSeekBarChangeListener(new EraserSizeListener(this));
        hardnessSeekBar.setOnSeekBarChangeListener(new EraserHardnessListener(this));

        opacitySeekBar.setOnSeekBarChangeListener(new OpacityListener(this));

        blurSeekBar.setOnSeekBarChangeListener(new BlurListener(this));

        backgroundMenu.setOnClickListener(clickListener);
        photoMenu.setOnClickListener(clickListener);
        adjustMenu.setOnClickListener(clickListener);
        eraserMenu.setOnClickListener(clickListener);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        stickerListener = new StickerDeselectListener(this);
        // Duplicate and exit callbacks do nothing; closing is forwarded to stickerListener, which
        // clears the selection.
        editModeListener = new StickerView.EditModeListener() {
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
            }

            @Override
            public void onExitEditMode(StickerView stickerView) {
            }

            // The touched or newly added photo becomes the selected one; the others are deselected.
            @Override
            public void onEnterEditMode(StickerView stickerView) {
                currentSticker = stickerView;
                for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                    View child = stickerLayout.getChildAt(i);
                    if (child instanceof StickerView && child != stickerView) {
                        ((StickerView) child).setViewSelected(false);
                    }
                }
            }

            @Override
            public void onStickerClosed(StickerView stickerView) {
                stickerListener.onStickerClosed(stickerView);
            }
        };
        // Routing each added StickerView through onEnterEditMode selects it with no tap; removing
        // a child changes nothing here.
        stickerLayout.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof StickerView) {
                    editModeListener.onEnterEditMode((StickerView) child);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Built with whatever bitmap was set before the view was created; CanvasView skips drawing
        // while it is null.
        canvasView = new CanvasView(getContext(), bitmap);
        // The fit box is the full screen width by the screen height less 106 dp and
        // EditActivity.adHeight, the same box FrameClickHandler uses for a newly chosen frame.
        canvasView.setCanvasMatrix(FileUtils.getFitMatrix(bitmap, screenWidth, (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, getResources().getDisplayMetrics())) - EditActivity.adHeight));
        this.container.addView(canvasView);

        // Cells use item_frame_02 with the text overlay hidden; a tap goes to FrameClickHandler,
        // which loads that frame into canvasView.
        frameAdapter = new FrameAdapter(frameList, getActivity(), false, R.layout.item_frame_02);
        frameAdapter.clickListener = new FrameClickHandler(this);

        backgroundRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        backgroundRecycler.setAdapter(frameAdapter);


        return v;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btnBack: {
                    // With the eraser panel open, back ends the erasing session and keeps the
                    // erased bitmap instead of closing the editor.
                    if (eraserEditLayout.getVisibility() == View.VISIBLE) {
                        finishEraser();
                    } else {
                        callback.onClose(false);
                    }
                }
                break;
                case R.id.btnSave: {
                    // The output has the frame's own resolution, not the screen's.
                    Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                    //create a canvas to draw original photo and stickers to new bitmap
                    Canvas resultCanvas = new Canvas(result);
                    //draw original photo
                    resultCanvas.drawBitmap(bitmap, 0, 0, null);
                    //calculate canvas dimension
                    float[] canvasMatrixArr = new float[9];

                    // Only the scale and translation are read, which assumes the canvas matrix has
                    // no rotation or skew.
                    canvasView.matrix.getValues(canvasMatrixArr);
                    float canvasTranX = canvasMatrixArr[Matrix.MTRANS_X];
                    float canvasTranY = canvasMatrixArr[Matrix.MTRANS_Y];
                    float canvasScaleX = canvasMatrixArr[Matrix.MSCALE_X];
                    float canvasScaleY = canvasMatrixArr[Matrix.MSCALE_Y];
                    //draw stickers
                    for (int i = 0; i < stickerLayout.getChildCount(); i++) {
                        // Children are drawn in their order in stickerLayout after the frame, so
                        // later stickers land on top, as on screen.
                        View child = stickerLayout.getChildAt(i);
                        if (child instanceof StickerView) {
                            // Example: with a canvas scale of 0.5 and translation (0, 200), a
                            // sticker point shown at (100, 300) becomes (100, 100) after the
                            // translate and (200, 200) in frame pixels after the scale.
                            StickerView sv = (StickerView) child;
                            //get StickerData
                            Matrix matrix = sv.getStickerData().matrix;
                            //matrix here includes the canvasView translation. We have to undo this translation by
                            //subtract by canvasView translation
                            matrix.postTranslate(-canvasTranX, -canvasTranY);
                            //also undo the scale
                            matrix.postScale(1f / canvasScaleX, 1f / canvasScaleY);
                            //this matrix now can be used to draw the StickerData on the original photo coordinate
                            resultCanvas.setMatrix(matrix);
                            Paint paint = new Paint();
                            // Opacity and blur set with the adjust bars are kept in the output.
                            paint.setAlpha(sv.getBitmapAlpha());
                            paint.setMaskFilter(sv.getBlurFilter());
                            // The bitmap is drawn at the origin, so all placement comes from the
                            // matrix set just above.
                            resultCanvas.drawBitmap(sv.getSavedStickerBitmap(), 0, 0, paint);
                        }
                    }
                    callback.onApply(result);
                }
                break;
                // Toggles the frame strip; the adjust panel is hidden first, so these two panels
                // are never open together.
                case R.id.llBackground: {
                    adjustMenu.setSelected(false);
                    adjustLayout.setVisibility(View.INVISIBLE);
                    if (extendsBackgroundLayout.getVisibility() == View.VISIBLE) {
                        extendsBackgroundLayout.setVisibility(View.INVISIBLE);
                        backgroundMenu.setSelected(false);
                    } else {
                        extendsBackgroundLayout.setVisibility(View.VISIBLE);
                        backgroundMenu.setSelected(true);
                    }
                }
                break;

                // The activity, not this fragment, starts the chooser, so the picked image comes
                // back to the activity's onActivityResult with this request code.
                case R.id.llPhoto: {
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    try {
                        getActivity().startActivityForResult(Intent.createChooser(intent,
                                "Select Picture"), 8228);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getContext(), getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

                // Opens only with a sticker selected, since its bars act on currentSticker;
                // opening it closes the frame strip.
                case R.id.llAdjust: {
                    if (currentSticker == null) {
                        Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
                    } else {
                        backgroundMenu.setSelected(false);
                        extendsBackgroundLayout.setVisibility(View.INVISIBLE);
                        if (adjustLayout.getVisibility() == View.VISIBLE) {
                            adjustLayout.setVisibility(View.INVISIBLE);
                            adjustMenu.setSelected(false);
                        } else {
                            adjustLayout.setVisibility(View.VISIBLE);
                            adjustMenu.setSelected(true);
                        }
                    }
                }
                break;

                case R.id.llEraser: {
                    if (currentSticker == null) {
                        Toast.makeText(context, "Select photo", Toast.LENGTH_SHORT).show();
                    } else {
                        // The sticker stops taking touches while the EraserView above it works on
                        // its picture.
                        currentSticker.editable = false;

                        eraserView = new EraserView(getActivity(), currentSticker);
                        // eraserView keeps the sticker's alpha and the sticker itself goes fully
                        // transparent, so only the eraser's copy shows; finishEraser restores that
                        // alpha.
                        eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
                        eraserView.setUndoRedoStageChangeListener(new EraserUndoRedoListener(EditorFragment.this));
                        currentSticker.setBitmapAlpha(0);
                        // eraserView is assigned before the bars are set because setProgress fires
                        // the size and hardness listeners, which read it; they write the same
                        // values back and update the hidden preview circle.
                        stickerLayout.addView(eraserView);

                        //seekbar
                        sizeSeekBar.setProgress(eraserView.getSizeEraser());
                        hardnessSeekBar.setProgress(eraserView.getHardness());

                        eraserEditLayout.setVisibility(View.VISIBLE);
                        // Rewired on every session; whether the buttons are enabled is set by
                        // EraserUndoRedoListener.
                        eraserUndoButton.setOnClickListener(undoRedoClickListener);
                        eraserRedoButton.setOnClickListener(undoRedoClickListener);

                    }
                }
                break;
            }
        }
    };


    /**
     * Both back and done keep the erased result through finishEraser; each tool tap moves the
     * highlight and then sets eraserView's mode.
     */
    private View.OnClickListener cutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btnBackEraser:
                    finishEraser();
                    break;
                case R.id.btn_eraser_sticker_done: {
                    finishEraser();
                }
                break;
                case R.id.layout_eraser:
                    clearCutSelection();
                    eraserCutButton.setSelected(true);
                    if (hasStickerListener()) {
                        eraserView.setMode(2);
                    }
                    break;
                case R.id.layout_redraw:
                    clearCutSelection();
                    redrawCutButton.setSelected(true);
                    if (hasStickerListener()) {
                        eraserView.setMode(3);
                    }
                    break;
                case R.id.layout_zoom:
                    clearCutSelection();
                    zoomCutButton.setSelected(true);
                    if (hasStickerListener()) {
                        eraserView.setMode(4);
                    }
                    break;
            }
        }
    };

    /**
     * Undo drops the newest entry of undoStack and redo appends the redoStack entry at the undo
     * stack's current size; both then refresh eraserView's canvas and mask and redraw it. They
     * rely on EraserUndoRedoListener disabling the buttons when no stage is there.
     */
    private View.OnClickListener undoRedoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.btn_eraser_undo: {
                    List<Bitmap> undo = eraserView.undoStack;
                    undo.remove(undo.size() - 1);
                    eraserView.updateCanvas();
                    eraserView.updateMask();
                    eraserView.invalidate();
                }
                break;
                case R.id.btn_eraser_redo: {
                    int i = eraserView.undoStack.size();
                    eraserView.undoStack.add(eraserView.redoStack.get(i));
                    eraserView.updateCanvas();
                    eraserView.updateMask();
                    eraserView.invalidate();
                }
                break;
            }
        }
    };

    /**
     * Paints the bitmap through matrix and nothing else; with a null bitmap it stays blank.
     */
    public class CanvasView extends View {
        public Matrix matrix = new Matrix();
        public Bitmap bitmap;

        public CanvasView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, matrix, null);
        }

        /**
         * Keeps the passed Matrix itself rather than a copy; postInvalidate lets this run off the
         * UI thread.
         */
        public void setCanvasMatrix(Matrix matrix) {
            this.matrix = matrix;
            postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            postInvalidate();
        }
    }

    /**
     * Reports false to callback whichever dialog button was pressed.
     */
    public void onDialogClick(DialogInterface dialog, int which) {
        callback.onClose(false);
    }
}
