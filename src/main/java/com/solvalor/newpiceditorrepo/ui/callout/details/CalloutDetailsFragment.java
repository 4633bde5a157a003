/*
 * Shows a base picture in a preview, lets the user place, style, copy and restack callouts over
 * it, and keeps undo and redo lists of whole bitmaps. onCreate reads the callout background and
 * text from the arguments, and initView builds the history, the preview and the first callout from
 * them. The shared state is selectedCallout, baseBitmap with its fitting baseMatrix, and the two
 * history lists; nearly every click handler reads or changes them. On Done, sourceType picks the
 * result. With 23, each callout's bitmap becomes a StickerView laid out in a grid on the photo
 * fragment. With any other value, the callouts are drawn into the picture and the result goes into
 * EditActivity's history.
 */
package com.solvalor.newpiceditorrepo.ui.callout.details;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;

import common.utils.FileUtils;
import app.photo.editor.adapter.ColorAdapter;
import app.adapter.FontAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.ToolbarConfig;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.model.ColorItem;
import app.editor.overlay.StickerView;
import app.photo.editor.ui.photo.details.StickerOrderComparator;
import app.photo.editor.ui.callout.details.FontSelectListener;
import app.photo.editor.ui.callout.details.SeekBarListener;
import app.photo.editor.ui.callout.details.CalloutListener;
import app.photo.editor.ui.callout.details.FragmentCallbacks;
import app.photo.editor.ui.widget.CalloutView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The listener helpers FontSelectListener, SeekBarListener and CalloutListener are each built with
 * this fragment and act through its public fields.
 */
