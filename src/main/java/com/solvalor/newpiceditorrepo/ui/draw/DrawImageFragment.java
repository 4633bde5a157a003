/*
 * Runs a full-screen drawing editor over sourceBitmap, with draw, eraser, text and shape tools.
 * initView builds the screen: it reads the brush motif folders under "draw" and the shape names
 * under "shape/stroke" from assets, stacks a non-touchable BackgroundView under a DrawView that
 * shares one fit matrix, and wires every button. The tool panels switch DrawView's mode flags, and
 * the int menu records the active tool so that a tap on draw while drawing is active opens the
 * brush dialog. The brush and shape dialogs edit a preview and copy values into drawView on SET.
 * Undo and redo trim or extend drawView.currentSteps from allSteps and redraw, and Done pushes
 * drawView's result bitmap to EditActivity and pops the back stack.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.adapter.ImageAssetAdapter;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.BackgroundView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;
import com.solvalor.newpiceditorrepo.ui.viewCustom.DrawView;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.ui.draw.listeners.AngleJitterListener;
import app.ui.draw.listeners.AngleListener;
import app.ui.draw.listeners.BrushSizeListener;
import app.ui.draw.listeners.DrawOptionListener;
import app.ui.draw.listeners.HardnessEraserListener;
import app.ui.draw.listeners.OpacityBrushListener;
import app.ui.draw.listeners.OpacityShapeListener;
import app.ui.draw.listeners.PercentSpacingListener;
import app.ui.draw.listeners.RangeSizeJitterListener;
import app.ui.draw.listeners.SizeEraserListener;
import app.ui.draw.listeners.TextDrawFragment;
import common.utils.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing screen with draw, eraser, text and shape tools layered over sourceBitmap. The tools
 * share one DrawView, drawView, whose step lists back undo and redo.
 */
public class DrawImageFragment extends BaseFragment implements DrawOptionListener {
    /**
     * Host activity stored in onCreate; initView reads display metrics through it, so onCreate
     * must have run before initView.
     */
    public FragmentActivity hostActivity;

    @BindView(R.id.btnBack)
    public ImageButton btnBack;
    @BindView(R.id.btn_done_image_edit)
    public ImageButton btnDone;
    /**
     * Source images of the currently selected motif folder, in asset listing order. makeBitmap
     * clears and refills the list, and makeListBrush scales and tints each entry, so the brush
     * lists built later always follow the last makeBitmap call.
     */
    public List<Bitmap> bitmapBrush;
    @BindView(R.id.sbSize)
    public SeekBar sbSize;
    /**
     * Throwaway DrawView built each time the brush dialog opens. It has touch disabled and draws
     * full points along a horizontal path. It holds the dialog's working brush settings until SET
     * copies them into drawView.
     */
    public DrawView previewBrush;
    /**
     * Folder names listed under the "draw" assets. A motif index from the adapter, selectedBrush
     * or makeBitmap is a position in this array, and links uses the same positions.
     */
    public String[] MotifName;
    /**
     * One thumbnail path per motif folder, built as the folder path plus the first file listed in
     * it. The brush dialog adapter shows these paths.
     */
    public List<String> links;
    @BindView(R.id.edit_root_image)
    public RelativeLayout rootImage;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;
    @BindView(R.id.ll_draw_image_edit)
    public ConstraintLayout llDraw;
    @BindView(R.id.ll_eraser_image_edit)
    public ConstraintLayout llEraser;
    @BindView(R.id.ll_text_image_edit)
    public ConstraintLayout llText;
    @BindView(R.id.ll_shape_image_edit)
    public ConstraintLayout llShape;
    @BindView(R.id.tv_draw_appear)
    public TextView tvDraw;
    @BindView(R.id.tv_eraser_appear)
    public TextView tvEraser;
    @BindView(R.id.tv_text_appear)
    public TextView tvText;
    @BindView(R.id.tv_shape_appear)
    public TextView tvShape;
    @BindView(R.id.imv_draw_image_edit)
    public ImageView imvDraw;
    @BindView(R.id.imv_eraser_image_edit)
    public ImageView imvEraser;
    @BindView(R.id.imv_text_image_edit)
    public ImageView imvText;
    @BindView(R.id.imv_shape_image_edit)
    public ImageView imvShape;
    @BindView(R.id.ll_seekbar_draw)
    public LinearLayout llSb;
    @BindView(R.id.btn_preview_image_edit)
    public ImageButton btnPreview;
    @BindView(R.id.btn_undo_image_edit)
    public ImageButton btnUndo;
    @BindView(R.id.btn_redo_image_edit)
    public ImageButton btnRedo;
    @BindView(R.id.tv_sb_title)
    public TextView tvSbTitle;
    @BindView(R.id.tv_amount)
    public TextView tvAmount;

    @BindView(R.id.mask_undo_image_edit)
    public View maskUndo;
    @BindView(R.id.mask_redo_image_edit)
    public View maskRedo;
    //hardness
    @BindView(R.id.sb_hardness_draw_image_edit)
    public SeekBar sbHardness;
    @BindView(R.id.tv_hardness_draw_image_edit)
    public TextView tvSbTitleHardness;
    @BindView(R.id.tv_amount_hardness_draw_image_edit)
    public TextView tvAmountHardness;
    @BindView(R.id.circleSizePaint)
    public CircleSizePaint circleSizePaint;
    /**
     * Screen size in pixels from the display metrics. The width and the height less the toolbars
     * bound the fit matrix for sourceBitmap.
     */
    public int swidth, sheight;
    //hight of preview
    public int heightPreview;
    /**
     * Builder for the brush dialog, replaced on every opening; the shape dialog uses its own local
     * builder of the same name.
     */
    public AlertDialog.Builder dialogBrush;
    /**
     * Motif index of the active brush. It starts at 0 to match makeBitmap(0) in initView. Picking
     * an item changes it at once, and CANCEL restores the value captured when the dialog opened.
     */
    public int selectedBrush = 0;
    /**
     * Active tool code, starting at MODE_DRAW. Because of this start value, the first tap on the
     * draw panel opens the brush dialog instead of only switching modes.
     */
    public int menu = 22;

