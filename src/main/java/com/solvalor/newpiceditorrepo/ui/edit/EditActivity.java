/*
 * Runs the photo editor screen. It decodes the picture named in the launch intent and keeps an
 * undo/redo history of bitmaps. It opens each editing tool either as a fragment stacked over the
 * editor or as a separate activity started for a result. Tools are handed currentBitmap, and their
 * results come back through pushHistory. pushHistory appends to the history, rebuilds
 * currentBitmap and the preview, and rewrites the app-private temp file that the file-based tools
 * read through imagePath. A launch request code either opens the full editor or opens one tool
 * directly with finishOnExit set, so that tool's first applied result is saved as a PNG and handed
 * to the share screen. Back presses go to whichever known tool fragment is visible, and only then
 * to the discard dialog.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.airbnb.lottie.LottieAnimationView;
import com.dgreenhalgh.android.simpleitemdecoration.grid.GridDividerItemDecoration;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.border.BorderFragment;
import com.solvalor.newpiceditorrepo.ui.borderobject.BorderBitmapFragment;
import com.solvalor.newpiceditorrepo.ui.brush.BrushFragment;
import com.solvalor.newpiceditorrepo.ui.callout.CalloutFragment;
import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.clone.CloneImageActivity;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;
import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;
import com.solvalor.newpiceditorrepo.ui.effect.EffectFragment;
import com.solvalor.newpiceditorrepo.ui.enhance.EnhanceFragment;
import com.solvalor.newpiceditorrepo.ui.fit.FitFragment;
import com.solvalor.newpiceditorrepo.ui.frame.FrameFragment;
import com.solvalor.newpiceditorrepo.ui.freecrop.FreeCropFragment;
import com.solvalor.newpiceditorrepo.ui.mask.MaskFragment;
import com.solvalor.newpiceditorrepo.ui.overlayList.Overlay2Fragment;
import com.solvalor.newpiceditorrepo.ui.perspective.PerspectiveFragment;
import com.solvalor.newpiceditorrepo.ui.photo.details.AddPhotoDetailsFragment;
import com.solvalor.newpiceditorrepo.ui.rotate.RotateFragment;
import com.solvalor.newpiceditorrepo.ui.share.ShareActivity;
import com.solvalor.newpiceditorrepo.ui.sticker.StickerFragment;
import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;
import com.solvalor.newpiceditorrepo.ui.text.TextFragment;
import com.solvalor.newpiceditorrepo.ui.tiltlshift.TiltShiftFragment;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.GestureCropImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.OverlayView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

import common.utils.FileUtils;

import app.ads.sdk.core.manager.AdConfig;
import app.ads.sdk.core.manager.AdManager;
import app.ads.sdk.core.result.helper.impl.ResultHelper;
import app.editor.core.adapter.ToolAdapter;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.editor.core.decoration.SpacingItemDecoration;
import app.editor.core.model.ToolItem;
import app.editor.BackgroundFragment;
import app.editor.core.ui.edit.EditContract;
import app.editor.core.ui.edit.EditPresenter;
import app.editor.core.ui.edit.HeightWatcher;
import app.editor.core.ui.edit.ImageLoadCallback;
import app.editor.core.ui.edit.ResizeCancelListener;
import app.editor.core.ui.edit.ResizeOkListener;
import app.editor.core.ui.edit.WidthWatcher;
import app.gallery.chooser.GalleryChooserFragment;
import app.motion.erase.MotionEraseFragment;
import app.editor.overlay.EditorFragment;
import app.editor.overlay.StickerView;
import app.editor.core.ui.splash.ResultHolder;
import app.ui.draw.listeners.TextDrawFragment;
import app.editor.core.ui.tool.ToolFragment;
import app.editor.core.util.BitmapTask;
import app.editor.core.util.FolderPaths;
import app.editor.core.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGENativeLibrary;

public class EditActivity extends BaseActivity implements EditContract {

    static {
        // Runs once, when the class is first loaded. If the native library can't be found this
        // throws UnsatisfiedLinkError, so the activity can't be created at all.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Built in initPresenter with this activity passed as both context and view. The menu and tool
     * listeners reach most tools through presenter.view rather than calling this activity
     * directly.
     */
    public EditPresenter presenter;
    public ToolAdapter menuAdapter, toolsAdapter;
    public RecyclerView menuRecycler, toolsRecycler;

    /**
     * Two inner-class instances that initEditor sets on the adapters. menuListener picks a tool by
     * the tapped item's title, and toolsListener picks one by its grid position.
     */
    public ToolAdapter.ItemClickListener menuListener = new MenuItemClickListener();
    public ToolAdapter.ItemClickListener toolsListener = new ToolIndexListener();

    public FrameFragment frameFragment;
    public PerspectiveFragment perspectiveFragment;
    public FitFragment fitFragment;
    public EffectFragment effectFragment;

    public BrushFragment brushFragment;
    public BorderFragment borderFragment;
    public ResultHelper resultHelper;
    public StickerFragment stickerFragment;
    public boolean isReady = false;
    public boolean isPaused = false;
    public TextFragment textFragment;

    public AddPhotoDetailsFragment photoFragment;

    public EditorFragment overlayFragment;

    public MaskFragment maskFragment;
    public FreeCropFragment freeCropFragment;
    public DrawImageFragment drawImageFragment;

    /**
     * Set when the launch request names a single tool (codes 201 and up). While it is set, the
     * mask view covers the editor and the first applied result is saved and sent to the share
     * screen. The cancel paths that check it (finishIfNeeded, the color splash close, and a non-OK
     * activity result other than the pickers) close the activity. pushHistory clears it after that
     * first apply, so later results behave as in the full editor.
     */
    public boolean finishOnExit = false;

    public BorderBitmapFragment borderBitmapFragment;

    public MotionEraseFragment motionFragment;

    /**
     * Used only by showMotion. On cancel the photo is written back to the working copy, which the
     * cut part overwrote, and the screen closes when the activity was launched for this single tool
     * (finishOnExit). On apply the result becomes the new history entry before the
     * tool is taken down.
     */
    public MotionEraseFragment.MotionListener motionListener = new MotionEraseFragment.MotionListener() {
        @Override
        public void onCancel() {
            saveTempFile();
            getSupportFragmentManager().popBackStack();
            finishIfNeeded();
        }

        @Override
        public void onApply(Bitmap bitmapResult) {
            pushHistory(bitmapResult);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The bound getBackStackEntryCount() is re-read on every pass, so the number of
            // popBackStack() calls depends on how the count changes while the loop runs.
            for (int index = 0; index < fragmentManager.getBackStackEntryCount(); index++) {
                fragmentManager.popBackStack();
            }
        }
    };
    public CalloutFragment calloutFragment;
    public Overlay2Fragment overlay2Fragment;
    public AdjustFragment adjustFragment;
    public TextDrawFragment textDrawFragment;
    public EnhanceFragment enhanceFragment;
    public TiltShiftFragment tiltShiftFragment;
    public RotateFragment rotateFragment;
    public ResultHolder blurFragment;
    public BackgroundFragment backgroundFragment;
    public ResultHolder colorSplashFragment;

    public AlertDialog loadingDialog;
    public LottieAnimationView loadingAnimation;

    public ImageButton undoButton;
    public ImageButton redoButton;

    public View undoMask;
    public View redoMask;
    public View maskView;
    /**
     * Created in initEditor, which runs on the activity's thread, so the delayed work posted by
     * hideLoading runs there too.
     */
    public Handler handler;
    // Lists
    public List<ToolItem> menuItems, toolItems;
    /**
     * historyList holds the applied states, oldest first, and its last entry is the picture shown.
     * redoList starts as the same sequence and keeps the entries that undo drops, so historyList
     * stays a prefix of redoList. The difference in their sizes is the number of steps redo can
     * restore. For example, historyList [A,B] with redoList [A,B,C] leaves one step, C.
     */
    public List<Bitmap> historyList, redoList;
    public RelativeLayout rootLayout, editorLayout;
    /**
     * Rebuilt from the last history entry by refreshCurrentBitmap. Tools are handed this reference
     * itself, and SaveBitmapTask and saveTempFile both read it when they run.
     */
    public Bitmap currentBitmap;
    public ImageButton saveButton, cancelButton;
    /**
     * Apply and cancel handler for tools that report through ToolFragment.ResultListener. Cancel
     * pops only the top back-stack entry. Apply first records the result in history and then pops
     * every entry, closing all open tools at once.
     */
    public ToolFragment.ResultListener toolResultListener = new ToolFragment.ResultListener() {
        @Override
        public void onCancel() {
            getSupportFragmentManager().popBackStack();
        }

        @Override
        public void onApply(Bitmap bitmapResult) {
            pushHistory(bitmapResult);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // popBackStack only queues a pop that runs later, so the count read here holds steady
            // through the loop and one pop is queued per entry.
            for (int index = 0; index < fragmentManager.getBackStackEntryCount(); ++index) {
                fragmentManager.popBackStack();
            }
        }
    };
    /**
     * Starts as the launch path. It is switched to the app-private temp file each time a temp
     * write reports saved. Crop, clone, rotate, border bitmap, free crop and dispersion are handed
     * whatever it holds when they open.
     */
    public String imagePath;
    /**
     * Stored as a float but filled from an int extra and cast back to int in initEditor's final
     * switch, which picks the tool to open.
     */
    public float requestCode;
    public CardView toolsCard;
    public int imageWidth, imageHeight;
    /**
     * Width over height of currentBitmap, set in initEditor and again whenever the resize dialog
     * opens. For example, a 1000x750 picture gives about 1.333.
     */
    public float aspectRatio;
    /**
     * Static, so it is shared by every instance of the activity. initEditor resets it to 0 and
     * sets it to the banner height only when ads are shown.
     */
    public static int adHeight;
    public UCropView cropView;

    /**
     * Copies the picture onto a new bitmap of the same size and config, then scales that copy down
     * so neither side is over 1000 where one test suffices. The aspect ratio comes from the
     * original's width over height.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap) {

        Bitmap bitmap2 = Bitmap.createBitmap(
                bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

        Canvas canvas = new Canvas(bitmap2);

        canvas.drawBitmap(bitmap, 0, 0, null);

        // Width is tested first. A 2000x1500 picture has ratio 1.333 and becomes 1000x750. An
        // 800x1600 picture is only too tall, so the second branch makes it 500x1000. A 1200x3000
        // picture takes the first branch and becomes 1000x2500, and its height is not tested
        // again.
        if (bitmap2.getWidth() > 1000) {
            float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, 1000, (int) (1000 / ratio), false);
        } else if (bitmap2.getHeight() > 1000) {
            bitmap2 = Bitmap.createScaledBitmap(bitmap2, (int) ((float) bitmap.getWidth() / bitmap.getHeight() * 1000), 1000, false);
        }
        // The input is recycled here, so the caller must not touch the bitmap it passed in; only
        // the returned one is usable.
        bitmap.recycle();
        return bitmap2;
    }

    @Override
    public void initPresenter() {
        this.presenter = new EditPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.edit_activity;
    }

    @Override
    public ToolbarConfig getPresenter() {
        return this.presenter;
    }

    @Override
    public FragmentOptions getView() {
        return this;
    }

    @Override
    public void initEditor() {
        // The loading dialog is built once here and reused by showLoading and hideLoading. Because
        // it is not cancelable, only hideLoading's cancel call closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.layout_dialog_loading, null);
        builder.setView(dialogView);
        this.loadingAnimation = dialogView.findViewById(R.id.animation_view);
        this.loadingAnimation.setVisibility(View.VISIBLE);
        this.loadingAnimation.setAnimation("loading.json");
        this.loadingAnimation.playAnimation();
        builder.setCancelable(false);
        this.loadingDialog = builder.create();
        // editorLayout must be found before refreshCurrentBitmap runs below, because that call
        // rebuilds the preview inside it.
        this.editorLayout = this.findViewById(R.id.mainEditorView);
        this.rootLayout = this.findViewById(R.id.root);
        this.historyList = new ArrayList();
        this.redoList = new ArrayList();
        this.handler = new Handler();
        this.menuItems = new ArrayList();
        // The launch intent must carry extras holding path. Without any extras, getExtras()
        // returns null and this line throws.
        this.imagePath = this.getIntent().getExtras().getString("path");
        int orientation = this.getIntent().getExtras().getInt("orientation");
        this.getIntent().getExtras().getInt("openScreen", -1);
        this.requestCode = this.getIntent().getExtras().getInt("request");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded as a mutable bitmap. The path must point at an image BitmapFactory can decode,
        // because the result is used at once by scaleBitmap.
        options.inMutable = true;
        Bitmap decoded = BitmapFactory.decodeFile(this.imagePath, options);
        Bitmap scaled = scaleBitmap(decoded);
        Bitmap rotated = FileUtils.rotateBitmap(scaled, orientation);
        // The scaled and rotated picture is the first entry of both lists. The undo guard never
        // removes it, so the history is never empty.
        this.historyList.add(rotated);
        this.redoList.add(rotated);
        // The undo and redo masks are only looked up further down in this method, and
        // updateUndoMask skips its work while they are null.
        this.runOnUiThread(() -> {
            this.updateUndoMask();
        });
        this.refreshCurrentBitmap();
        // The file-based tools read imagePath, so it is pointed at the scaled and rotated picture.
        this.saveTempFile();
        // The order of ids here is the order of items in the bottom menu. An id not handled by the
        // switch, including 2042-2045, adds nothing. All nine ids listed do map to items, so the
        // menu has nine entries. Tools (228) opens the grid of the remaining tools.
        ArrayList menuIds = new ArrayList();
        menuIds.add(228);
        menuIds.add(202);
        menuIds.add(230);
        menuIds.add(227);
        menuIds.add(226);
        menuIds.add(218);
        menuIds.add(219);
        menuIds.add(2041);
        menuIds.add(211);
        // With the nine ids above, the bottom menu reads: tools, free crop, border bitmap,
        // background, frame, sticker, text, effect, tilt shift.
        for (int index = 0; index < menuIds.size(); ++index) {
            int menuId = (Integer) menuIds.get(index);
            List targetList;
            ToolItem item;
            // Each case builds a ToolItem from an icon, a selected icon and a title.
            // MenuItemClickListener finds the tool to open by comparing that title with string
            // resources, so titles must stay distinct. The border bitmap item is the exception and
            // is matched by its icon.
            switch (menuId) {
                case 2041:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_effect, R.drawable.ic_effect, this.getString(R.string.effect));
                    break;
                case 2042:
                case 2043:
                case 2044:
                case 2045:
                default:
                    continue;
                case 201:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, this.getString(R.string.crop));
                    break;
                case 202:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, this.getString(R.string.free_crop));
                    break;
                case 203:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, this.getString(R.string.dispersion));
                    break;
                case 205:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_callout, R.drawable.ic_callout, this.getString(R.string.callout));
                    break;
                case 206:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, this.getString(R.string.clone));
                    break;
                case 207:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, this.getString(R.string.stretch));
                    break;
                case 208:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, this.getString(R.string.motion));
                    break;
                case 209:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, this.getString(R.string.adjust));
                    break;
                case 210:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, this.getString(R.string.enhance));
                    break;
                case 211:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, this.getString(R.string.tilt_shift));
                    break;
                case 212:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, this.getString(R.string.perspective));
                    break;
                case 213:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, this.getString(R.string.resize));
                    break;
                case 214:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, this.getString(R.string.rotate));
                    break;
                case 215:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_color_splash, R.drawable.ic_color_splash, this.getResources().getString(R.string.color_splash_lable));
                    break;
                case 216:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_overlay, R.drawable.ic_overlay, this.getResources().getString(R.string.overlay_lable));
                    break;
                case 217:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_beauty, R.drawable.ic_beauty, this.getString(R.string.beauty));
                    break;
                case 218:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_sticker, R.drawable.ic_main_sticker, this.getString(R.string.sticker));
                    break;
                case 219:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_text, R.drawable.ic_main_text, this.getString(R.string.text));
                    break;
                case 220:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_photo, R.drawable.ic_photo, this.getString(R.string.add_photo));
                    break;
                case 221:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_fit, R.drawable.ic_main_fit, this.getString(R.string.fit));
                    break;
                case 222:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_brush, R.drawable.ic_brush, this.getString(R.string.brush));
                    break;
                case 223:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_border, R.drawable.ic_border, this.getString(R.string.border));
                    break;
                case 224:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_mask, R.drawable.ic_main_mask, this.getString(R.string.mask));
                    break;
                case 225:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_edit_draw, R.drawable.ic_edit_draw, this.getString(R.string.draw));
                    break;
                case 226:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_frame, R.drawable.ic_main_frame, this.getString(R.string.frame));
                    break;
                case 227:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_background, R.drawable.ic_background, this.getResources().getString(R.string.backgroud_lable));
                    break;
                case 228:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_main_tools, R.drawable.ic_main_tools_active, this.getString(R.string.tools));
                    break;
                case 229:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_overlay, R.drawable.ic_overlay, this.getResources().getString(R.string.overlay_list_lable));
                    break;
                case 230:
                    targetList = this.menuItems;
                    item = new ToolItem(R.drawable.ic_border_bitmap, R.drawable.ic_border, this.getString(R.string.border_bitmap));
            }

            // Ids that hit the continue never reach this line, so skipped ids leave no gap in the
            // menu.
            targetList.add(item);
        }

        this.cancelButton = this.findViewById(R.id.buttonCancel);
        this.saveButton = this.findViewById(R.id.buttonSave);
        CGENativeLibrary.setLoadImageCallback(new ImageLoadCallback(this), null);
        // Read after the history is seeded, so width, height and aspectRatio describe the scaled
        // and rotated picture, not the file on disk.
        this.imageWidth = this.currentBitmap.getWidth();
        this.imageHeight = this.currentBitmap.getHeight();
        this.aspectRatio = (float) this.imageWidth / (float) this.imageHeight;
        this.getResources().getDisplayMetrics();
        adHeight = 0;
        // When ads are off, adHeight stays 0 and the sponsored container keeps the height its
        // layout gives it.
        if (FileUtils.isShowAds()) {
            adHeight = AdSize.g_4.a(this);
            AdManager.loadAd(this, this.findViewById(R.id.fml_edit_sponsored), 4, AdConfig.getInstance().getAdUnit(this), false);
            this.findViewById(R.id.fml_edit_sponsored).getLayoutParams().height = adHeight;
        }

        this.updateCropView();
        this.menuAdapter = new ToolAdapter(this.menuItems, this);
        this.menuAdapter.screenTag = "editMain";
        this.menuAdapter.listener = this.menuListener;
        this.menuRecycler = this.findViewById(R.id.rcvMenu);
        // Five or fewer items go in a grid with one column per item, spread across the full width
        // in one row. More items go in a scrolling horizontal list with 20 spacing. The nine ids
        // above take the list path.
        if (this.menuItems.size() <= 5) {
            this.menuAdapter.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            this.menuRecycler.setLayoutManager(new GridLayoutManager(this, this.menuItems.size(), GridLayoutManager.VERTICAL, false));
        } else {
            this.menuRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            this.menuRecycler.addItemDecoration(new SpacingItemDecoration(20));
        }

        this.menuRecycler.setHasFixedSize(true);
        this.menuRecycler.setAdapter(this.menuAdapter);
        this.toolsCard = this.findViewById(R.id.viewTools);
        this.toolsRecycler = this.findViewById(R.id.rcvTools);
        // The tools card is a four-column grid with dividers on both axes. Its twelve items below
        // must stay in the order ToolIndexListener's switch expects, from index 0 crop through 11
        // rotate.
        GridLayoutManager toolsLayoutManager = new GridLayoutManager(this, 4);
        this.toolsRecycler.addItemDecoration(new GridDividerItemDecoration(
                ContextCompat.getDrawable(this, R.drawable.line_divider),
                ContextCompat.getDrawable(this, R.drawable.line_divider),
                4
        ));
        this.toolsRecycler.setLayoutManager(toolsLayoutManager);
        this.toolsRecycler.setHasFixedSize(true);
        this.toolItems = new ArrayList();
        this.toolItems.add(new ToolItem(R.drawable.ic_crop, R.drawable.ic_main_crop_active, this.getString(R.string.crop)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_free_crop, R.drawable.ic_main_free_crop_active, this.getString(R.string.free_crop)));
        this.toolItems.add(new ToolItem(R.drawable.ic_dispersion, R.drawable.ic_main_dispersion_active, this.getString(R.string.dispersion)));
        this.toolItems.add(new ToolItem(R.drawable.ic_clone, R.drawable.ic_main_clone_active, this.getString(R.string.clone)));
        this.toolItems.add(new ToolItem(R.drawable.ic_stretch, R.drawable.ic_main_stretch_active, this.getString(R.string.stretch)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_motion, R.drawable.ic_main_motion_active, this.getString(R.string.motion)));
        this.toolItems.add(new ToolItem(R.drawable.ic_adjust, R.drawable.ic_main_adjust_active, this.getString(R.string.adjust)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_enhance, R.drawable.ic_main_enhance_active, this.getString(R.string.enhance)));
        this.toolItems.add(new ToolItem(R.drawable.ic_blur, R.drawable.ic_main_blur_active, this.getString(R.string.tilt_shift)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_erspective, R.drawable.ic_main_perspective_active, this.getString(R.string.perspective)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_resize, R.drawable.ic_main_resize_active, this.getString(R.string.resize)));
        this.toolItems.add(new ToolItem(R.drawable.ic_main_rotate, R.drawable.ic_main_rotate_active, this.getString(R.string.rotate)));
        this.toolsAdapter = new ToolAdapter(this.toolItems, this);
        // Each grid cell is stretched to full width inside its column, so the four columns share
        // the card's width evenly.
        this.toolsAdapter.itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.toolsAdapter.listener = this.toolsListener;
        this.toolsAdapter.toolsMode = true;
        this.toolsRecycler.setAdapter(this.toolsAdapter);
        this.toolsAdapter.backgroundColor = R.color.background_tools;
        this.undoButton = this.findViewById(R.id.btnUndo);
        this.redoButton = this.findViewById(R.id.btnRedo);
        this.undoMask = this.findViewById(R.id.maskUndo);
        this.redoMask = this.findViewById(R.id.maskRedo);
        this.maskView = this.findViewById(R.id.mask);
        // Undo runs only while more than one entry remains. The dropped bitmap stays in redoList
        // so redo can bring it back, and the temp file is rewritten so file-based tools see the
        // restored picture. For example, historyList [A,B,C] with redoList [A,B,C] becomes
        // historyList [A,B].
        this.undoButton.setOnClickListener((v) -> {
            if (this.historyList.size() - 1 != 0) {
                this.historyList.remove(this.historyList.size() - 1);
                this.updateRedoMask();
                this.updateUndoMask();
                this.refreshCurrentBitmap();
                this.saveTempFile();
            }

        });
        // Redo is possible while redoList is longer than historyList. The entry to restore sits at
        // the index equal to historyList's current size. For example, historyList [A,B] with
        // redoList [A,B,C] takes redoList.get(2), which is C.
        this.redoButton.setOnClickListener((v) -> {
            int size = this.historyList.size();
            if (size != this.redoList.size()) {
                this.historyList.add(this.redoList.get(size));
                this.updateRedoMask();
                this.updateUndoMask();
                this.refreshCurrentBitmap();
                this.updateCropView();
                this.saveTempFile();
            }

        });
        this.cancelButton.setOnClickListener((v) -> {
            this.showDiscardDialog();
        });
        // A new task is made on each tap, because an AsyncTask instance can be executed only once.
        this.saveButton.setOnClickListener((v) -> {
            (new EditActivity.SaveBitmapTask()).execute(new Void[0]);
        });
        // Codes 102 to 105 open a tool inside the full editor. Codes from 201 up name a single
        // tool and set finishOnExit before opening it. A code not listed here, such as 228, opens
        // nothing and leaves the full editor showing.
        switch ((int) this.requestCode) {
            case 102:
                this.showStickerTool();
                break;
            case 103:
                this.showFrame();
                break;
            case 104:
                this.showBackground();
                break;
            case 105:
                this.showFreeCrop();
                break;
            case 201:
                this.finishOnExit = true;
                this.openCrop();
                break;
            case 202:
                this.finishOnExit = true;
                this.showFreeCrop();
                break;
            case 203:
                this.finishOnExit = true;
                this.showDispersion();
                break;
            case 205:
                this.finishOnExit = true;
                // These are the same steps showCallout performs, written out inline.
                this.calloutFragment = CalloutFragment.newInstance(null, null);
                this.calloutFragment.bitmap = this.currentBitmap;
                this.replaceFragment(this.calloutFragment, "calloutFragment");
                break;
            case 206:
                this.finishOnExit = true;
                this.showClone();
                break;
            case 207:
                this.finishOnExit = true;
                this.showStretch();
                break;
            case 208:
                this.finishOnExit = true;
                this.showMotion();
                break;
            case 209:
                this.finishOnExit = true;
                this.showAdjust();
                break;
            case 210:
                this.finishOnExit = true;
                this.showEnhance();
                break;
            case 211:
                this.finishOnExit = true;
                this.showTiltShift();
                break;
            case 212:
                this.finishOnExit = true;
                this.showPerspective();
                break;
            case 213:
                this.finishOnExit = true;
                this.showResizeDialog();
                break;
            case 214:
                this.finishOnExit = true;
                this.showRotate();
                break;
            case 215:
                this.finishOnExit = true;
                this.showColorSplash();
                break;
            case 216:
                this.finishOnExit = true;
                this.showOverlay();
                break;
            case 217:
                this.finishOnExit = true;
                // Same as showVelneVia. The result comes back through onActivityResult with
                // request 88.
                new VelneViaTask(this, this).execute(this.currentBitmap);
                break;
            case 218:
                this.finishOnExit = true;
                this.showStickerTool();
                break;
            case 219:
                this.finishOnExit = true;
                this.showTextFragment(null, this.currentBitmap);
                break;
            case 220:
                this.finishOnExit = true;
                this.showPhotoFragment("", this.currentBitmap);
                break;
            case 221:
                this.finishOnExit = true;
                this.showFit();
                break;
            case 222:
                this.finishOnExit = true;
                this.showBrush();
                break;
            case 223:
                this.finishOnExit = true;
                this.showBorder();
                break;
            case 224:
                this.finishOnExit = true;
                this.showMask();
                break;
            case 225:
                this.finishOnExit = true;
                this.showDraw();
                break;
            case 226:
                this.finishOnExit = true;
                this.showFrame();
                break;
            case 227:
                this.finishOnExit = true;
                this.showBackground();
                break;
            case 229:
                this.finishOnExit = true;
                this.showOverlay2();
                break;
            case 2041:
            case 2042:
            case 2043:
            case 2044:
            case 2045:
                this.finishOnExit = true;
                // Every effect code from 2041 to 2045 opens the same effect fragment, the same way
                // showEffect does.
                this.effectFragment = EffectFragment.newInstance(null, null);
                this.effectFragment.setBitmap(this.currentBitmap);
                this.replaceFragment(this.effectFragment, "effectFragment");
        }

        // Shown for every single-tool launch. pushHistory shows it again before the automatic
        // save.
        if (this.finishOnExit) {
            this.maskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // blurFragment is checked before every other tag. Its ResultHolder callback is told to
        // close with true, and if the callback is null the press does nothing.
        if (this.isFragmentVisible(fragmentManager, "blurFragment")) {
            Fragment fragment = fragmentManager.findFragmentByTag("blurFragment");
            if (fragment instanceof ResultHolder) {
                ResultHolder.ResultCallback callback = ((ResultHolder) fragment).callback;
                if (callback != null) {
                    callback.onClose(true);
                }
            }
        } else {
            BaseFragment baseFragment;
            if (this.isFragmentVisible(fragmentManager, "effectFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag("effectFragment");
                if (!(fragment instanceof EffectFragment)) {
                    return;
                }

                baseFragment = (EffectFragment) fragment;
            } else if (this.isFragmentVisible(fragmentManager, "adjustFragment")) {
                Fragment fragment = fragmentManager.findFragmentByTag("adjustFragment");
                if (!(fragment instanceof AdjustFragment)) {
                    return;
                }

                baseFragment = (AdjustFragment) fragment;
            } else {
                if (this.isFragmentVisible(fragmentManager, "stickerFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("stickerFragment");
                    if (fragment instanceof StickerFragment) {
                        ((StickerFragment) fragment).onBack();
                    }
                    return;
                }

                if (this.isFragmentVisible(fragmentManager, "textFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("textFragment");
                    if (fragment instanceof TextFragment) {
                        ((TextFragment) fragment).onBack();
                    }
                    return;
                }

                if (this.isFragmentVisible(fragmentManager, "galleryFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("galleryFragment");
                    if (fragment instanceof GalleryChooserFragment) {
                        ((GalleryChooserFragment) fragment).handleBack();
                    }
                    return;
                }

                if (this.isFragmentVisible(fragmentManager, "perspectiveFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("perspectiveFragment");
                    if (!(fragment instanceof PerspectiveFragment)) {
                        return;
                    }

                    baseFragment = (PerspectiveFragment) fragment;
                } else if (this.isFragmentVisible(fragmentManager, "tiltShiftFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("tiltShiftFragment");
                    if (!(fragment instanceof TiltShiftFragment)) {
                        return;
                    }

                    baseFragment = (TiltShiftFragment) fragment;
                } else if (this.isFragmentVisible(fragmentManager, "enhanceFragment")) {
                    Fragment fragment = fragmentManager.findFragmentByTag("enhanceFragment");
                    if (!(fragment instanceof EnhanceFragment)) {
                        return;
                    }

                    baseFragment = (EnhanceFragment) fragment;
                } else {
                    if (this.isFragmentVisible(fragmentManager, "motionFragment")) {
                        Fragment fragment = fragmentManager.findFragmentByTag("motionFragment");
                        if (fragment instanceof MotionEraseFragment) {
                            MotionEraseFragment motionEraseFragment = (MotionEraseFragment) fragment;
                            // Motion, color splash and overlay answer Back with a discard prompt.
                            // A confirm is forwarded to the fragment's own onDialogClick, which
                            // decides what closing means for that tool.
                            FileUtils.showConfirmDialog(motionEraseFragment.getActivity(), null,
                                    motionEraseFragment.getString(R.string.discard_unsave_change),
                                    motionEraseFragment.getString(R.string.discard), true, true,
                                    (dialog, which) -> motionEraseFragment.onDialogClick(dialog, which));
                        }

                        return;
                    }

                    if (this.isFragmentVisible(fragmentManager, "freeCropFragment")) {
                        Fragment fragment = fragmentManager.findFragmentByTag("freeCropFragment");
                        if (!(fragment instanceof FreeCropFragment)) {
                            return;
                        }

                        baseFragment = (FreeCropFragment) fragment;
                    } else if (this.isFragmentVisible(fragmentManager, "borderBitmapFragment")) {
                        Fragment fragment = fragmentManager.findFragmentByTag("borderBitmapFragment");
                        if (!(fragment instanceof BorderBitmapFragment)) {
                            return;
                        }

                        baseFragment = (BorderBitmapFragment) fragment;
                    } else {
                        if (this.isFragmentVisible(fragmentManager, "frameFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("frameFragment");
                            if (fragment instanceof FrameFragment) {
                                ((FrameFragment) fragment).onBack();
                            }
                            return;
                        }

                        if (this.isFragmentVisible(fragmentManager, "drawImageFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("drawImageFragment");
                            if (fragment instanceof DrawImageFragment) {
                                ((DrawImageFragment) fragment).onBack();
                            }
                            return;
                        }

                        if (this.isFragmentVisible(fragmentManager, "maskFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("maskFragment");
                            if (!(fragment instanceof MaskFragment)) {
                                return;
                            }

                            baseFragment = (MaskFragment) fragment;
                        } else if (this.isFragmentVisible(fragmentManager, "borderFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("borderFragment");
                            if (!(fragment instanceof BorderFragment)) {
                                return;
                            }

                            baseFragment = (BorderFragment) fragment;
                        } else if (this.isFragmentVisible(fragmentManager, "brushFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("brushFragment");
                            if (!(fragment instanceof BrushFragment)) {
                                return;
                            }

                            baseFragment = (BrushFragment) fragment;
                        } else if (this.isFragmentVisible(fragmentManager, "fitFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("fitFragment");
                            if (!(fragment instanceof FitFragment)) {
                                return;
                            }

                            baseFragment = (FitFragment) fragment;
                        } else if (this.isFragmentVisible(fragmentManager, "rotateFragment")) {
                            Fragment fragment = fragmentManager.findFragmentByTag("rotateFragment");
                            if (!(fragment instanceof RotateFragment)) {
                                return;
                            }

                            baseFragment = (RotateFragment) fragment;
                        } else {
                            if (this.isFragmentVisible(fragmentManager, "calloutFragment")) {
                                Fragment fragment = fragmentManager.findFragmentByTag("calloutFragment");
                                if (fragment instanceof CalloutFragment) {
                                    ((CalloutFragment) fragment).onBack();
                                }
                                return;
                            }

                            // The photo screen opens over the callout details, so it is closed first.
                            if (this.isFragmentVisible(fragmentManager, "photoFragment")) {
                                Fragment fragment = fragmentManager.findFragmentByTag("photoFragment");
                                if (fragment instanceof AddPhotoDetailsFragment) {
                                    ((AddPhotoDetailsFragment) fragment).onBack();
                                }
                                return;
                            }

                            if (this.isFragmentVisible(fragmentManager, "calloutDetailsFragment")) {
                                Fragment fragment = fragmentManager.findFragmentByTag("calloutDetailsFragment");
                                if (fragment instanceof CalloutDetailsFragment) {
                                    ((CalloutDetailsFragment) fragment).onBack();
                                }
                                return;
                            }

                            if (this.isFragmentVisible(fragmentManager, "textDrawFragment")) {
                                Fragment fragment = fragmentManager.findFragmentByTag("textDrawFragment");
                                // Back on the text-drawing tool closes it as its Cancel does,
                                // leaving the draw screen open.
                                if (fragment instanceof TextDrawFragment) {
                                    ((TextDrawFragment) fragment).cancelAndClose();
                                }
                                return;
                            }

                            if (this.isFragmentVisible(fragmentManager, "backgroundFragment")) {
                                Fragment fragment = fragmentManager.findFragmentByTag("backgroundFragment");
                                if (fragment instanceof BackgroundFragment) {
                                    ((BackgroundFragment) fragment).finishEditing();
                                }
                                return;
                            }

                            if (this.isFragmentVisible(fragmentManager, "colorSplash")) {
                                ResultHolder colorSplash = (ResultHolder) fragmentManager.findFragmentByTag("colorSplash");
                                FileUtils.showConfirmDialog(colorSplash.getActivity(), null,
                                        colorSplash.getString(R.string.discard_unsave_change),
                                        colorSplash.getString(R.string.discard), true, true,
                                        (dialog, which) -> colorSplash.onDialogClick(dialog, which));
                                return;
                            }

                            if (!this.isFragmentVisible(fragmentManager, "overlay2Fragment")) {
                                if (this.isFragmentVisible(fragmentManager, "overlayFragment")) {
                                    EditorFragment overlay = (EditorFragment) fragmentManager.findFragmentByTag("overlayFragment");
                                    FileUtils.showConfirmDialog(overlay.getActivity(), null,
                                            overlay.getString(R.string.discard_unsave_change),
                                            overlay.getString(R.string.discard), true, true,
                                            (dialog, which) -> overlay.onDialogClick(dialog, which));
                                    return;
                                }

                                this.showDiscardDialog();
                                return;
                            }

                            // Reached only when overlay2Fragment is visible. Its back handling
                            // then runs through the shared onBack call below.
                            baseFragment = (Overlay2Fragment) fragmentManager.findFragmentByTag("overlay2Fragment");
                        }
                    }
                }
            }

            // Every branch that assigns baseFragment ends here. The branches that handle Back
            // themselves have already returned.
            baseFragment.onBack();
        }
    }

    @Override
    public void showMask() {
        // This is the pattern most show methods follow. Build the fragment with null param1 and
        // param2, hand it the currentBitmap reference, then add it under the tag onBackPressed
        // looks for. Mask also receives the bitmap's width and height.
        MaskFragment fragment = new MaskFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.maskFragment = fragment;
        this.maskFragment.bitmap = this.currentBitmap;
        this.maskFragment.bitmapWidth = this.maskFragment.bitmap.getWidth();
        this.maskFragment.bitmapHeight = this.maskFragment.bitmap.getHeight();
        this.replaceFragment(this.maskFragment, "maskFragment");
    }

    public final void showBackground() {
        // Both fields are built from currentBitmap through createBitmap: one to edit and one kept
        // as the original. A background image picked for this tool arrives in onActivityResult as
        // request 835.
        this.backgroundFragment = new BackgroundFragment();
        Bitmap source = this.currentBitmap;
        this.backgroundFragment.bitmap = Bitmap.createBitmap(source);
        this.backgroundFragment.originalBitmap = Bitmap.createBitmap(source);
        this.replaceFragment(this.backgroundFragment, "backgroundFragment");
    }

    @Override
    public void showAddPhoto() {
        this.showPhotoFragment("", this.currentBitmap);
    }

    @Override
    public void showTextTool() {
        this.showTextFragment(null, this.currentBitmap);
    }

    @Override
    public void showEffect() {
        // These are the same steps the launch switch uses for effect codes 2041 to 2045.
        this.effectFragment = EffectFragment.newInstance(null, null);
        this.effectFragment.setBitmap(this.currentBitmap);
        this.replaceFragment(this.effectFragment, "effectFragment");
    }

    @Override
    public void showBorder() {
        // The border tool gets the shared bitmap reference and the same null arguments as the
        // other simple tools.
        BorderFragment fragment = new BorderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.borderFragment = fragment;
        this.borderFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.borderFragment, "borderFragment");
    }

    @Override
    public void showFit() {
        // The fit tool is opened the same way, with currentBitmap as its bitmap.
        FitFragment fragment = new FitFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.fitFragment = fragment;
        this.fitFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.fitFragment, "fitFragment");
    }

    @Override
    public void showPerspective() {
        // The perspective tool receives the bitmap directly; nothing is written to the temp file
        // first.
        PerspectiveFragment fragment = new PerspectiveFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.perspectiveFragment = fragment;
        this.perspectiveFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.perspectiveFragment, "perspectiveFragment");
    }

    @Override
    public void showEnhance() {
        EnhanceFragment fragment = new EnhanceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.enhanceFragment = fragment;
        // originalBitmap is derived from the same bitmap before the fragment is added, so the tool
        // has both at hand from the start.
        fragment.bitmap = this.currentBitmap;
        this.enhanceFragment.originalBitmap = Bitmap.createBitmap(fragment.bitmap);
        this.replaceFragment(this.enhanceFragment, "enhanceFragment");
    }

    @Override
    public void showTiltShift() {
        // The tilt-shift tool is built the same way and registered under tiltShiftFragment for
        // Back handling.
        TiltShiftFragment fragment = new TiltShiftFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.tiltShiftFragment = fragment;
        this.tiltShiftFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.tiltShiftFragment, "tiltShiftFragment");
    }

    @Override
    public void showAdjust() {
        // The adjust tool is made through newInstance and given the bitmap through setBitmap
        // rather than a field.
        this.adjustFragment = AdjustFragment.newInstance(null, null);
        this.adjustFragment.setBitmap(this.currentBitmap);
        this.replaceFragment(this.adjustFragment, "adjustFragment");
    }

    @Override
    public void showStickerTool() {
        this.showStickerFragment("editActivity", this.currentBitmap);
    }

    @Override
    public void showCallout() {
        this.calloutFragment = CalloutFragment.newInstance(null, null);
        this.calloutFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.calloutFragment, "calloutFragment");
    }

    public final void showOverlay2() {
        // Reuses the fragment already under this tag, if there is one. currentBitmap is set on it
        // either way, and replaceFragment skips the add when the fragment is still attached.
        this.overlay2Fragment = (Overlay2Fragment) this.getSupportFragmentManager().findFragmentByTag("overlay2Fragment");
        if (this.overlay2Fragment == null) {
            this.overlay2Fragment = new Overlay2Fragment();
        }

        this.overlay2Fragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.overlay2Fragment, "overlay2Fragment");
    }

    @Override
    public void showBorderBitmap() {
        // The fragment gets a 642x642 ARGB_8888 canvas with the picture scaled to fit a 512x512
        // box at its centre, plus the temp path and dispersion set to false. The work is done on a
        // mutable copy of currentBitmap, which is recycled along with the scaled bitmap, so
        // currentBitmap itself is left as it was.
        this.borderBitmapFragment = new BorderBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("path", this.imagePath);
        bundle.putBoolean("dispersion", false);
        this.borderBitmapFragment.setArguments(bundle);
        Bitmap source = this.currentBitmap;
        Bitmap copy = source.copy(source.getConfig(), true);
        Bitmap framed = Bitmap.createBitmap(642, 642, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        int width = copy.getWidth();
        int height = copy.getHeight();
        float ratio = (float) width / (float) height;
        // fit the image into a 512x512 box, centered on the 642x642 canvas
        int targetWidth = 512;
        float boxSize = 512;
        int targetHeight;
        // The test 1 > ratio means the picture is taller than wide, so height is held at 512 and
        // width shrinks. 600x800 (ratio 0.75) gives 384x512, drawn at left 129, top 65. Otherwise
        // width stays 512. 1000x750 (ratio 1.333) gives 512x384 at left 65, top 129, and a square
        // gives 512x512 at 65, 65.
        if (boxSize / boxSize > ratio) {
            targetWidth = (int) (boxSize * ratio);
            targetHeight = 512;
        } else {
            targetHeight = (int) (boxSize / ratio);
        }

        Bitmap scaled = Bitmap.createScaledBitmap(copy, targetWidth, targetHeight, true);
        int horizontalSpace = 642 - scaled.getWidth();
        float left = horizontalSpace / 2.0F;
        int verticalSpace = 642 - scaled.getHeight();
        float top = verticalSpace / 2.0F;
        canvas.drawBitmap(scaled, left, top, null);
        copy.recycle();
        scaled.recycle();
        this.borderBitmapFragment.bitmap = framed;
        this.replaceFragment(this.borderBitmapFragment, "borderBitmapFragment");
    }

    public void showStickerFragment(String fromClass, Bitmap bitmap) {
        // The loading dialog shown here is closed by replaceFragment about 200 ms later, once the
        // sticker fragment has been added.
        this.showLoading();
        StickerFragment fragment = new StickerFragment();
        Bundle bundle = new Bundle();
        // from is passed to the fragment as an argument. editActivity is the value used when the
        // tool is opened from this screen.
        bundle.putString("from", fromClass);
        fragment.setArguments(bundle);
        this.stickerFragment = fragment;
        this.stickerFragment.bitmap = bitmap;
        this.replaceFragment(this.stickerFragment, "stickerFragment");
        this.hideLoading();
    }

    @Override
    public void showDraw() {
        DrawImageFragment fragment = new DrawImageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.drawImageFragment = fragment;
        // The draw tool reads the picture from its sourceBitmap field rather than bitmap.
        this.drawImageFragment.sourceBitmap = this.currentBitmap;
        this.replaceFragment(this.drawImageFragment, "drawImageFragment");
    }

    @Override
    public void showBrush() {
        BrushFragment fragment = new BrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.brushFragment = fragment;
        this.brushFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.brushFragment, "brushFragment");
    }

    @Override
    public void showFrame() {
        // The frame tool has its own back method, which onBackPressed calls directly.
        FrameFragment fragment = new FrameFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", null);
        bundle.putString("param2", null);
        fragment.setArguments(bundle);
        this.frameFragment = fragment;
        this.frameFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.frameFragment, "frameFragment");
    }

    @Override
    public void showDispersion() {
        // Reuses the fragment already under freeCropFragment, if present. Otherwise it creates one
        // for the temp path with the second newInstance argument set to true, which free crop
        // passes as false.
        this.freeCropFragment = (FreeCropFragment) this.getSupportFragmentManager().findFragmentByTag("freeCropFragment");
        if (this.freeCropFragment == null) {
            this.freeCropFragment = FreeCropFragment.newInstance(this.imagePath, true);
        }

        this.freeCropFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.freeCropFragment, "freeCropFragment");
    }

    @Override
    public void showFreeCrop() {
        // Always a new fragment with the flag set to false, handed the current imagePath.
        this.freeCropFragment = FreeCropFragment.newInstance(this.imagePath, false);
        this.freeCropFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.freeCropFragment, "freeCropFragment");
    }

    @Override
    public void showRotate() {
        this.rotateFragment = new RotateFragment();
        Bundle bundle = new Bundle();
        // The path argument carries imagePath, which points at the temp file once a temp write has
        // finished.
        bundle.putString("path", this.imagePath);
        this.rotateFragment.setArguments(bundle);
        this.rotateFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.rotateFragment, "rotateFragment");
    }

    @Override
    public void showVelneVia() {
        // The task's onStart shows the loading dialog. The beauty screen's result comes back
        // through onActivityResult as request 88.
        new VelneViaTask(this, this).execute(this.currentBitmap);
    }

    @Override
    public void showClone() {
        // The clone screen gets the temp path and answers with request 21. onActivityResult then
        // reads its output from the app file named temp.
        Bundle bundle = new Bundle();
        bundle.putString("path", this.imagePath);
        Intent intent = new Intent(this, CloneImageActivity.class);
        intent.putExtras(bundle);
        this.startActivityForResult(intent, 21);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showStretch() {
        // The current bitmap is written first. StretchActivity is started only after the task
        // reports saved, with no extras, and its result arrives as request 999.
        this.showLoading();
        (new BitmapTask(this) {
            @Override
            public void onSaved() {
                Intent intent = new Intent(EditActivity.this, StretchActivity.class);
                EditActivity.this.startActivityForResult(intent, 999);
                EditActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                EditActivity.this.hideLoading();
            }

            @Override
            public void onStart() {

            }
        }).execute(this.currentBitmap);
    }

    @Override
    public void openCrop() {
        // The crop result comes back as request 12 and is read from the app file named temp.
        Intent intent = new Intent(this, CropActivity.class);
        intent.putExtra("path", this.imagePath);
        this.startActivityForResult(intent, 12);
        this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Every tool fragment goes through here. The tag given is the one that findFragmentByTag
     * lookups and onBackPressed use to find the fragment again. The loading dialog shown by a menu click is
     * dismissed here.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        // A reused fragment that is still attached is already shown; adding it again would throw.
        if (fragment.isAdded()) {
            // The loading dialog is still dismissed, so a repeated tap on an open tool doesn't
            // leave it spinning.
            this.hideLoading();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, not replace, keeps the editor and any earlier tool beneath the new fragment.
        transaction.add(R.id.llFragmentContainer, fragment, tag);
        // Each add gets its own back-stack entry. A single popBackStack takes the top tool off,
        // and the apply handlers can close every open tool by popping all entries.
        transaction.addToBackStack(null);
        transaction.commit();
        this.hideLoading();
    }

    public void pushHistory(Bitmap bitmapResult) {
        // Entries that were undone but not redone are dropped as soon as a new result arrives. For
        // example, historyList [A,B] with redoList [A,B,C] resets redoList to [A,B], and then D is
        // appended to both, giving [A,B,D]. The redo mask is refreshed before the append, when
        // both lists have the same length.
        if (this.redoList.size() > this.historyList.size()) {
            this.redoList.clear();
            for (Bitmap bitmap : this.historyList) {
                this.redoList.add(bitmap);
            }
        }

        this.updateRedoMask();
        this.historyList.add(bitmapResult);
        this.redoList.add(bitmapResult);
        this.runOnUiThread(() -> {
            this.updateUndoMask();
        });
        this.refreshCurrentBitmap();
        // In a single-tool session the first result ends the session. The flag is cleared so later
        // calls take the normal path, and the save task starts 200 ms later and then opens the
        // share screen.
        if (this.finishOnExit) {
            this.maskView.setVisibility(View.VISIBLE);
            this.finishOnExit = false;
            new Handler().postDelayed(() -> {
                (new SaveBitmapTask()).execute(new Void[0]);
            }, 200L);
        } else {
            // Otherwise the temp file is rewritten so the file-based tools get the new picture.
            this.saveTempFile();
            this.updateCropView();
        }

    }

    /**
     * Removes the given fragment, then puts the bitmap into the sticker of the open photo screen.
     * The sticker's matrix is read before the bitmap is swapped and set back afterwards, so its
     * position, size and turn stay as they were. If no photoFragment is found, a toast is shown
     * and nothing else changes.
     */
    public void updatePhotoSticker(Bitmap bitmap, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        AddPhotoDetailsFragment photoDetails = (AddPhotoDetailsFragment) getSupportFragmentManager().findFragmentByTag("photoFragment");
        if (photoDetails == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }

        StickerView stickerView = photoDetails.stickerView;
        if (stickerView != null) {
            Matrix stickerMatrix = stickerView.getStickerMatrix();
            photoDetails.stickerView.setBitmapSticker(bitmap);
            photoDetails.stickerView.setMatix(stickerMatrix);
        }
    }

    public void showDiscardDialog() {
        // Confirming finishes the activity without saving. Edits exist only in memory and in the
        // app-private temp file.
        FileUtils.showConfirmDialog(this, null, this.getString(R.string.discard_unsave_change),
                this.getString(R.string.discard), true, true, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditActivity.this.finish();
                    }
                });
    }

    public void removeFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    /**
     * Does nothing when no fragment has the tag.
     */
    public void removeFragmentByTag(String tag) {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * Works like updatePhotoSticker but for the sticker screen, and it also stores the new bitmap
     * in stickerBitmaps under selectedSticker. The view work is posted through runOnUiThread, so a
     * background thread may call this method.
     */
    public void updateStickerResult(Bitmap bitmap, Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
        StickerFragment sticker = (StickerFragment) getSupportFragmentManager().findFragmentByTag("stickerFragment");
        if (sticker == null) {
            Toast.makeText(this, "Bitmap is error", Toast.LENGTH_SHORT).show();
            return;
        }

        this.runOnUiThread(() -> {
            StickerView stickerView = sticker.stickerView;
            if (stickerView != null) {
                Matrix stickerMatrix = stickerView.getStickerMatrix();
                sticker.stickerView.setBitmapSticker(bitmap);
                sticker.stickerView.setMatix(stickerMatrix);
                sticker.stickerBitmaps.put(sticker.selectedSticker, bitmap);
            }

        });
    }

    /**
     * A new UCropView replaces whatever editorLayout holds on every call, so only one preview
     * exists at a time. Its target ratio is the bitmap's own, its overlay is hidden and rotation
     * is off, so it shows currentBitmap without a crop frame. editorLayout and currentBitmap must
     * both be set before this runs.
     */
    public void updateCropView() {
        this.imageWidth = this.currentBitmap.getWidth();
        this.imageHeight = this.currentBitmap.getHeight();
        this.cropView = new UCropView(this, null, 0, 0);
        GestureCropImageView cropImageView = this.cropView.getCropImageView();
        cropImageView.setTargetAspectRatio((float) this.imageWidth / (float) this.imageHeight);
        OverlayView overlayView = this.cropView.getOverlayView();
        overlayView.setVisibility(View.INVISIBLE);
        overlayView.setTargetAspectRatio((float) this.imageWidth / (float) this.imageHeight);
        cropImageView.setImageBitmap(this.currentBitmap);
        cropImageView.setRotateEnabled(false);
        this.editorLayout.removeAllViews();
        this.editorLayout.addView(this.cropView);
    }

    /**
     * The redo mask is hidden, uncovering the redo button, only while redoList holds entries
     * beyond historyList. Until both mask views have been looked up, nothing changes.
     */
    public final void updateRedoMask() {
        if (this.redoMask != null && this.undoMask != null) {
            if (this.historyList.size() < this.redoList.size()) {
                this.redoMask.setVisibility(View.INVISIBLE);
            } else {
                this.redoMask.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Undo is uncovered once the history has two or more entries, because the first entry is never
     * removed.
     */
    public final void updateUndoMask() {
        if (this.redoMask != null && this.undoMask != null) {
            if (this.historyList.size() > 1) {
                this.undoMask.setVisibility(View.INVISIBLE);
            } else {
                this.undoMask.setVisibility(View.VISIBLE);
            }
        }

    }

    public void finishIfNeeded() {
        if (finishOnExit) {
            this.finish();
        }
    }

    /**
     * Dismissal waits 200 ms, so the dialog stays up briefly even when a tool opens at once. It is
     * a cancel, not a dismiss by the user, and it also pauses the animation.
     */
    public void hideLoading() {
        this.handler.postDelayed(() -> {
            this.loadingDialog.cancel();
            this.loadingAnimation.pauseAnimation();
        }, 200L);
    }

    /**
     * False when no fragment has the tag; otherwise isVisible() decides.
     */
    public final boolean isFragmentVisible(FragmentManager fragmentManager, String tag) {
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        return fragment != null && fragment.isVisible();
    }

    /**
     * Hands currentBitmap to a BitmapTask. imagePath is switched to the temp file only in onSaved,
     * so a tool opened before that still gets the older path.
     */
    public void saveTempFile() {
        (new BitmapTask(this) {
            @Override
            public void onSaved() {
                EditActivity.this.imagePath = EditActivity.this.getFileStreamPath(TEMP_FILE).getAbsolutePath();
            }

            @Override
            public void onStart() {

            }
        }).execute(this.currentBitmap);
    }

    public final void refreshCurrentBitmap() {
        // Reads the last entry, so the history must never be empty; the undo guard keeps at least
        // one entry. The preview is rebuilt right after, so the screen always matches the history.
        this.currentBitmap = Bitmap.createBitmap(this.historyList.get(this.historyList.size() - 1));
        this.updateCropView();
    }

    public void showLoading() {
        this.loadingDialog.show();
        this.loadingAnimation.playAnimation();
        // The window background is cleared so only the dialog's own layout and animation show.
        this.loadingDialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // In a single-tool session the loading dialog is left as it is when the screen comes back
        // from another activity.
        if (!this.finishOnExit) {
            this.hideLoading();
        }
    }

    public void showPhotoFragment(String fromClass, Bitmap bitmap) {
        AddPhotoDetailsFragment fragment = new AddPhotoDetailsFragment();
        Bundle bundle = new Bundle();
        // from goes into the fragment's arguments. The add-photo paths here pass an empty string.
        bundle.putString("from", fromClass);
        fragment.setArguments(bundle);
        this.photoFragment = fragment;
        this.photoFragment.bitmap = bitmap;
        this.replaceFragment(this.photoFragment, "photoFragment");
    }

    public void showTextFragment(String fromClass, Bitmap bitmap) {
        TextFragment fragment = new TextFragment();
        Bundle bundle = new Bundle();
        // The text tool's from is null from both the launch switch and showTextTool.
        bundle.putString("from", fromClass);
        fragment.setArguments(bundle);
        this.textFragment = fragment;
        this.textFragment.bitmap = bitmap;
        this.replaceFragment(this.textFragment, "textFragment");
    }

    @Override
    public void showResizeDialog() {
        String title = this.getString(R.string.custom_crop_ratio);
        String okString = this.getString(R.string.resize);
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.dialog_resize, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }
        if (!TextUtils.isEmpty("")) {
            alertDialog.setMessage("");
        }

        alertDialog.setCancelable(true);
        EditText edtWidth = view.findViewById(R.id.edtWidth);
        EditText edtHeight = view.findViewById(R.id.edtHeight);
        // The fields start with the bitmap's own size. aspectRatio is refreshed just before the
        // width and height watchers, both built with this activity, are attached to the fields.
        imageWidth = currentBitmap.getWidth();
        imageHeight = currentBitmap.getHeight();
        aspectRatio = (float) imageWidth / imageHeight;

        edtWidth.setText(String.valueOf(imageWidth));
        edtHeight.setText(String.valueOf(imageHeight));

        edtWidth.addTextChangedListener(new WidthWatcher(this, edtWidth, this, edtHeight));
        edtHeight.addTextChangedListener(new HeightWatcher(this, edtHeight, this, edtWidth));

        // The OK listener gets both fields and the dialog. Cancel gets only the dialog, and a tap
        // outside also closes it, since it is cancelable.
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, okString, new ResizeOkListener(this, edtWidth, edtHeight, alertDialog));
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new ResizeCancelListener(this, alertDialog));
        alertDialog.setView(view);
        alertDialog.show();

        // The title's view is found through its id looked up by name. If the lookup fails or the
        // view is missing, the exception is only logged and the title keeps its default colour.
        try {
            int titleId = alertDialog.getContext().getResources().getIdentifier("android:id/alertTitle", null, null);
            TextView tv = alertDialog.findViewById(titleId);
            tv.setTextColor(getResources().getColor(R.color.blue));
        } catch (Exception e) {
            Log.d("DialogUtils", "showDialogResize: " + e);
        }
        // Closes the loading dialog shown by the menu tap, because no fragment is added on this
        // path.
        hideLoading();
    }

    public final void showColorSplash() {
        // A ResultHolder in colorSplash mode. Close removes it and, in a single-tool session, ends
        // the activity. Apply calls pushHistory first, which handles that session's save, and then
        // removes the fragment.
        this.colorSplashFragment = new ResultHolder();
        Bundle bundle = new Bundle();
        bundle.putString("mode", "colorSplash");
        this.colorSplashFragment.setArguments(bundle);
        this.colorSplashFragment.callback = new ResultHolder.ResultCallback() {
            @Override
            public void onClose(boolean isCustom) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(colorSplashFragment);
                transaction.commit();
                if (finishOnExit) {
                    finish();
                }
            }

            @Override
            public void onApply(Bitmap bitmap) {
                pushHistory(bitmap);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.remove(colorSplashFragment);
                transaction.commit();
            }
        };
        this.colorSplashFragment.bitmap = this.currentBitmap;
        this.replaceFragment(this.colorSplashFragment, "colorSplash");
    }

    public final void showOverlay() {
        // An overlay fragment already under this tag is reused as it stands. Its bitmap and
        // callback are set only when a new one is made. Overlay images picked inside it come back
        // to onActivityResult as request 8228.
        this.overlayFragment = (EditorFragment) this.getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (this.overlayFragment == null) {
            this.overlayFragment = new EditorFragment();
            this.overlayFragment.bitmap = this.currentBitmap;
            this.overlayFragment.callback = new ResultHolder.ResultCallback() {
                @Override
                public void onClose(boolean isCustom) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(overlayFragment);
                    transaction.commit();
                }

                @Override
                public void onApply(Bitmap bitmap) {
                    pushHistory(bitmap);
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.remove(overlayFragment);
                    transaction.commit();
                }
            };
        }

        this.replaceFragment(this.overlayFragment, "overlayFragment");
    }

    @Override
    public void showMotion() {
        this.motionFragment = new MotionEraseFragment();
        this.motionFragment.setArguments(new Bundle());
        // currentBitmap goes in as the maskBitmap. The result comes back through motionListener,
        // which either records it or rewrites the temp file on cancel.
        this.motionFragment.maskBitmap = this.currentBitmap;
        this.motionFragment.listener = this.motionListener;
        this.replaceFragment(this.motionFragment, "motionFragment");
    }

    /**
     * Dispatches by request code: 88 is slim body, 999, 12 and 21 use the temp file, 835 is the
     * background picker and 8228 is an overlay image. Any other result code closes a directly
     * launched session, except from a picker (835, 8228), where the tool stays open. Request 256
     * is handled whatever the result code.
     */
    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            if (request == 88) {
                // The beauty screen returns the name of a file in app-private storage. That file
                // is decoded, pushed to history and then deleted. If opening or reading it throws,
                // the failure is only logged and nothing is pushed.
                String fileName = data.getStringExtra("Result_Image_URI");

                try {
                    FileInputStream stream = this.openFileInput(fileName);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    this.pushHistory(bitmap);
                    stream.close();
                    this.deleteFile(fileName);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            } else if (request != 999 && request != 12 && request != 21) {
                if (request == 835) {
                    // The picked image's content Uri is resolved to a file path before decoding.
                    // The background fragment gets the image only if it is still present.
                    Bitmap picked = BitmapFactory.decodeFile(PathUtils.getPath(this, data.getData()));
                    BackgroundFragment background = (BackgroundFragment) this.getSupportFragmentManager().findFragmentByTag("backgroundFragment");
                    if (background != null) {
                        background.setBackgroundBitmap(picked);
                    }
                } else if (request == 8228) {
                    EditorFragment overlay = this.overlayFragment;
                    if (overlay != null) {
                        Bitmap picked = BitmapFactory.decodeFile(PathUtils.getPath(this, data.getData()));
                        // The picked overlay image gets the same size cap as scaleBitmap: copied,
                        // then width or else height limited to 1000. For example, 3000x2000
                        // becomes 1000x666.
                        Bitmap scaled = Bitmap.createBitmap(picked.getWidth(), picked.getHeight(), picked.getConfig());
                        Canvas canvas = new Canvas(scaled);
                        canvas.drawBitmap(picked, 0.0F, 0.0F, null);
                        if (scaled.getWidth() > 1000) {
                            float ratio = (float) picked.getWidth() / (float) picked.getHeight();
                            scaled = Bitmap.createScaledBitmap(scaled, 1000, (int) (1000.0F / ratio), false);
                        } else if (scaled.getHeight() > 1000) {
                            scaled = Bitmap.createScaledBitmap(scaled, (int) ((float) picked.getWidth() / (float) picked.getHeight() * 1000.0F), 1000, false);
                        }
                        picked.recycle();
                        // The delete and zoom icons are decoded once and kept on the overlay
                        // fragment, so later stickers reuse them.
                        if (overlay.deleteBitmap == null) {
                            overlay.deleteBitmap = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_delete);
                        }
                        if (overlay.zoomBitmap == null) {
                            overlay.zoomBitmap = BitmapFactory.decodeResource(overlay.getResources(), R.drawable.ic_zoom);
                        }
                        StickerView stickerView = new StickerView(overlay.getContext(), scaled, null, overlay.deleteBitmap, overlay.zoomBitmap, "", null);
                        stickerView.setStickerViewEditModeListener(overlay.editModeListener);
                        stickerView.overlayMode = true;
                        overlay.stickerLayout.addView(stickerView);
                        // The sticker is first fitted to the screen size. It is then shrunk to 40%
                        // about its mapped centre, so it stays centred where the fitted image was.
                        // It is shown with alpha 100 and selected, and becomes the overlay's
                        // current sticker.
                        Matrix matrix = FileUtils.getFitMatrix(stickerView.getSavedStickerBitmap(), overlay.getResources().getDisplayMetrics().widthPixels, overlay.getResources().getDisplayMetrics().heightPixels);
                        float[] center = new float[]{stickerView.getSavedStickerBitmap().getWidth() / 2.0F, stickerView.getSavedStickerBitmap().getHeight() / 2.0F};
                        matrix.mapPoints(center);
                        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
                        stickerView.setMatix(matrix);
                        stickerView.setBitmapAlpha(100);
                        stickerView.setViewSelected(true);
                        overlay.currentSticker = stickerView;
                    }
                }
            } else {
                try {
                    // Crop (12), stretch (999) and clone (21) leave their output in the app file
                    // named temp. If that file can't be opened, currentBitmap keeps its value and
                    // that unchanged bitmap is pushed.
                    FileInputStream stream = this.openFileInput("temp");
                    this.currentBitmap = BitmapFactory.decodeStream(stream);
                    stream.close();
                } catch (FileNotFoundException notFound) {
                    notFound.printStackTrace();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }

                this.pushHistory(this.currentBitmap);
            }
        } else if (this.finishOnExit && request != 835 && request != 8228) {
            this.finish();
        }

        if (request == 256) {
            this.resultHelper = new ResultHelper(this);
        }

    }

    /**
     * Maps a tap in the four-column tools grid to a tool by its position, so the order of
     * toolItems in initEditor must match this switch. Any index but 0 closes the open tools card
     * and clears the menu selection first, while crop at 0 leaves both as they are.
     */
    public class ToolIndexListener implements ToolAdapter.ItemClickListener {
        @Override
        public void onItemClick(int index) {
            if (index != 0 && toolsCard.getVisibility() == View.VISIBLE) {
                FileUtils.hideView(toolsCard);
                menuAdapter.clearSelection();
            }

            switch (index) {
                case 0:
                    presenter.view.openCrop();
                    break;
                case 1:
                    presenter.view.showFreeCrop();
                    break;
                case 2:
                    presenter.view.showDispersion();
                    break;
                case 3:
                    presenter.view.showClone();
                    break;
                case 4:
                    presenter.view.showStretch();
                    break;
                case 5:
                    presenter.view.showMotion();
                    break;
                case 6:
                    presenter.view.showAdjust();
                    break;
                case 7:
                    presenter.view.showEnhance();
                    break;
                case 8:
                    presenter.view.showTiltShift();
                    break;
                case 9:
                    presenter.view.showPerspective();
                    break;
                case 10:
                    presenter.view.showResizeDialog();
                    break;
                case 11:
                    presenter.view.showRotate();
                    break;
                case 12:
                    presenter.view.showBorderBitmap();
                    break;
            }

        }
    }

    /**
     * Picks the tool by comparing the tapped item's title with string resources in turn, so the
     * first match wins and an item whose title matches none of them does nothing. Every item
     * except Tools first hides an open tools card and shows the loading dialog.
     */
    public class MenuItemClickListener implements ToolAdapter.ItemClickListener {
        @Override
        public void onItemClick(int position) {
            ToolItem item = EditActivity.this.menuItems.get(position);
            String title = item.title;
            int icon = item.icon;
            if (!title.equals(getResources().getString(R.string.tools))) {
                if (EditActivity.this.toolsCard.getVisibility() == View.VISIBLE) {
                    FileUtils.hideView(EditActivity.this.toolsCard);
                    EditActivity.this.menuAdapter.clearSelection();
                }

                showLoading();
            }

            // Tools toggles the card: it is hidden if shown, otherwise shown with a 700 ms zoom-in
            // from the left.
            if (title.equals(EditActivity.this.getString(R.string.tools))) {
                if (EditActivity.this.toolsCard.getVisibility() == View.VISIBLE) {
                    FileUtils.hideView(EditActivity.this.toolsCard);
                } else {
                    YoYo.with(Techniques.ZoomInLeft).duration(700L).playOn(EditActivity.this.toolsCard);

                    EditActivity.this.toolsCard.setVisibility(View.VISIBLE);
                }
            } else if (title.equals(EditActivity.this.getString(R.string.effect))) {
                EditActivity.this.presenter.view.showEffect();
            } else if (title.equals(EditActivity.this.getString(R.string.beauty))) {
                EditActivity.this.presenter.view.showVelneVia();
            } else if (title.equals(EditActivity.this.getString(R.string.sticker))) {
                EditActivity.this.presenter.view.showStickerTool();
            } else if (title.equals(EditActivity.this.getString(R.string.text))) {
                EditActivity.this.presenter.view.showTextTool();
            } else if (title.equals(EditActivity.this.getString(R.string.add_photo))) {
                EditActivity.this.presenter.view.showAddPhoto();
            } else if (title.equals(EditActivity.this.getString(R.string.fit))) {
                EditActivity.this.presenter.view.showFit();
            } else if (title.equals(EditActivity.this.getString(R.string.brush))) {
                EditActivity.this.presenter.view.showBrush();
            } else if (icon == R.drawable.ic_border_bitmap) {
                EditActivity.this.showBorderBitmap();
            } else if (title.equals(EditActivity.this.getString(R.string.border))) {
                EditActivity.this.presenter.view.showBorder();
            } else if (title.equals(EditActivity.this.getString(R.string.mask))) {
                EditActivity.this.presenter.view.showMask();
            } else if (title.equals(EditActivity.this.getString(R.string.draw))) {
                EditActivity.this.presenter.view.showDraw();
            } else if (title.equals(EditActivity.this.getString(R.string.frame))) {
                EditActivity.this.presenter.view.showFrame();
            } else if (title.equals(EditActivity.this.getString(R.string.callout))) {
                EditActivity.this.presenter.view.showCallout();
            } else if (title.equals(EditActivity.this.getString(R.string.backgroud_lable))) {
                EditActivity.this.showBackground();
            } else if (title.equals(EditActivity.this.getString(R.string.adjust))) {
                EditActivity.this.showAdjust();
            } else if (title.equals(EditActivity.this.getString(R.string.crop))) {
                EditActivity.this.presenter.view.openCrop();
            } else if (title.equals(EditActivity.this.getString(R.string.color_splash_lable))) {
                EditActivity.this.showColorSplash();
            } else if (title.equals(EditActivity.this.getString(R.string.overlay_lable))) {
                EditActivity.this.showOverlay();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.overlay_list_lable))) {
                EditActivity.this.showOverlay2();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.crop))) {
                EditActivity.this.openCrop();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.free_crop))) {
                EditActivity.this.showFreeCrop();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.dispersion))) {
                EditActivity.this.showDispersion();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.clone))) {
                EditActivity.this.showClone();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.stretch))) {
                EditActivity.this.showStretch();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.motion))) {
                EditActivity.this.showMotion();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.adjust))) {
                EditActivity.this.showAdjust();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.enhance))) {
                EditActivity.this.showEnhance();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.tilt_shift))) {
                EditActivity.this.showTiltShift();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.perspective))) {
                EditActivity.this.showPerspective();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.resize))) {
                EditActivity.this.showResizeDialog();
            } else if (title.equals(EditActivity.this.getResources().getString(R.string.rotate))) {
                EditActivity.this.showRotate();
            }

        }
    }

    /**
     * onPreExecute fixes the file name and path on the UI thread. doInBackground writes
     * currentBitmap there as a PNG. onPostExecute, back on the UI thread, starts a media scan and
     * shows an interstitial. After the interstitial, a successful save opens the share screen and
     * closes the editor.
     */
    public class SaveBitmapTask extends AsyncTask {
        public String filePath;
        public String fileName;

        @Override
        public Object doInBackground(Object[] params) {
            Bitmap bitmap = EditActivity.this.currentBitmap;
            // This is the same folder onPreExecute used to build filePath. It is created, parents
            // included, if it is missing.
            String folder = FolderPaths.ROOT_DIR + "/" + EditActivity.this.getString(R.string.save_folder);
            String name = this.fileName;
            // PNG is lossless, so the quality of 100 passed below has no effect on the output.
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            boolean saved = false;
            File directory = new File(folder);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            try (FileOutputStream stream = new FileOutputStream(folder + "/" + name)) {
                // compress returns false when a write fails, for example on a full disk.
                boolean written = bitmap.compress(format, 100, stream);
                stream.flush();
                stream.close();
                saved = written;
            } catch (FileNotFoundException notFound) {
                notFound.printStackTrace();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }

            // Returned boxed as Boolean. It is false after any exception or a failed compress.
            return saved;
        }

        @Override
        public void onPostExecute(Object result) {
            Boolean saved = (Boolean) result;
            EditActivity.this.hideLoading();
            // The scan is started whatever the outcome of the write.
            EditActivity.this.new MediaScanHelper(EditActivity.this, new File(this.filePath), "image/png");

            // Navigation waits for the interstitial's callback. On failure the editor stays open
            // and shows a toast.
            AdManager.showInterstitial(EditActivity.this, () -> {
                if (saved) {
                    Intent intent = new Intent(EditActivity.this, ShareActivity.class);
                    if (this.filePath != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_CHOOSE", this.filePath);
                        intent.putExtras(bundle);
                        EditActivity.this.startActivity(intent);
                        EditActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }

                    EditActivity.this.finish();
                } else {
                    Toast.makeText(EditActivity.this, "Cannot save this photo", Toast.LENGTH_SHORT).show();
                }

            });
        }

        @Override
        public void onPreExecute() {
            EditActivity.this.showLoading();
            // fileName and filePath are fixed here, before the background write starts, so
            // onPostExecute can use the same path.
            this.fileName = System.currentTimeMillis() + ".png";
            this.filePath = FolderPaths.ROOT_DIR + "/" + EditActivity.this.getString(R.string.save_folder) + "/" + this.fileName;
        }
    }

    /**
     * Connects to the media scanner when constructed. Once connected, it asks for the file to be
     * scanned with the given MIME type and disconnects when the scan callback fires.
     */
    public final class MediaScanHelper implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        public MediaScanHelper(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.connection = new MediaScannerConnection(context, this);
            this.connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(EditActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, (path, uri) -> {
                this.connection.disconnect();
            });
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }
}