public class CalloutDetailsFragment extends BaseFragment
    implements FragmentCallbacks {
  /**
   * Subtracted from the free height when addCallout centres a new callout vertically; 0 leaves it
   * out.
   */
  public int verticalOffset = 0;
  /**
   * Chooses the Done branch: 23 sends callouts to the photo fragment as stickers, and any other
   * value, including the default 1, draws them into the picture.
   */
  public int sourceType = 1;
  /**
   * Routes colour choices: 4 sends them to the callout fill and 3 to the text colour. btnFill and
   * btnTextColor set it, and with any other value the colour list does nothing.
   */
  public int fillMode = 4;

  /**
   * Recreated by rebuildPreview; it draws baseBitmap through baseMatrix.
   */
  public MyPreviewView previewView;
  /**
   * Asset names under "font_text", or null if listing them failed; handed as they are to
   * FontAdapter.
   */
  public String[] fontNames;

  public int screenWidth;
  public int screenHeight;
  public ColorAdapter colorAdapter;
  public FontAdapter fontAdapter;
  public List<ColorItem> colorItems;

  /**
   * The picture being edited; refreshBaseBitmap replaces it with Bitmap.createBitmap of the last
   * undo entry.
   */
  public Bitmap baseBitmap;
  /**
   * Fits baseBitmap to the screen width and the height less 100dp. Done undoes its translate and
   * scale to map callouts from screen pixels into bitmap pixels.
   */
  public Matrix baseMatrix;
  /**
   * The one callout that colour, duplicate, move and text refresh act on; btnAdd sets it to null.
   */
  public CalloutView selectedCallout;

  /**
   * Read in onCreate from the "resBackground" and "string" arguments and used for the first
   * callout in initView.
   */
  public int backgroundRes;
  public String initialText;

  /**
   * Its last entry is the state shown. Undo returns early at one entry, so once pushHistory has
   * run it never becomes empty through undo.
   */
  public List<Bitmap> undoBitmaps;
  /**
   * While only pushHistory, undo and redo change the lists, undoBitmaps stays a prefix of this
   * list; the extra entries at its end are the states redo can restore.
   */
  public List<Bitmap> redoBitmaps;

  public FontAdapter.Listener fontListener;
  public CalloutView.OnCalloutListener calloutListener;

  /**
   * Set in onCreate; onBack and Done use it to remove this fragment by tag.
   */
  public FragmentActivity hostActivity;

  /**
   * Bound by ButterKnife from the layout. updateRedoMask and updateUndoMask return early while
   * either mask is still null.
   */
  @BindView(R.id.buttonRedo) public ImageButton buttonRedo;
  @BindView(R.id.buttonUndo) public ImageButton buttonUndo;
  @BindView(R.id.layout) public RelativeLayout layout;
  @BindView(R.id.containerGrid) public RelativeLayout containerGrid;
  @BindView(R.id.layoutAddMenu) public LinearLayout layoutAddMenu;
  @BindView(R.id.btnAdd) public RelativeLayout btnAdd;
  @BindView(R.id.supportFooter) public RelativeLayout supportFooter;
  @BindView(R.id.llFill) public LinearLayout llFill;
  @BindView(R.id.llFont) public LinearLayout llFont;
  @BindView(R.id.llSeekbar) public LinearLayout llSeekbar;
  @BindView(R.id.layoutHeaderSupport) public LinearLayout layoutHeaderSupport;
  @BindView(R.id.maskMove) public View maskMove;
  @BindView(R.id.maskUndo) public View maskUndo;
  @BindView(R.id.maskRedo) public View maskRedo;
  @BindView(R.id.reColor) public RecyclerView reColor;
  @BindView(R.id.reFont) public RecyclerView reFont;
  @BindView(R.id.maskOption) public View maskOption;
  @BindView(R.id.buttonDemo) public ImageButton buttonDemo;
  @BindView(R.id.buttonDone) public ImageButton buttonDone;
  @BindView(R.id.buttonCancel) public ImageButton buttonCancel;
  @BindView(R.id.rlSupport) public FrameLayout fml_edit_sponsored;
  @BindView(R.id.btnSticker) public Button btnSticker;
  @BindView(R.id.btnText) public Button btnText;
  @BindView(R.id.btnCallout) public Button btnCallout;
  @BindView(R.id.btnFill) public Button btnFill;
  @BindView(R.id.btnFont) public Button btnFont;
  @BindView(R.id.btnOpacity) public Button btnOpacity;
  @BindView(R.id.btnMoveUp) public Button btnMoveUp;
  @BindView(R.id.btnMoveDown) public Button btnMoveDown;
  @BindView(R.id.btnDuplicate) public Button btnDuplicate;
  @BindView(R.id.menu) public RelativeLayout menu;
  @BindView(R.id.tvOpacityCount) public TextView tvOpacityCount;
  @BindView(R.id.skbOpacityCallout) public SeekBar skbOpacityCallout;
  @BindView(R.id.btnClose) public RelativeLayout btnClose;
  @BindView(R.id.btnAddPhoto) public Button btnAddPhoto;
  @BindView(R.id.btnTextColor) public Button btnTextColor;
  @BindView(R.id.btnPickerColor) public ImageButton btnPickerColor;
  @BindView(R.id.applyHeader) public LinearLayout applyHeader;

  @Override public int getLayoutId() {
    return R.layout.fragment_frame_details;
  }

  @Override public ToolbarConfig getToolbarConfig() {
    return null;
  }

  @Override public FragmentOptions getFragmentOptions() {
    return null;
  }

  /**
   * Runs in this order: listeners, screen size, fonts, opacity at 100, history and preview, the
   * first callout, then the font and colour lists and the option panels. calloutListener and
   * screenWidth must be set before addCallout, which hands the first to the new CalloutView and
   * sizes it from the second.
   */
  @Override public void initView() {

    fontListener = new FontSelectListener(this);
    skbOpacityCallout.setOnSeekBarChangeListener(new SeekBarListener(this));
    calloutListener = new CalloutListener(this);
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    screenHeight = getResources().getDisplayMetrics().heightPixels;
    // If listing fails, the stack trace is printed and fontNames stays null, which FontAdapter
    // then receives.
    try {
      fontNames = getActivity().getAssets().list("font_text");
    } catch (IOException e) {
      e.printStackTrace();
      fontNames = null;
    }
    // The seek bar and its label both start at the full value 100.
    skbOpacityCallout.setProgress(100);
    tvOpacityCount.setText("100");

    // baseBitmap must already be assigned: the preview is fitted to it and draws it. It is also the
    // first undo entry.
    pushHistory(baseBitmap);
    // In the pushHistory above, previewView is still null, so refreshBaseBitmap does not rebuild
    // it; this call creates the first preview.
    rebuildPreview();

    addCallout(backgroundRes, initialText);
    // Each font item is 50dp converted to pixels and cut to an int, so 150 at density 3.
    fontAdapter = new FontAdapter(fontNames, getContext(),
        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
            getResources().getDisplayMetrics()));
    fontAdapter.listener = fontListener;
    reFont.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    reFont.setAdapter(fontAdapter);
    // The first font starts selected.
    fontAdapter.select(0);

    // Position 0 is the "none" entry, created with true; positions from 1 follow
    // R.array.list_colors in order, so adapter positions are indexes into this list.
    colorItems = new ArrayList<>();
    colorItems.add(new ColorItem("none", true));
    for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
      colorItems.add(new ColorItem(getResources().getStringArray(R.array.list_colors)[i], false));
    }
    colorAdapter = new ColorAdapter(colorItems);
    // With no selected callout nothing happens. fillMode 4 sets the fill and 3 the text colour;
    // "none" becomes white, and other strings go to Color.parseColor, which throws
    // IllegalArgumentException on a string it cannot parse. Other fillMode values return before
    // select, so the highlighted item stays as it was.
    colorAdapter.onItemClick = position -> {
      if (selectedCallout == null) return;
      switch (fillMode) {
        case 4:
          String color = colorItems.get(position).value;
          if (color.equals("none")) {
            selectedCallout.setColorFill(Color.WHITE);
          } else
            selectedCallout.setColorFill(Color.parseColor(color));
          break;
        case 3:
          String textColor = colorItems.get(position).value;
          if (textColor.equals("none")) {
            selectedCallout.getAutoResizeTextView().setTextColor(Color.WHITE);
          } else
            selectedCallout.getAutoResizeTextView().setTextColor(Color.parseColor(textColor));
          // Both the text view and the callout are invalidated so each redraws with the new
          // colour.
          selectedCallout.getAutoResizeTextView().invalidate();
          selectedCallout.invalidate();
          break;
        default:
          return;
      }
      colorAdapter.select(position);
    };

    reColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    reColor.setAdapter(colorAdapter);

    // Starts on the fill panel with btnFill highlighted, which matches the default fillMode of 4.
    resetOptionButtons();
    showOptionMask();
    llFill.setVisibility(View.VISIBLE);
    btnFill.setTextColor(getResources().getColor(R.color.editor_selected_item));
    btnFill.setSelected(true);

    // The dialog starts at white, and its live selection listener does nothing, so only OK applies
    // a colour. OK follows fillMode like the colour list but leaves the list's highlight
    // unchanged, and it ignores fillMode values other than 3 and 4.
    btnPickerColor.setOnClickListener(v -> {
      ColorPickerDialogBuilder
          .with(getContext())
          .setTitle("Color Picker")
          .initialColor(Color.WHITE)
          .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
          .density(12)
          .setOnColorSelectedListener(selectedColor -> {
          })
          .setPositiveButton("OK", new ColorPickerClickListener() {
            @Override public void onClick(DialogInterface dialogInterface, int selectedColor, Integer[] allColors) {
              if (selectedCallout == null) return;
              switch (fillMode) {
                case 4:
                  selectedCallout.setColorFill(selectedColor);
                  break;
                case 3:
                  selectedCallout.getAutoResizeTextView().setTextColor(selectedColor);
                  selectedCallout.getAutoResizeTextView().invalidate();
                  selectedCallout.invalidate();
                  break;
              }
            }
          })
          .setNegativeButton("Cancel", (dialog, which) -> {
          })
          .build()
          .show();
    });
    // These lines undo the visible part of showOptionMask above: the footer is shown again, the
    // option mask hidden, and the add menu starts hidden.
    supportFooter.setVisibility(View.VISIBLE);
    maskOption.setVisibility(View.INVISIBLE);
    layoutAddMenu.setVisibility(View.INVISIBLE);
  }

  /**
   * Each callout is a pair of children in containerGrid: an invisible AutoResizeTextView, then the
   * CalloutView that refers to it. The move buttons rely on this pairing when they rebuild the
   * container. The new callout becomes active and selected.
   */
  public void addCallout(int resId, String txt) {
    AutoResizeTextView autoResizeTextView = new AutoResizeTextView(getActivity());
    // Each resize callback passes this same text view to resizeEmptyText, which sets the listener
    // again.
    autoResizeTextView.setOnTextResizeListener(() -> resizeEmptyText(autoResizeTextView));
    autoResizeTextView.setBackground(getResources().getDrawable(resId));
    autoResizeTextView.setWidth(screenWidth / 3);
    autoResizeTextView.setHeight(screenWidth / 4);
    // setTextSize(float) takes sp, so a 1080-pixel-wide screen asks for 540sp; the width and
    // height are a third and a quarter of the screen width, 360 by 270.
    autoResizeTextView.setTextSize(screenWidth / 2);
    autoResizeTextView.setText(txt);
    autoResizeTextView.setGravity(Gravity.CENTER);

    CalloutView calloutView = new CalloutView(getActivity(), resId);
    calloutView.setTextContent(txt);
    calloutView.setAutoResizeTextView(autoResizeTextView);
    calloutView.setCalloutListener(calloutListener);
    calloutView.setCurrentResDrawable(resId);
    // Made invisible, but INVISIBLE views still take part in layout, so the width and height read
    // by the delayed task below come from layout.
    autoResizeTextView.setVisibility(View.INVISIBLE);

    containerGrid.addView(autoResizeTextView);
    containerGrid.addView(calloutView);

    calloutView.active = true;
    calloutView.invalidate();
    maskMove.setVisibility(View.INVISIBLE);
    selectedCallout = calloutView;

    // Runs 50 ms later, reading the text view's laid-out size; Bitmap.createBitmap throws if
    // either size is zero. This bitmap is used only for its size.
    calloutView.postDelayed(() -> {
      Bitmap bitmap =
          Bitmap.createBitmap(calloutView.getAutoResizeTextView().getWidth(),
              calloutView.getAutoResizeTextView().getHeight(), Bitmap.Config.ARGB_8888);
      // Fits into a third of the screen width and a third of the height left after 110dp. Example:
      // 1080x1920 at density 3 gives 330 pixels for 110dp and a box of 360 by (1920 − 330) / 3 =
      // 530.
      Matrix matrix = FileUtils.fitMatrix(
          bitmap, screenWidth / 3,
          (int) ((screenHeight - TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 110, getContext().getResources().getDisplayMetrics())) / 3));
      // The x offset is integer division of the screen width less the bitmap width, so (1080 −
      // 360) / 2 = 360. The y offset centres the unscaled bitmap height in the height left after
      // 110dp and verticalOffset.
      matrix.postTranslate((screenWidth - bitmap.getWidth()) / 2,
          (int) ((screenHeight - TypedValue.applyDimension(
              TypedValue.COMPLEX_UNIT_DIP, 110, getContext().getResources().getDisplayMetrics()) - verticalOffset
              - bitmap.getHeight()) / 2.0f));
      calloutView.setCanvasMatrix(matrix);
    }, 50);
  }

  /**
   * Example: undo [A,B], redo [A,B,C] after one undo; pushing D trims redo to [A,B], and both
   * lists become [A,B,D]. The masks are then updated, and refreshBaseBitmap shows D.
   */
  public void pushHistory(Bitmap bitmap) {
    // Both lists are created on the first call, which in this code is the one in initView.
    if (undoBitmaps == null || redoBitmaps == null) {
      undoBitmaps = new ArrayList<>();
      redoBitmaps = new ArrayList<>();
    }
    // The same bitmap goes to both lists; redoBitmaps keeps the states that undo trims from
    // undoBitmaps. Those undone states are dropped first, as they can no longer be redone.
    if (redoBitmaps.size() > undoBitmaps.size()) {
      redoBitmaps.clear();
      redoBitmaps.addAll(undoBitmaps);
    }
    undoBitmaps.add(bitmap);
    redoBitmaps.add(bitmap);
    updateRedoMask();
    updateUndoMask();
    refreshBaseBitmap();
  }

  /**
   * Without arguments, backgroundRes stays 0 and initialText null, and both go as they are to
   * addCallout in initView.
   */
  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      backgroundRes = getArguments().getInt("resBackground");
      initialText = getArguments().getString("string");
    }

    hostActivity = getActivity();
  }

  @OnClick({
      R.id.buttonCancel, R.id.buttonDone, R.id.btnAdd, R.id.buttonUndo, R.id.buttonRedo, R.id.btnText, R.id.btnSticker,
      R.id.btnAddPhoto, R.id.btnClose, R.id.btnCallout, R.id.btnFill, R.id.btnFont, R.id.btnOpacity, R.id.btnMoveUp, R.id.btnMoveDown,
      R.id.btnDuplicate, R.id.btnTextColor, R.id.buttonDemo
  }) public void onViewClicked(View view) {
    // Each case handles one of the buttons listed in @OnClick; some return early and skip the
    // break.
    switch (view.getId()) {
      case R.id.buttonCancel:
        onBack();
        break;
      case R.id.buttonDone:
        // The result starts from Bitmap.createBitmap with baseBitmap's size and config, with
        // baseBitmap drawn at the origin; callouts are drawn on top in child order, so later
        // children cover earlier ones.
        Bitmap bitmap = Bitmap.createBitmap(baseBitmap.getWidth(), baseBitmap.getHeight(), baseBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(baseBitmap, 0, 0, null);
        float[] values = new float[9];
        baseMatrix.getValues(values);
        // Only the translate and scale entries of baseMatrix are read.
        float xTrans = values[Matrix.MTRANS_X];
        float yTrans = values[Matrix.MTRANS_Y];
        float xScale = values[Matrix.MSCALE_X];
        float yScale = values[Matrix.MSCALE_Y];

        List<Bitmap> bitmapsExport = new ArrayList<>();
        for (int i = 0; i < containerGrid.getChildCount(); i++) {
          View childView = containerGrid.getChildAt(i);
          if (childView instanceof CalloutView) {
            CalloutView calloutView = (CalloutView) childView;
            // Maps the callout from screen pixels to bitmap pixels by removing baseMatrix's offset
            // and then dividing by its scale. Example: scale 0.5 and offset (0, 200) send screen
            // point (100, 400) to (200, 400). The Matrix copy constructor keeps the callout's own
            // matrix unchanged.
            Matrix m = new Matrix(calloutView.getCanvasMatrix());
            m.postTranslate(-xTrans, -yTrans);
            m.postScale(1 / xScale, 1 / yScale);
            canvas.setMatrix(m);
            canvas.drawBitmap(calloutView.getBitmap(), 0, 0, null);
            // The same callout bitmaps are collected in child order for the sticker branch.
            bitmapsExport.add(calloutView.getBitmap());
          }
        }

        if (sourceType == 23) {
          if (FileUtils.isActivityAlive(getActivity())) {
            EditActivity editActivity = (EditActivity) getActivity();
            // The photo fragment is looked up by the tag "photoFragment"; if it is missing, a
            // toast is shown and the back stack popped with no stickers added.
            AddPhotoDetailsFragment fragment = (AddPhotoDetailsFragment) editActivity.getSupportFragmentManager().findFragmentByTag("photoFragment");

            if (fragment != null) {
              // After sorting, the grid positions below follow StickerOrderComparator's order
              // rather than child order.
              Collections.sort(bitmapsExport, new StickerOrderComparator(fragment));
              // The icons are decoded once, stored on the photo fragment, and given to every
              // StickerView below.
              fragment.deleteIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_delete);
              fragment.zoomIcon = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_zoom);

              List<Matrix> matrixStickers = new ArrayList<>();
              PointF center = fragment.stickerArea.getCenter();
              float areaWidth = fragment.stickerArea.width;

              // The rows span the sticker container: the photo's width and its margins.
              float marginX = fragment.stickerArea.width + 2 * fragment.stickerArea.left;
              // marginY is the sticker area's top edge and metricsHeight its height, from the top
              // to the bottom-right corner's y.
              float marginY = fragment.stickerArea.top;
              float metricsHeight = fragment.stickerArea.getBottomRight().y - marginY;
              // Each case adds exactly one matrix per bitmap, so matrixStickers lines up index by
              // index with bitmapsExport in the loop after the switch.
              int lengthBitmap = bitmapsExport.size();
              // Place the exported callouts in a grid depending on how many there are
              switch (lengthBitmap) {
                // A single callout is centred on the area: a 400x200 result with centre (540, 960)
                // gets the translate (340, 860).
                case 1: {
                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    // Landscape bitmaps may take up to areaWidth / 2.5, the rest up to
                    // areaWidth / 4.
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    // Both factors stay 1 when no scaling is needed, so expW and expH below are
                    // then the raw bitmap size.
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      // This works out to maxSize / width, the same as scaleFactorX, so the aspect
                      // ratio is kept. Example: areaWidth 1000 and a 600x300 bitmap give maxSize
                      // 400 and both factors 0.667, so it becomes 400x200. A bitmap no wider than
                      // maxSize stays at scale 1 whatever its height.
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float expW = scaleFactorX * bit.getWidth();
                    float expH = scaleFactorY * bit.getHeight();

                    float transX = center.x - expW / 2;
                    float transY = center.y - expH / 2;
                    matrix.postTranslate(transX, transY);
                    matrixStickers.add(matrix);
                  }
                  break;
                }
                // Two callouts share one row centred on center.y. paddingW splits the leftover
                // width into three gaps: a width of 1080 and scaled widths of 300 give gaps of
                // 160, placing x at 160 and 620. Each bitmap computes this from its own scaled
                // width.
                case 2: {
                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);

                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;

                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;

                    float transX = paddingW * (i + 1) + ((i == 0) ? 0 :
                        (bit.getWidth() * scaleFactorX));
                    matrix.postTranslate(transX, center.y - bit.getHeight() * scaleFactorY / 2);

                    matrixStickers.add(matrix);
                  }
                  break;
                }
                // Two on an upper row at marginY plus a fifth of the height, and the third centred
                // horizontally lower down. A top of 100 and height 900 put the upper row at y 280
                // and the third at 700.
                case 3: {

                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 5;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(center.x - bit.getWidth() * scaleFactorX / 2, metricsHeight / 1.5f + marginY);
                    }
                    matrixStickers.add(matrix);
                  }

                  break;
                }
                // A two-by-two grid: the same two columns as the two-callout case, on rows at a
                // fifth and at 1/1.5 of the height below marginY.
                case 4: {

                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 5;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(paddingW * 1, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 3) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX, metricsHeight / 1.5f + marginY);
                    }
                    matrixStickers.add(matrix);
                  }
                  break;
                }
                // A fifth callout goes at the centre between the rows; the top row moves up to a
                // 7.5th of the height, 120 for a height of 900.
                case 5: {

                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 7.5f;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(center.x - bit.getWidth() * scaleFactorX / 2,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 3) {
                      matrix.postTranslate(paddingW * 1, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 4) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX, metricsHeight / 1.5f + marginY);
                    }
                    matrixStickers.add(matrix);
                  }
                  break;
                }
                // Three rows of two: top at a 7.5th of the height, middle centred on center.y, and
                // bottom at 1/1.5 of the height.
                case 6: {

                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 7.5f;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(paddingW * 1, center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 3) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 4) {
                      matrix.postTranslate(paddingW * 1, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 5) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX, metricsHeight / 1.5f + marginY);
                    }
                    matrixStickers.add(matrix);
                  }
                  break;
                }
                // The six-callout grid plus a seventh centred on the area's centre.
                case 7:
                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 7.5f;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(paddingW * 1, center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 3) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 4) {
                      matrix.postTranslate(paddingW * 1, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 5) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 6) {
                      matrix.postTranslate(center.x - bit.getWidth() * scaleFactorX / 2,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    matrixStickers.add(matrix);
                  }
                  break;
                // Indexes 0 to 5 match the six-callout grid. Later indexes are placed from the
                // middle row: 8 one scaled bitmap height above it and 9 one below, both with 30
                // pixels added to x.
                case 8:
                case 9:
                case 10:
                  for (int i = 0; i < bitmapsExport.size(); i++) {
                    Bitmap bit = bitmapsExport.get(i);
                    float maxSize = bit.getWidth() > bit.getHeight() ? areaWidth / 2.5f : areaWidth / 4;
                    float step = metricsHeight / 7.5f;
                    float transY = marginY + step;
                    float scaleFactorX = 1;
                    float scaleFactorY = 1;
                    Matrix matrix = new Matrix();
                    if (bit.getWidth() > maxSize) {
                      scaleFactorX = (maxSize / bit.getWidth());
                      scaleFactorY = (bit.getHeight() / (float) bit.getWidth()) * maxSize / bit.getHeight();
                      matrix.preScale(scaleFactorX, scaleFactorY);
                    } else {
                      matrix.preScale(1, 1);
                    }

                    float paddingW = (marginX - bit.getWidth() * scaleFactorX * 2) / 3;
                    if (i == 0) {
                      matrix.postTranslate(paddingW * (i + 1), transY);
                    }
                    if (i == 1) {
                      matrix.postTranslate(bit.getWidth() * scaleFactorX + paddingW * (i + 1), transY);
                    }
                    if (i == 2) {
                      matrix.postTranslate(paddingW * 1, center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 3) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 4) {
                      matrix.postTranslate(paddingW * 1, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 5) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX, metricsHeight / 1.5f + marginY);
                    }
                    if (i == 6) {
                      matrix.postTranslate(paddingW * 2 + bit.getWidth() * scaleFactorX,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 7) {
                      matrix.postTranslate(paddingW * 1 + bit.getWidth() * scaleFactorX,
                          center.y - bit.getHeight() * scaleFactorY / 2);
                    }
                    if (i == 8) {
                      float transX = bit.getWidth() * scaleFactorX + paddingW * 2 + 30;
                      float transY2 = (center.y - bit.getHeight() * scaleFactorY / 2) - bit.getHeight() * scaleFactorY;
                      matrix.postTranslate(transX, transY2);
                    }
                    if (i == 9) {
                      float transX = bit.getWidth() * scaleFactorX + paddingW * 1 + 30;
                      float tranY2 = (center.y - bit.getHeight() * scaleFactorY / 2) + bit.getHeight() * scaleFactorY;
                      matrix.postTranslate(transX, tranY2);
                    }
                    if (i == 10) {
                      float transX = bit.getWidth() * scaleFactorX + paddingW * 1 + 30;
                      float tranY2 = (center.y - bit.getHeight() * scaleFactorY / 2) + bit.getHeight() * scaleFactorY;
                      matrix.postTranslate(transX, tranY2);
                    }
                    matrixStickers.add(matrix);
                  }
                  break;
                // Counts above ten reach this branch, and so does zero, through default.
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                default:
                  // More than ten callouts add no stickers: a toast is shown, the back stack
                  // is popped, and the method returns before the sticker loop.
                  Toast.makeText(fragment.context, "Max image = 10", Toast.LENGTH_SHORT).show();
                  editActivity.getSupportFragmentManager().popBackStack();
                  return;
              }

              // Each bitmap gets the matrix at its own index. The matrix is set before the sticker
              // is registered with the photo fragment and added to its container, and the
              // sticker's saved bitmap is recorded under the sticker as its key.
              for (int i = 0; i < bitmapsExport.size(); i++) {
                Matrix matrix = matrixStickers.get(i);
                Bitmap stickerBitmap = bitmapsExport.get(i);

                StickerView stickerTemp = new StickerView(fragment.context, stickerBitmap, null, fragment.deleteIcon, fragment.zoomIcon, "", "");
                stickerTemp.setMatix(matrix);
                fragment.addSticker(stickerTemp);
                fragment.textAndStickerViewContainer.addView(stickerTemp);
                fragment.stickerBitmaps.put(stickerTemp, stickerTemp.getSavedStickerBitmap());
              }
            } else {
              Toast.makeText(editActivity, "Bitmap is error", Toast.LENGTH_SHORT).show();
            }
            // Popped after placing the stickers, and also after the missing-fragment toast.
            editActivity.getSupportFragmentManager().popBackStack();
          } else {
            // Shown when the activity is no longer alive; nothing is exported.
            Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
          }
        } else {
          // Outside the sticker branch, the drawn result goes into EditActivity's history before
          // this fragment is removed.
          if (FileUtils.isActivityAlive(getActivity())) {
            ((EditActivity) getActivity()).pushHistory(bitmap);
            // Removal goes by the same tag onBack uses. If hostActivity is no longer
            // alive, popping the back stack is tried instead and any failure is ignored.
            if (FileUtils.isActivityAlive(hostActivity)) {
              ((EditActivity) hostActivity).removeFragmentByTag("calloutDetailsFragment");
            } else {
              try {
                getActivity().getSupportFragmentManager().popBackStack();
              } catch (Exception e) {
                // ignore
              }
            }
          } else {
            Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
          }
        }

        break;
      case R.id.buttonUndo:
        // Undo stops at one entry. Otherwise it drops the last state, which redoBitmaps still
        // holds. Example: undo [A,B] and redo [A,B] become [A] and [A,B], so redo becomes
        // available.
        if (undoBitmaps.size() - 1 == 0) return;
        undoBitmaps.remove(undoBitmaps.size() - 1);
        updateRedoMask();
        updateUndoMask();
        refreshBaseBitmap();
        break;
      case R.id.buttonRedo:
        // Equal sizes mean nothing to redo. Otherwise the next state after the shown one, at index
        // sizeUndo, is appended: undo [A] with redo [A,B,C] becomes [A,B].
        int sizeUndo = undoBitmaps.size();
        int sizeRedo = redoBitmaps.size();
        if (sizeUndo == sizeRedo) return;
        undoBitmaps.add(redoBitmaps.get(sizeUndo));
        updateRedoMask();
        updateUndoMask();
        refreshBaseBitmap();
        break;
      // The photo, text and sticker screens each get the source name "callout" and
      // Bitmap.createBitmap of the current picture.
      case R.id.btnAddPhoto:
        ((EditActivity) getActivity()).showPhotoFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;
      case R.id.btnText:
        ((EditActivity) getActivity()).showTextFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;
      case R.id.btnSticker:
        ((EditActivity) getActivity()).showStickerFragment("callout", Bitmap.createBitmap(baseBitmap));
        break;
      case R.id.btnCallout:

        // The callout picker opens with the argument "from" set to 1 and replaces this screen
        // under the tag "calloutFragment".
        Fragment fragmentCallout = CalloutFragment.newInstance(null, null);
        Bundle bundle = new Bundle();
        bundle.putInt("from", 1);
        fragmentCallout.setArguments(bundle);
        ((EditActivity) getActivity()).replaceFragment(fragmentCallout, "calloutFragment");
        break;
      // btnFill and btnTextColor show the same colour panel; only fillMode, 4 or 3, decides which
      // property the colour list and picker change.
      case R.id.btnFill:
        fillMode = 4;
        resetOptionButtons();
        llFill.setVisibility(View.VISIBLE);
        btnFill.setSelected(true);
        btnFill.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnTextColor:
        fillMode = 3;
        resetOptionButtons();
        llFill.setVisibility(View.VISIBLE);
        btnTextColor.setSelected(true);
        btnTextColor.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      // Font and opacity leave fillMode as it was, so the colour target stays the one last chosen.
      case R.id.btnFont:
        resetOptionButtons();
        llFont.setVisibility(View.VISIBLE);
        btnFont.setSelected(true);
        btnFont.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnOpacity:
        resetOptionButtons();
        llSeekbar.setVisibility(View.VISIBLE);
        btnOpacity.setSelected(true);
        btnOpacity.setTextColor(getResources().getColor(R.color.editor_selected_item));
        break;
      case R.id.btnMoveUp:
        // indexOfSelected returns 0 when nothing matches, for example when no callout is selected,
        // so the bottom callout then moves.
        List<View> childViews1 = getCalloutViews();
        int index = indexOfSelected(childViews1);
        // The top callout, the last in the list, cannot move up.
        if (index == childViews1.size() - 1) return;
        View vHigh = childViews1.get(index);
        childViews1.remove(index);
        childViews1.add(index + 1, vHigh);
        // The container is rebuilt in the new order, each callout's text view re-added just before
        // it to keep the pairs. Example: [A,B,C] with B selected becomes [A,C,B], and B now draws
        // over C.
        containerGrid.removeAllViews();
        for (View v : childViews1) {
          containerGrid.addView(((CalloutView) v).getAutoResizeTextView());
          containerGrid.addView(v);
        }

        break;
      case R.id.btnMoveDown:
        List<View> childViews2 = getCalloutViews();
        int index2 = indexOfSelected(childViews2);
        // Index 0 is already at the bottom, and it is also the result when no callout is selected,
        // so nothing moves in either case.
        if (index2 == 0) return;
        View vDown = childViews2.get(index2);
        childViews2.remove(index2);
        childViews2.add(index2 - 1, vDown);
        containerGrid.removeAllViews();
        for (View v : childViews2) {
          containerGrid.addView(((CalloutView) v).getAutoResizeTextView());
          containerGrid.addView(v);
        }
        break;
      case R.id.btnClose:
        layoutAddMenu.setVisibility(View.GONE);
        break;

      case R.id.btnAdd:
        // Deselects the current callout before showing the add menu, so callout-specific actions
        // do nothing until one is selected again.
        if (selectedCallout != null) {
          selectedCallout.active = false;
          selectedCallout.invalidate();
          selectedCallout = null;
        }
        layoutAddMenu.setVisibility(View.VISIBLE);
        showOptionMask();
        break;
      case R.id.btnDuplicate:
        if (selectedCallout == null) return;

        // Fill, font, text colour, opacity, matrix, text and background are read before the old
        // callout is made inactive.
        int colorFill = selectedCallout.getfillColor();
        Typeface fontCallout = selectedCallout.getFont();
        int textColor = selectedCallout.getAutoResizeTextView().getCurrentTextColor();
        int opacityCallout = selectedCallout.getOpacity();
        Matrix matrixUpdate = new Matrix();
        matrixUpdate.set(selectedCallout.getCanvasMatrix());
        // The offset is 10dp in pixels divided by FileUtils.getMatrixScale of the matrix: 30
        // pixels at density 3 becomes 15 when that scale is 2.
        matrixUpdate.postTranslate(0,
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) /
                FileUtils.getMatrixScale(matrixUpdate));

        String text = selectedCallout.getAutoResizeTextView().getText().toString();
        int bgdrawable = selectedCallout.getResDrawable();

        selectedCallout.active = false;
        selectedCallout.invalidate();

        // The copy is built like addCallout's text view, but without a resize listener and without
        // the delayed placement; its matrix is set directly below.
        AutoResizeTextView copyTextView = new AutoResizeTextView(getActivity());
        copyTextView.setBackground(getResources().getDrawable(bgdrawable));
        copyTextView.setWidth(screenWidth / 3);
        copyTextView.setHeight(screenWidth / 4);
        copyTextView.setTextSize(screenWidth / 2);
        copyTextView.setText(text);
        copyTextView.setGravity(Gravity.CENTER);

        CalloutView calloutViewNew = new CalloutView(getActivity(), bgdrawable);
        calloutViewNew.setTextContent(text);
        calloutViewNew.setAutoResizeTextView(copyTextView);
        calloutViewNew.setCalloutListener(calloutListener);
        calloutViewNew.setCurrentResDrawable(bgdrawable);
        copyTextView.setVisibility(View.INVISIBLE);

        containerGrid.addView(copyTextView);
        containerGrid.addView(calloutViewNew);

        // The copy is added, made active and selected first; the copied style is then applied
        // through selectedCallout.
        calloutViewNew.active = true;
        calloutViewNew.invalidate();
        maskMove.setVisibility(View.INVISIBLE);
        selectedCallout = calloutViewNew;
        selectedCallout.setColorFill(colorFill);
        selectedCallout.setTypeface(fontCallout);
        // The read opacity is scaled by 100/255 and truncated before setOpacity: 255 gives 100 and
        // 128 gives 50.
        selectedCallout.setOpacity((int) ((opacityCallout - 0) * 100 / (255f)));
        selectedCallout.setCanvasMatrix(matrixUpdate);
        selectedCallout.getAutoResizeTextView().setTextColor(textColor);
        break;
      case R.id.buttonDemo:
        // Toggles the header. Showing it while nothing is selected also shows maskMove; every
        // other path hides maskMove.
        if (layoutHeaderSupport.getVisibility() == View.VISIBLE) {
          layoutHeaderSupport.setVisibility(View.INVISIBLE);
        } else {
          layoutHeaderSupport.setVisibility(View.VISIBLE);
          if (selectedCallout == null) {
            maskMove.setVisibility(View.VISIBLE);
            return;
          }
        }
        maskMove.setVisibility(View.INVISIBLE);
        break;
    }
  }

  /**
   * Compares by identity against selectedCallout and returns 0 if it is absent, which callers
   * cannot tell apart from a match at the bottom.
   */
  public final int indexOfSelected(List<View> views) {
    for (int i = 0; i < views.size(); i++) {
      if (views.get(i) == selectedCallout) {
        return i;
      }
    }
    return 0;
  }

  /**
   * Returns when nothing is selected. Otherwise it posts to the callout's message queue a step
   * that sets the current width and text on the text view again, sets 30sp, and redraws both
   * views.
   */
  public void refreshSelectedText(ValueAnimator animator) {
    if (selectedCallout == null) return;

    selectedCallout.post(() -> {
      selectedCallout.getAutoResizeTextView().setWidth(selectedCallout.getAutoResizeTextView().getWidth());
      selectedCallout.getAutoResizeTextView().setText(selectedCallout.getAutoResizeTextView().getText());
      selectedCallout.getAutoResizeTextView().setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
      selectedCallout.getAutoResizeTextView().invalidate();
      selectedCallout.invalidate();
    });
  }

  /**
   * Acts only when the text view's text equals "". It widens the view by 10%, cut to an int (300
   * becomes 330), takes its text from selectedCallout, which is whichever callout is selected at
   * that moment, sets the listener again, and sets 30sp.
   */
  public final void resizeEmptyText(AutoResizeTextView autoResizeTextView) {
    if (autoResizeTextView.getText().equals("")) {
      autoResizeTextView.setWidth((int) (autoResizeTextView.getWidth() * 1.1));
      autoResizeTextView.setText(selectedCallout.getText());
      autoResizeTextView.setOnTextResizeListener(() -> resizeEmptyText(autoResizeTextView));
      autoResizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
      autoResizeTextView.invalidate();
      selectedCallout.invalidate();
    }
  }

  @Override public void initData() {

  }

  @Override public void initControl() {

  }

  /**
   * Shows a confirmation dialog; only its positive action removes this screen, through
   * hostActivity by tag, or else by popping the back stack with any exception ignored.
   */
  @Override public void onBack() {
    FileUtils.showConfirmDialog(hostActivity, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true,
        new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            if (FileUtils.isActivityAlive(hostActivity)) {
              ((EditActivity) hostActivity).removeFragmentByTag("calloutDetailsFragment");
            } else {
              try {
                getActivity().getSupportFragmentManager().popBackStack();
              } catch (Exception e) {
                // ignore
              }
            }
          }
        });
  }

  /**
   * maskRedo is hidden when redoBitmaps has states past the shown one, and shown when the two
   * lists are the same length.
   */
  public final void updateRedoMask() {
    if (maskRedo == null || maskUndo == null) return;
    maskRedo.setVisibility(undoBitmaps.size() < redoBitmaps.size() ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * maskUndo is hidden only while more than one state is kept, matching the limit in the undo
   * handler.
   */
  public final void updateUndoMask() {
    if (maskRedo == null || maskUndo == null) return;
    maskUndo.setVisibility(undoBitmaps.size() > 1 ? View.INVISIBLE : View.VISIBLE);
  }

  /**
   * Each call computes a new baseMatrix for the current baseBitmap and appends a new preview to
   * layout. The caller must remove any earlier preview, as refreshBaseBitmap does, or the views
   * pile up.
   */
  public final void rebuildPreview() {
    baseMatrix =
        FileUtils.fitMatrix(baseBitmap, screenWidth,
            (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics())));
    previewView = new MyPreviewView(getContext());
    layout.addView(previewView);
  }

  /**
   * Returns only the CalloutView children, in child order (bottom first), skipping their paired
   * text views.
   */
  @NonNull public final List<View> getCalloutViews() {
    List<View> childViews = new ArrayList<>();
    for (int i = 0; i < containerGrid.getChildCount(); i++) {
      View childView = containerGrid.getChildAt(i);
      if (childView instanceof CalloutView) {
        childViews.add(childView);
      }
    }
    return childViews;
  }

  /**
   * Hides the fill, font and opacity panels and returns all four option buttons to unselected
   * white text; callers then highlight one.
   */
  public void resetOptionButtons() {
    llFill.setVisibility(View.INVISIBLE);
    btnFill.setSelected(false);
    btnFont.setSelected(false);
    btnOpacity.setSelected(false);
    llFont.setVisibility(View.INVISIBLE);
    llSeekbar.setVisibility(View.INVISIBLE);
    btnFill.setTextColor(Color.WHITE);
    btnFont.setTextColor(Color.WHITE);
    btnOpacity.setTextColor(Color.WHITE);
    btnTextColor.setSelected(false);
    btnTextColor.setTextColor(Color.WHITE);
  }

  public final void showOptionMask() {
    supportFooter.setVisibility(View.INVISIBLE);
    maskOption.setVisibility(View.VISIBLE);
  }

  /**
   * Requires a non-empty undo list. The preview is rebuilt only once it exists, so the first call
   * from initView just sets baseBitmap.
   */
  public final void refreshBaseBitmap() {
    Bitmap newBitmap = undoBitmaps.get(undoBitmaps.size() - 1);
    baseBitmap = Bitmap.createBitmap(newBitmap);
    if (previewView != null) {
      layout.removeView(previewView);
      rebuildPreview();
    }
  }

  /**
   * Reads the outer fragment's baseBitmap and baseMatrix on each draw, so it shows whatever they
   * hold at that moment.
   */
  public class MyPreviewView extends View {
    public MyPreviewView(Context context) {
      super(context);
    }

    @Override public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      // Canvas.setMatrix replaces the canvas's current matrix with baseMatrix instead of
      // concatenating with it.
      canvas.setMatrix(baseMatrix);
      canvas.drawBitmap(baseBitmap, 0, 0, null);
    }
  }
}