    //shape
    public List<String> linksShape;
    /**
     * Index into linksShape of the shape picked in the dialog. SET stores it in drawView, and the
     * fill/stroke handlers reload from it.
     */
    public int selectedShape = 0;
    /**
     * Tinted shape at full alpha from the dialog's latest choice. Previews are opacity-adjusted
     * copies, and SET hands this bitmap itself to drawView.
     */
    public Bitmap shapeBitmap;
    /**
     * Formats values with up to five decimals and no trailing zeros, so 12.5 prints "12.5" and
     * 40.0 prints "40".
     */
    public DecimalFormat df;
    /**
     * 100 dp in pixels; the brush preview bitmap is six times this wide.
     */
    public int webWidth;
    /**
     * Tool codes are only compared for equality with menu, so their numeric values carry no
     * meaning.
     */
    private static final int MODE_DRAW = 22;
    private static final int MODE_ERASE = 21;
    private static final int MODE_TEXT = 32;
    private static final int MODE_SHAPE = 442;
    /**
     * The editing surface. All four tools, undo/redo, preview and Done act on this one instance,
     * created in initView after the listeners that use it are registered; the lambdas read it only
     * when they run.
     */
    public DrawView drawView;
    public DisplayMetrics dm;

    /**
     * ButterKnife routes btnBack clicks here. Calling super.onBack skips this class's onBack
     * override, so the text-panel check there does not run for this button.
     */
    @OnClick({R.id.btnBack})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnBack) {
            super.onBack();
        }
    }

    /**
     * Image being edited. initView passes it to both views and derives the fit matrix from it, so
     * it must be set before initView.
     */
    public Bitmap sourceBitmap;

    /**
     * Builds the whole screen. Order matters in a few places: MotifName is filled before
     * makeBitmap(0) indexes it, bitmapBrush is loaded before the first brush list is scaled from
     * it, and linksShape is filled before the first shape is loaded from it.
     */
    @Override
    public void initView() {
        bitmapBrush = new ArrayList<>();
        this.df = new DecimalFormat("0.#####");
        // Display metrics serve both the screen size and every dp-to-pixel conversion below.
        dm = hostActivity.getResources().getDisplayMetrics();
        swidth = dm.widthPixels;
        sheight = dm.heightPixels;
        heightPreview = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, dm);
        webWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, dm);
        links = new ArrayList<>();
        // Saving is allowed only when FileUtils.canSaveImage passes. The host is cast to
        // EditActivity, which receives drawView's composed result before this fragment is popped.
        btnDone.setOnClickListener(view -> {
            if (FileUtils.canSaveImage(getActivity())) {
                ((EditActivity) getActivity()).pushHistory(drawView.getResultBitmap());
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
            }
        });

        btnUndo.setOnClickListener(view -> {
            // drop the last step unless only the first one is left, then redraw
            int last = drawView.currentSteps.size() - 1;
            // With one step left, last is 0 and undo does nothing, so the step at index 0 is never
            // removed here.
            if (last != 0) {
                drawView.currentSteps.remove(last);
                // mDrawer is reset only while a stroke or shape is still pending, so replaying the
                // remaining steps does not also carry the unfinished one.
                if (drawView.pendingStroke || drawView.pendingShape) {
                    drawView.mDrawer.reset();
                }
                // The canvas is cleared and rebuilt from currentSteps. The masks are refreshed
                // after the list changes so they reflect the new sizes.
                drawView.clearCanvas();
                drawView.redrawSteps();
                drawView.updateUndoMask();
                drawView.updateRedoMask();
                drawView.invalidate();
            }
        });
        btnRedo.setOnClickListener(view -> {
            // bring back the next step from the full history
            int size = drawView.currentSteps.size();
            // Redo treats currentSteps as a prefix of allSteps. With 5 entries in allSteps and 3
            // current, it appends allSteps.get(3); when the sizes match, there is nothing to redo.
            if (size != drawView.allSteps.size()) {
                drawView.currentSteps.add(drawView.allSteps.get(size));
                drawView.clearCanvas();
                drawView.redrawSteps();
                drawView.updateUndoMask();
                drawView.updateRedoMask();
                drawView.invalidate();
            }
        });

        // Hides the eraser slider panel first. If another tool is active, the tap only switches to
        // draw mode through showDrawMode; the dialog opens only when draw is already the active
        // tool.
        llDraw.setOnClickListener(view -> {
            llSb.setVisibility(View.INVISIBLE);
            if (menu == MODE_DRAW) {
                dialogBrush = new AlertDialog.Builder(getContext());
                View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.brush_dialog, null, false);
                dialogBrush.setView(dialogView);
                // With cancellation off, back presses and outside taps do not close the dialog;
                // only CANCEL or SET does.
                dialogBrush.setCancelable(false);
                // a cancelled dialog puts back the motif that was in use when it opened
                int openedBrush = selectedBrush;
                // Reloading the opening motif matters because item picks have already replaced
                // bitmapBrush.
                dialogBrush.setNegativeButton("CANCEL", (dialogInterface, i) -> {
                    selectedBrush = openedBrush;
                    makeBitmap(openedBrush);
                    dialogInterface.dismiss();
                });
                dialogBrush.setPositiveButton("SET", (dialogInterface, i) -> {
                    drawView.mDrawer.reset();
                    // SET copies every brush setting from the preview view into drawView. The
                    // brush images are rebuilt from bitmapBrush as it stands after the last motif
                    // picked in the dialog.
                    drawView.setListBrush(makeListBrush(previewBrush.getSizeBrush(), previewBrush.getColorBrush()));
                    // The size goes into drawView only through the rebuilt list from
                    // makeListBrush, because no separate size setter is called here.
                    drawView.setOpacityBrush(previewBrush.getOpacityBrush());
                    drawView.setPercentSpacing(previewBrush.getPercentSpacing());
                    drawView.setRangeSizeJitter(previewBrush.getRangeSizeJitter());
                    drawView.setAngle(previewBrush.getAngle());
                    drawView.setAngleJitter(previewBrush.getAngleJitter());
                    drawView.setColorBrush(previewBrush.getColorBrush());
                    dialogInterface.dismiss();
                });
                AlertDialog alertDialog = dialogBrush.create();

                ImageButton btnSetting = dialogView.findViewById(R.id.btnSettingBrush);
                RecyclerView rePaint = dialogView.findViewById(R.id.rePaint);
                TextView tvDetailsSize = dialogView.findViewById(R.id.tvDetailsSize);
                ImageButton decreaseSize = dialogView.findViewById(R.id.decreaseSize);
                ImageButton increaseSize = dialogView.findViewById(R.id.increaseSize);
                // This local sbSize shadows the fragment's field of the same name. It is the
                // dialog's size slider, mapped over 10..128 px, while the field is the eraser
                // slider mapped over 1..128.
                SeekBar sbSize = dialogView.findViewById(R.id.sbSize);
                ImageButton decreaseOpacity = dialogView.findViewById(R.id.decreaseOpacity);
                ImageButton increaseOpacity = dialogView.findViewById(R.id.increaseOpacity);
                SeekBar sbOpacity = dialogView.findViewById(R.id.sbOpacity);
                TextView tvDetailsOpacity = dialogView.findViewById(R.id.tvDetailsOpacity);
                RelativeLayout imvPreviewBrush = dialogView.findViewById(R.id.imvPreviewBrush);
                LinearLayout llSetting = dialogView.findViewById(R.id.llSetting);
                ImageButton decreaseSpacing = dialogView.findViewById(R.id.decreaseSpacing);
                ImageButton increaseSpacing = dialogView.findViewById(R.id.increaseSpacing);
                SeekBar sbSpacing = dialogView.findViewById(R.id.sbSpacing);
                TextView tvDetailsSpacing = dialogView.findViewById(R.id.tvDetailsSpacing);
                ImageButton decreaseSizeJitter = dialogView.findViewById(R.id.decreaseSizeJitter);
                ImageButton increaseSizeJitter = dialogView.findViewById(R.id.increaseSizeJitter);
                SeekBar sbSizeJitter = dialogView.findViewById(R.id.sbSizeJitter);
                TextView tvDetailsSizeJitter = dialogView.findViewById(R.id.tvDetailsSizeJitter);
                ImageButton decreaseAngle = dialogView.findViewById(R.id.decreaseAngle);
                ImageButton increaseAngle = dialogView.findViewById(R.id.increaseAngle);
                SeekBar sbAngle = dialogView.findViewById(R.id.sbAngle);
                TextView tvDetailsAngle = dialogView.findViewById(R.id.tvDetailsAngle);
                ImageButton decreaseAngleJitter = dialogView.findViewById(R.id.decreaseAngleJitter);
                ImageButton increaseAngleJitter = dialogView.findViewById(R.id.increaseAngleJitter);
                SeekBar sbAngleJitter = dialogView.findViewById(R.id.sbAngleJitter);
                TextView tvDetailsAngleJitter = dialogView.findViewById(R.id.tvDetailsAngleJitter);
                ImageButton btnColor = dialogView.findViewById(R.id.btnColor);
                TextView tvSet = dialogView.findViewById(R.id.tvSet);
                TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
                // A picked colour changes only the preview and its tinted list; drawView gets the
                // colour on SET through previewBrush.getColorBrush.
                btnColor.setOnClickListener(view2 -> {
                    showColorPicker(color -> {
                        btnColor.setBackgroundColor(color);
                        previewBrush.setColorBrush(color);
                        previewBrush.clearPoints();
                        previewBrush.setColorBrush(color);
                        previewBrush.setListBrush(makeListBrush(previewBrush.getSizeBrush(), color));
                        previewBrush.invalidate();
                    });
                });
                // The preview bitmap is 600 dp by 70 dp. The path runs across its vertical middle;
                // at density 3, 210 px tall gives y = 105.
                Bitmap bitmapPreBrush = Bitmap.createBitmap(webWidth * 6, heightPreview, Bitmap.Config.ARGB_8888);
                previewBrush = new DrawView(getContext(), bitmapPreBrush);
                previewBrush.setDrawFullPoint(true);
                previewBrush.setCanTouch(false);
                Path path = new Path();
                path.moveTo(0, bitmapPreBrush.getHeight() / 2);
                path.lineTo(bitmapPreBrush.getWidth(), bitmapPreBrush.getHeight() / 2);
                previewBrush.setPath(path);
                // The colour swatch starts at drawView's colour, though the picker itself always
                // opens at white.
                btnColor.setBackgroundColor(drawView.getColorBrush());
                // After 200 ms, this delayed pass replaces the list set synchronously at
                // setListBrush(drawView.getListBrush()). It uses one rebuilt from drawView's
                // current size and colour.
                previewBrush.postDelayed(() -> {
                    previewBrush.clearPoints();
                    previewBrush.setColorBrush(drawView.getColorBrush());
                    previewBrush.setListBrush(makeListBrush(drawView.getSizeBrush(), drawView.getColorBrush()));
                    previewBrush.invalidate();
                }, 200);
                imvPreviewBrush.addView(previewBrush);
                // Adapter over the motif thumbnails. Selection is tracked in the adapter's own
                // previous and selected positions, and both rows are redrawn on each pick.
                ImageAssetAdapter adapterBrush = new ImageAssetAdapter(links);
                adapterBrush.onItemSelected = index -> {
                    adapterBrush.previousPosition = adapterBrush.selectedPosition;
                    adapterBrush.selectedPosition = index;
                    adapterBrush.notifyItemChanged(adapterBrush.previousPosition);
                    adapterBrush.notifyItemChanged(adapterBrush.selectedPosition);
                    selectedBrush = index;
                    // The motif images must be reloaded before makeListBrush runs, because
                    // makeListBrush reads bitmapBrush. The shared list is replaced as soon as an
                    // item is picked; CANCEL loads the earlier motif again.
                    makeBitmap(index);
                    previewBrush.clearPoints();
                    previewBrush.setListBrush(makeListBrush(previewBrush.getSizeBrush(), previewBrush.getColorBrush()));
                    previewBrush.invalidate();
                };
                // Highlights the motif currently in use when the dialog opens.
                adapterBrush.setSelected(selectedBrush);
                // Each step button moves the slider 2 of its 100 points. On the size slider at its
                // 10..128 px span, one press is 2.36 px.
                decreaseSize.setOnClickListener(view2 -> {
                    int progress = sbSize.getProgress();
                    if (progress == 0) {
                        return;
                    }
                    progress -= 2;
                    sbSize.setProgress(progress);
                });
                increaseSize.setOnClickListener(view2 -> {
                    int progress = sbSize.getProgress();
                    if (progress == 100) {
                        return;
                    }
                    progress += 2;
                    sbSize.setProgress(progress);
                });

                previewBrush.setListBrush(drawView.getListBrush());
                // Sets the initial position with toPercent over 10..128; a 64 px brush gives (54 ×
                // 100) / 118 = 45.76, truncated to 45.
                sbSize.setProgress((int) toPercent(drawView.getSizeBrush(), 10, 128));
                // The label shows drawView's size in pixels, not the slider's percent.
                tvDetailsSize.setText(df.format(drawView.getSizeBrush()) + " px");
                decreaseOpacity.setOnClickListener(view2 -> {
                    int progress = sbOpacity.getProgress();
                    if (progress == 0) {
                        return;
                    }
                    progress -= 2;
                    sbOpacity.setProgress(progress);
                });
                increaseOpacity.setOnClickListener(view2 -> {
                    int progress = sbOpacity.getProgress();
                    if (progress == 100) {
                        return;
                    }
                    progress += 2;
                    sbOpacity.setProgress(progress);
                });

                // The preview takes drawView's raw opacity (0..255), while the slider and label
                // use percent.
                previewBrush.setOpacityBrush(drawView.getOpacityBrush());
                // A raw opacity of 128 gives 128 × 100 / 255 = 50.19, truncated to 50, and the
                // label reads "50 %".
                int progress = (int) toPercent(drawView.getOpacityBrush(), 0, 255);
                sbOpacity.setProgress(progress);
                tvDetailsOpacity.setText(df.format(progress) + " %");

                decreaseSpacing.setOnClickListener(view2 -> {
                    int progress1 = sbSpacing.getProgress();
                    if (progress1 == 0) {
                        return;
                    }
                    progress1 -= 2;
                    sbSpacing.setProgress(progress1);
                });
                increaseSpacing.setOnClickListener(view2 -> {
                    int progress1 = sbSpacing.getProgress();
                    if (progress1 == 100) {
                        return;
                    }
                    progress1 += 2;
                    sbSpacing.setProgress(progress1);
                });
                // Spacing is kept in 10..200. A stored 100 gives 90 × 100 / 190 = 47.36, truncated
                // to 47. The preview then receives fromPercent(47, 10, 200) = 99.3, while the
                // label shows drawView's 100.
                int percentSpacing = (int) toPercent(drawView.getPercentSpacing(), 10, 200);
                sbSpacing.setProgress(percentSpacing);
                previewBrush.setPercentSpacing(fromPercent(percentSpacing, 10, 200));
                tvDetailsSpacing.setText(df.format(drawView.getPercentSpacing()) + " %");

                decreaseSizeJitter.setOnClickListener(view2 -> {
                    int progress1 = sbSizeJitter.getProgress();
                    if (progress1 == 0) {
                        return;
                    }
                    progress1 -= 2;
                    sbSizeJitter.setProgress(progress1);
                });
                increaseSizeJitter.setOnClickListener(view2 -> {
                    int progress1 = sbSizeJitter.getProgress();
                    if (progress1 == 100) {
                        return;
                    }
                    progress1 += 2;
                    sbSizeJitter.setProgress(progress1);
                });
                // The preview takes drawView's raw jitter range before the slider is positioned.
                previewBrush.setRangeSizeJitter(drawView.getRangeSizeJitter());
                // The bounds run from 1 down to 0.3, so the scale is inverted: a range of 1 gives
                // 0, 0.3 gives 100, and 0.65 gives (−0.35 × 100) / (−0.7) = 50.
                int percentSizeJitter = (int) toPercent(drawView.getRangeSizeJitter(), 1, 0.3f);
                sbSizeJitter.setProgress(percentSizeJitter);
                tvDetailsSizeJitter.setText(df.format(percentSizeJitter) + " %");

                decreaseAngle.setOnClickListener(view2 -> {
                    int progress1 = sbAngle.getProgress();
                    if (progress1 == 0) {
                        return;
                    }
                    progress1 -= 2;
                    sbAngle.setProgress(progress1);
                });

                increaseAngle.setOnClickListener(view2 -> {
                    int progress1 = sbAngle.getProgress();
                    if (progress1 == 100) {
                        return;
                    }
                    progress1 += 2;
                    sbAngle.setProgress(progress1);
                });

                previewBrush.setAngle(drawView.getAngle());
                // Angle maps 0..360 degrees onto 0..100, so 90° gives 25. The label shows the
                // angle itself with a degree sign.
                sbAngle.setProgress((int) toPercent(drawView.getAngle(), 0, 360));
                tvDetailsAngle.setText(df.format(drawView.getAngle()) + "\u00B0");

                decreaseAngleJitter.setOnClickListener(view2 -> {
                    int progress1 = sbAngleJitter.getProgress();
                    if (progress1 == 0) {
                        return;
                    }
                    progress1 -= 2;
                    sbAngleJitter.setProgress(progress1);
                });
                increaseAngleJitter.setOnClickListener(view2 -> {
                    int progress1 = sbAngleJitter.getProgress();
                    if (progress1 == 100) {
                        return;
                    }
                    progress1 += 2;
                    sbAngleJitter.setProgress(progress1);
                });

                previewBrush.setAngleJitter(drawView.getAngleJitter());
                // Angle jitter maps 0..180 degrees, so 45° gives 25.
                sbAngleJitter.setProgress((int) toPercent(drawView.getAngleJitter(), 0, 180));
                tvDetailsAngleJitter.setText(df.format(drawView.getAngleJitter()) + "\u00B0");

                // The seek-bar listeners are attached only after every slider has been set from
                // drawView. The initial setProgress calls therefore never run them and never write
                // back into the brush.
                sbSpacing.setOnSeekBarChangeListener(new PercentSpacingListener(this, tvDetailsSpacing));
                sbSizeJitter.setOnSeekBarChangeListener(new RangeSizeJitterListener(this, tvDetailsSizeJitter));
                sbAngle.setOnSeekBarChangeListener(new AngleListener(this, tvDetailsAngle));
                sbAngleJitter.setOnSeekBarChangeListener(new AngleJitterListener(this, tvDetailsAngleJitter));
                sbSize.setOnSeekBarChangeListener(new BrushSizeListener(this, tvDetailsSize));
                sbOpacity.setOnSeekBarChangeListener(new OpacityBrushListener(this, tvDetailsOpacity));

                // Toggles the advanced settings panel and swaps the button icon between its two
                // states.
                btnSetting.setOnClickListener(view2 -> {
                    if (llSetting.getVisibility() == View.VISIBLE) {
                        llSetting.setVisibility(View.INVISIBLE);
                        btnSetting.setImageResource(R.drawable.ic_setting_brush);
                    } else {
                        llSetting.setVisibility(View.VISIBLE);
                        btnSetting.setImageResource(R.drawable.ic_back_setting);
                    }
                });
                // A horizontal grid with 3 as the span count lays thumbnails out in three rows
                // that scroll sideways.
                rePaint.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
                rePaint.setAdapter(adapterBrush);
                alertDialog.show();

            } else {
                showDrawMode();
            }
        });
        // Switches drawView to eraser mode, clearing the shape and text flags. It shows the shared
        // slider panel and loads both sliders from drawView's eraser values.
        llEraser.setOnClickListener(view -> {
            menu = MODE_ERASE;
            drawView.setErasering(true);
            drawView.setIsShape(false);
            drawView.setTexting(false);
            llSb.setVisibility(View.VISIBLE);
            resetToolIcons();
            imvEraser.setImageResource(R.drawable.ic_eraser_active);
            tvEraser.setTextColor(getResources().getColor(R.color.editor_selected_item));
            // The shared size slider edits the eraser over 1..128 px, and hardness maps 0..100
            // directly.
            sbSize.setProgress(Math.round(toPercent(drawView.getSizeEraser(), 1, 128)));
            // The label shows the eraser size truncated to whole pixels, while the slider position
            // is rounded.
            tvAmount.setText((int) drawView.getSizeEraser() + " px");
            // The hardness label prints drawView's value directly, with its decimals if any,
            // because df is not used here.
            sbHardness.setProgress((int) toPercent(drawView.getHardnessEraser(), 0, 100));
            tvAmountHardness.setText(drawView.getHardnessEraser() + " %");
        });
        // Hides the slider panel and highlights text. It then mounts the text fragment into
        // llFragmentContainer, reusing an instance already registered under the "textDrawFragment"
        // tag when one exists.
        llText.setOnClickListener(view -> {
            menu = MODE_TEXT;
            llSb.setVisibility(View.INVISIBLE);
            resetToolIcons();
            imvText.setImageResource(R.drawable.ic_text_active);
            tvText.setTextColor(getResources().getColor(R.color.editor_selected_item));
            // This local shadows the field and is cast to EditActivity so textDrawFragment can be
            // stored on the host.
            EditActivity hostActivity = (EditActivity) getActivity();
            hostActivity.textDrawFragment = (TextDrawFragment) hostActivity.getSupportFragmentManager().findFragmentByTag("textDrawFragment");
            if (hostActivity.textDrawFragment == null) {
                hostActivity.textDrawFragment = new TextDrawFragment();
            }
            hostActivity.getSupportFragmentManager().beginTransaction().add(R.id.llFragmentContainer, hostActivity.textDrawFragment, "textDrawFragment").commit();
            // Filling the text fragment is delayed so it runs after the transaction. The lookup can
            // still return null, which leaves the fields untouched.
            new Handler().postDelayed(() -> {
                TextDrawFragment textFrag = (TextDrawFragment) getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
                if (textFrag != null) {
                    String text = drawView.getTextDraw();
                    float textSize = drawView.getSizeText();
                    int bgcolor = drawView.getColorBgText();
                    int borcolor = drawView.getColorStrokeText();
                    float stroke = drawView.getStrokeWidth();
                    Typeface font = drawView.getFont();
                    textFrag.inputText.setText(text);
                    textFrag.inputText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // The background colour from drawView serves as the input's text colour and
                    // fills the background swatch.
                    textFrag.inputText.setTextColor(bgcolor);
                    textFrag.inputText.setStrokeColor(borcolor);
                    textFrag.inputText.setTypeface(font);
                    textFrag.inputText.setStrokeWidth(stroke);
                    textFrag.backgroundPreview.setBackgroundColor(bgcolor);
                    textFrag.strokePreview.setBackgroundColor(borcolor);
                    // The stroke slider covers 1..10 px, so 5.5 px gives 50. The size slider below
                    // covers 1..128 px, so 64 px gives 49.6 and is rounded to 50; the slider's
                    // listener writes the value back, so truncating would shrink it on each visit.
                    textFrag.strokeWidthSeekBar.setProgress(Math.round(((textFrag.inputText.getStrokeWidth() - 1) * 100) / 9));
                    // Labels show the stroke width and font size truncated to whole pixels.
                    textFrag.strokeWidthLabel.setText(" Stroke: " + (int) textFrag.inputText.getStrokeWidth() + " px");
                    textFrag.sizeSeekBar.setProgress(Math.round(((textFrag.inputText.getTextSize() - 1) * 100) / 127));
                    textFrag.sizeLabel.setText("Font Size: " + (int) textFrag.inputText.getTextSize() + " px");
                }
            }, 200);

        });
        // The fragment's eraser sliders get their listeners once here. They live outside any
        // dialog, unlike the brush and shape sliders, which are rewired on every opening.
        sbSize.setOnSeekBarChangeListener(new SizeEraserListener(this));
        sbHardness.setOnSeekBarChangeListener(new HardnessEraserListener(this));
        // Sets menu to shape, clears the tool highlights, then builds the shape dialog from
        // drawView's current shape, colour, opacity and stroke flag.
        llShape.setOnClickListener(view -> {
            menu = MODE_SHAPE;
            resetToolIcons();
            // This local builder shadows the brush-dialog field.
            AlertDialog.Builder dialogBrush = new AlertDialog.Builder(getContext());
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.dialog_shape, null);
            dialogBrush.setView(dialogView);
            dialogBrush.setCancelable(false);

            RadioButton radioFill = dialogView.findViewById(R.id.radioFill);
            RadioButton rdStroke = dialogView.findViewById(R.id.radioStroke);
            // Both radio buttons are set each time, because the code keeps them exclusive by hand
            // rather than through a group.
            if (drawView.getIsStroke()) {
                rdStroke.setChecked(true);
                radioFill.setChecked(false);
            } else {
                rdStroke.setChecked(false);
                radioFill.setChecked(true);
            }
            TextView tvFill = dialogView.findViewById(R.id.tvFill);
            TextView tvStroke = dialogView.findViewById(R.id.tvStroke);
            TextView tvSet = dialogView.findViewById(R.id.tvSet);
            TextView tvCancel = dialogView.findViewById(R.id.tvCancel);
            ImageView imv = dialogView.findViewById(R.id.imvPreview);
            SeekBar sbOpacity = dialogView.findViewById(R.id.sbOpacity);
            TextView tvDetailsOpacity = dialogView.findViewById(R.id.tvDetailsOpacity);
            ImageButton increaseOpacity = dialogView.findViewById(R.id.increaseOpacity);
            ImageButton decreaseOpacity = dialogView.findViewById(R.id.decreaseOpacity);
            ImageButton btnColor = dialogView.findViewById(R.id.btnColor);
            btnColor.setBackgroundColor(drawView.getColorShape());
            RecyclerView rePaint = dialogView.findViewById(R.id.rePaint);
            // This local list shadows the motif field. Thumbnails always use the stroke variant of
            // each shape, whatever fill/stroke choice is active.
            List<String> links = new ArrayList<>();
            for (String s : linksShape) {
                links.add("shape/stroke/" + s);
            }
            ImageAssetAdapter adapterShape = new ImageAssetAdapter(links);
            // If decoding or tinting throws, the exception is only printed, and the earlier
            // preview and selectedShape stay in place.
            adapterShape.onItemSelected = index -> {
                try {
                    adapterShape.previousPosition = adapterShape.selectedPosition;
                    adapterShape.selectedPosition = index;
                    adapterShape.notifyItemChanged(adapterShape.previousPosition);
                    adapterShape.notifyItemChanged(adapterShape.selectedPosition);
                    Bitmap bitmap = getBitMapShape(linksShape.get(index), rdStroke.isChecked(), drawView.getColorShape());
                    // shapeBitmap keeps the tinted shape at full alpha. Opacity is applied only to
                    // the preview copy, and drawView receives the full-alpha bitmap on SET.
                    shapeBitmap = bitmap;
                    bitmap = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                    imv.setImageBitmap(bitmap);
                    selectedShape = index;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            };
            // The initial preview uses drawView's stored index, 0 after initView, and the current
            // fill/stroke radio state.
            Bitmap bitmap = getBitMapShape(linksShape.get(drawView.getIndexShape()), rdStroke.isChecked(), drawView.getColorShape());
            shapeBitmap = bitmap;
            bitmap = applyOpacity(shapeBitmap, drawView.getOpacityShape());
            imv.setImageBitmap(bitmap);
            adapterShape.setSelected(drawView.getIndexShape());
            selectedShape = drawView.getIndexShape();

            rePaint.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.HORIZONTAL, false));
            rePaint.setAdapter(adapterShape);

            // Shape opacity is kept in 0..255 and shown in percent: 255 gives 100 and 64 gives 25.
            sbOpacity.setProgress((int) toPercent(drawView.getOpacityShape(), 0, 255));
            tvDetailsOpacity.setText((int) toPercent(drawView.getOpacityShape(), 0, 255) + " %");
            sbOpacity.setOnSeekBarChangeListener(new OpacityShapeListener(this, tvDetailsOpacity, imv));

            //color picker
            btnColor.setOnClickListener(view2 -> {
                showColorPicker(color -> {
                    btnColor.setBackgroundColor(color);
                    drawView.setColorShape(color);
                    // Re-tinting the current bitmap keeps its alpha and replaces only its colour.
                    // The colour is stored in drawView immediately, not on SET.
                    shapeBitmap = tintBitmap(this.shapeBitmap, color);
                    Bitmap shapeBitmapOpac = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                    imv.setImageBitmap(shapeBitmapOpac);
                });

            });

            // The opacity buttons step 2 of 100 percent points; the slider listener updates the
            // label and preview.
            increaseOpacity.setOnClickListener(view2 -> {
                int progress = sbOpacity.getProgress();
                if (progress == 100) {
                    return;
                }
                progress = progress + 2;
                sbOpacity.setProgress(progress);
            });
            decreaseOpacity.setOnClickListener(view2 -> {
                int progress = sbOpacity.getProgress();
                if (progress == 0) {
                    return;
                }
                progress = progress - 2;
                sbOpacity.setProgress(progress);
            });

            // The text labels act as extra hit areas for the radio buttons. They keep the two
            // buttons mutually exclusive by hand and update the stroke flag in drawView right
            // away.
            tvFill.setOnClickListener(view2 -> {
                radioFill.setChecked(true);
                rdStroke.setChecked(false);
                shapeBitmap = getBitMapShape(linksShape.get(selectedShape), rdStroke.isChecked(), drawView.getColorShape());
                Bitmap shapeBitmapOpac = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                imv.setImageBitmap(shapeBitmapOpac);
                drawView.setIsStrokeShape(rdStroke.isChecked());

            });
            tvStroke.setOnClickListener(view2 -> {
                rdStroke.setChecked(true);
                radioFill.setChecked(false);
                shapeBitmap = getBitMapShape(linksShape.get(selectedShape), rdStroke.isChecked(), drawView.getColorShape());
                Bitmap shapeBitmapOpac = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                imv.setImageBitmap(shapeBitmapOpac);
                drawView.setIsStrokeShape(rdStroke.isChecked());

            });

            // Clicking a RadioButton checks it before this listener runs, so rdStroke.isChecked()
            // already reflects the new choice. The listener only unchecks the other button,
            // reloads the matching asset variant and stores the flag.
            radioFill.setOnClickListener(view2 -> {
                rdStroke.setChecked(false);
                shapeBitmap = getBitMapShape(linksShape.get(selectedShape), rdStroke.isChecked(), drawView.getColorShape());
                Bitmap shapeBitmapOpac = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                imv.setImageBitmap(shapeBitmapOpac);
                drawView.setIsStrokeShape(rdStroke.isChecked());
            });
            rdStroke.setOnClickListener(view2 -> {
                radioFill.setChecked(false);
                shapeBitmap = getBitMapShape(linksShape.get(selectedShape), rdStroke.isChecked(), drawView.getColorShape());
                Bitmap shapeBitmapOpac = applyOpacity(shapeBitmap, drawView.getOpacityShape());
                imv.setImageBitmap(shapeBitmapOpac);
                drawView.setIsStrokeShape(rdStroke.isChecked());
            });

            // CANCEL only dismisses. A colour or fill/stroke choice already written to drawView
            // stays, while the shape bitmap and index apply only on SET.
            dialogBrush.setNegativeButton("CANCEL", (dialogInterface, i) -> {
                dialogInterface.dismiss();
            }).setPositiveButton("SET", (dialogInterface, i) -> {
                drawView.setShapeBitmap(shapeBitmap);
                drawView.setIndexShape(selectedShape);
                dialogInterface.dismiss();
            }).create().show();
            // Mode flags switch to shape as soon as the dialog is shown, whichever button later
            // closes it.
            drawView.setErasering(false);
            drawView.setTexting(false);
            drawView.setIsShape(true);
            // Only the shape tool is highlighted after resetToolIcons cleared the others.
            imvShape.setImageResource(R.drawable.ic_shape_selected);
            tvShape.setTextColor(getResources().getColor(R.color.editor_selected_item));
        });

        // Rebuilds the motif list from assets. Each folder under "draw" adds its first listed file
        // as the thumbnail, keeping positions aligned with MotifName.
        links.clear();
        try {
            MotifName = getContext().getAssets().list("draw");
            for (int k = 0; k < MotifName.length; k++) {
                String path = ("draw/" + MotifName[k]);
                String[] motifImage = getContext().getAssets().list(path);
                links.add(path + "/" + motifImage[0]);
            }
        } catch (
                IOException e) {
            e.printStackTrace();
        }
        // Shape names are listed once from "shape/stroke". On an IOException the list becomes null
        // instead of staying partly filled.
        List<String> mListLinks = new ArrayList<>();
        try {
            String[] listShapeExternalStroke = getContext().getAssets().list("shape/stroke");
            for (int i = 0; i < listShapeExternalStroke.length; i++) {
                mListLinks.add(listShapeExternalStroke[i]);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            mListLinks = null;
        }
        // linksShape holds shape file names only. getBitMapShape looks up the same name under
        // "shape/stroke" or "shape/fill", so both folders are expected to hold matching names.
        linksShape = mListLinks;

        // The image fits the screen width and the height less 106 dp of chrome and
        // extraBottomMargin. At 1920 px tall and density 3, that is 1920 − 318 = 1602 px before
        // the margin.
        Matrix matrix = FileUtils.fitMatrix(sourceBitmap, swidth, (int) (sheight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106, dm)) - extraBottomMargin);
        // The background view shows the same bitmap under the same matrix and ignores touches, so
        // input reaches drawView above it.
        BackgroundView backgroundView = new BackgroundView(getContext(), sourceBitmap);
        backgroundView.setMatrixRoot(matrix);
        backgroundView.setCanableTouch(false);

        // drawView gets the same bitmap and matrix so its strokes line up with the background. It
        // is added after the background so it sits on top.
        drawView = new DrawView(getContext(), sourceBitmap);

        // drawView updates these overlay views after each undo or redo.
        drawView.maskUndo = maskUndo;
        drawView.maskRedo = maskRedo;
        drawView.setCanvasMatrix(matrix);
        drawView.setViewBg(backgroundView);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, dm);

        FileUtils.getMatrixScale(matrix);
        rootImage.addView(backgroundView);
        rootImage.addView(drawView);
        // Loads motif 0 so bitmapBrush is filled before the first brush list is built.
        makeBitmap(0);

        // The starting brush list is motif 0 scaled to 10 × 10 and not tinted; makeListBrush
        // builds tinted lists once the dialog is used.
        List<Bitmap> list = new ArrayList<>();
        for (Bitmap bit : bitmapBrush) {
            list.add(Bitmap.createScaledBitmap(bit, 10, 10, false));
        }
        drawView.setListBrush(list);

        // The first stroke shape is decoded directly, without tinting, and drawView's shape index
        // starts at 0 to match it.
        Bitmap bitmap = null;
        try {
            InputStream inputStream = getContext().getAssets().open("shape/stroke/" + linksShape.get(0));
            bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            drawView.setShapeBitmap(bitmap);
        } catch (
                IOException e1) {
            e1.printStackTrace();
        }
        drawView.setIndexShape(0);

        // The draw tool starts highlighted, matching menu's start value.
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));

        // Holding the preview button turns preview on and releasing turns it off. Returning true
        // consumes every event, so the button receives no ordinary clicks.
        btnPreview.setOnTouchListener((view, motionEvent) -> {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    drawView.setModePreview(true);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    drawView.setModePreview(false);
                    break;
                }
            }
            return true;
        });
        // The size indicator circle starts hidden.
        circleSizePaint.setShow(false);
    }

    /**
     * Single-method callback so colour results can be passed as lambdas.
     */
    public interface ColorCallback {
        void onColorSelected(int color);
    }

    /**
     * Extra pixels taken off the height available to the image. initView reads it, so it must be
     * set before initView runs.
     */
    public int extraBottomMargin = 0;

    /**
     * Opens a flower-wheel picker that always starts at white. The callback runs only on OK with
     * the chosen colour; live changes and Cancel do nothing.
     */
    public final void showColorPicker(ColorCallback callback) {
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(getContext());
        builder.setTitle("Color Picker");
        builder.initialColor(Color.WHITE);
        builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
        builder.density(12);
        builder.setOnColorChangedListener(selectedColor -> {
        });
        ColorPickerClickListener listener = (dialog, selectedColor, allColors) -> {
            callback.onColorSelected(selectedColor);
        };

        builder.setPositiveButton("OK", listener);

        DialogInterface.OnClickListener cancelListener = (dialogInterface, i) -> {
        };
        builder.setNegativeButton("Cancel", cancelListener);
        builder.build().show();

    }


    /**
     * Maps value linearly from min..max onto 0..100: (64, 10, 128) gives 45.76. If min is greater
     * than max, the scale runs backwards.
     */
    public float toPercent(float value, float min, float max) {
        return ((value - min) * 100) / (max - min);
    }

    /**
     * Inverse of toPercent: (50, 10, 128) gives 118 × 50 / 100 + 10 = 69.
     */
    public float fromPercent(int value, float min, float max) {
        return ((max - min) * value / 100) + min;
    }

    /**
     * Returns a new bitmap of the same size and config, leaving the source as it is. Opacity is
     * truncated to an int alpha in 0..255 (127.9 becomes 127), which scales the source's own
     * alpha; at 255 the copy matches the source.
     */
    public final Bitmap applyOpacity(Bitmap bitmap, float opacity) {
        Bitmap bmOut = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(bmOut);
        Paint paint = new Paint();
        paint.setAlpha((int) opacity);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return bmOut;
    }

    /**
     * Returns a new bitmap in which every pixel takes the given colour and keeps the source's
     * shape. The result alpha is the source alpha times the colour's alpha, and the source bitmap
     * is left unchanged.
     */
    public final Bitmap tintBitmap(Bitmap sourceBitmap, int color) {
        Bitmap resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
                sourceBitmap.getConfig());
        Canvas canvas = new Canvas(resultBitmap);

        // Create the rectangle with the same size as the original bitmap
        Rect rect = new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());

        // Create a paint object for drawing shapes
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Clear the canvas to fully transparent
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        // Draw the filled rectangle on the canvas
        canvas.drawRect(rect, paint);

        // Use PorterDuff.Mode.DST_IN to keep only the intersection of the drawn rectangle
        // and the original shape from the source bitmap
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        // Draw the source bitmap on the canvas
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);

        return resultBitmap;
    }

    //return when change color, size
    public final List<Bitmap> makeListBrush(int size, int color) {
        // Builds one size × size brush image per bitmapBrush entry, in the same order, each a
        // solid fill of color masked by the scaled motif. Scaling is unfiltered. createBitmap
        // rejects a size of 0 or less, so size must be positive.
        List<Bitmap> listBitmaps = new ArrayList<>();
        // Create the rectangle with the same size as the original bitmap
        Rect rect = new Rect(0, 0, size, size);
        // Create a paint object for drawing shapes
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        for (Bitmap bit : bitmapBrush) {
            Bitmap bitmap = Bitmap.createScaledBitmap(bit, size, size, false);
            // Each brush image gets its own result bitmap
            Bitmap resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(resultBitmap);
            // The paint is shared across iterations, so the DST_IN mode from the last pass must be
            // cleared. Otherwise the colour rectangle would be composited onto a cleared canvas
            // and the image would come out empty.
            paint.setXfermode(null);
            // Clear the canvas to fully transparent
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            // Draw the filled rectangle on the canvas
            canvas.drawRect(rect, paint);
            // Use PorterDuff.Mode.DST_IN to keep only the intersection of the drawn rectangle
            // and the original shape from the source bitmap
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmap, 0, 0, paint);
            listBitmaps.add(resultBitmap);
        }
        return listBitmaps;
    }

    /**
     * Stores the host activity early so initView can read resources through it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
    }

    @Override
    public void initData() {

    }

    /**
     * Replaces bitmapBrush with every image in the motif folder at index. Because the list is
     * cleared first, an IOException partway through leaves only the images decoded before it. The
     * index must be valid for MotifName.
     */
    public final void makeBitmap(int index) {
        bitmapBrush.clear();
        try {
            String[] MotifItem = getContext().getAssets().list("draw/" + MotifName[index]);
            for (int i = 0; i < MotifItem.length; i++) {
                InputStream inputStream = getContext().getAssets().open("draw/" + MotifName[index] + "/" + MotifItem[i]);
                bitmapBrush.add(BitmapFactory.decodeStream(inputStream));
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the named shape from the stroke or the fill folder and always returns it tinted with
     * color through tintBitmap.
     */
    public final Bitmap getBitMapShape(String name, boolean isStroke, int color) {
        Bitmap bitmap = null;
        try {
            InputStream inputStream = null;
            if (isStroke) {
                inputStream = getContext().getAssets().open("shape/stroke/" + name);
                bitmap = BitmapFactory.decodeStream(inputStream);
            } else {
                inputStream = getContext().getAssets().open("shape/fill/" + name);
                bitmap = BitmapFactory.decodeStream(inputStream);
            }
            inputStream.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return tintBitmap(bitmap, color);
    }

    /**
     * Layout inflated for this fragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_draw_image;
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public FragmentOptions getFragmentOptions() {
        return null;
    }

    /**
     * Checks for a registered, visible text fragment before leaving this screen.
     */
    @Override
    public void onBack() {
        TextDrawFragment textDrawFragment = (TextDrawFragment) getActivity().getSupportFragmentManager().findFragmentByTag("textDrawFragment");
        // While the text fragment is present and the check passes, back cancels and closes the
        // text panel instead of leaving this screen.
        if (textDrawFragment != null && textDrawFragment.isVisible()) {
            textDrawFragment.cancelAndClose();
        } else {
            super.onBack();
        }
    }

    @Override
    public void initObserver() {

    }

    /**
     * Switches drawView to free drawing by clearing the eraser, text and shape flags, and
     * highlights only the draw tool. It does not touch the slider panel; the caller hides it.
     */
    public void showDrawMode() {
        menu = MODE_DRAW;
        drawView.setErasering(false);
        drawView.setTexting(false);
        drawView.setIsShape(false);
        resetToolIcons();
        imvDraw.setImageResource(R.drawable.ic_draw_active);
        tvDraw.setTextColor(getResources().getColor(R.color.editor_selected_item));
    }

    /**
     * Restores all four tool icons to their inactive images and white labels. Each tool handler
     * calls this, then highlights its own icon.
     */
    public final void resetToolIcons() {
        imvDraw.setImageResource(R.drawable.ic_draw);
        imvEraser.setImageResource(R.drawable.ic_eraser);
        imvText.setImageResource(R.drawable.ic_text);
        imvShape.setImageResource(R.drawable.ic_shape);

        tvDraw.setTextColor(Color.WHITE);
        tvEraser.setTextColor(Color.WHITE);
        tvText.setTextColor(Color.WHITE);
        tvShape.setTextColor(Color.WHITE);
    }
}
