package com.solvalor.newpiceditorrepo.ui.cut;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import beauty.shop.snowfall.photo.frames.R;

import photo.editor.app.listener.ControlPanel;
import photo.editor.app.listener.UndoStateListener;
import app.cut.tool.BackClickListener;
import app.cut.tool.BlurFragment;
import app.cut.tool.BlurToolListener;
import app.cut.tool.CutViewListener;
import app.cut.tool.EraserFragment;
import app.cut.tool.EraserToolListener;
import app.cut.tool.LayoutReadyListener;
import app.cut.tool.RedoClickListener;
import app.cut.tool.SaveClickListener;
import app.cut.tool.UndoClickListener;
import app.editor.view.BrushView;
import app.editor.view.MaskView;
import app.editor.overlay.StickerView;
import photo.editor.app.util.TabIcons;
import common.utils.AppUtils;
import common.utils.FileUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Screen for cutting the image.
 * <p>
 * To display the feature of erase and blur tool, it uses MaskView and BrushView.
 */
public class CutActivity extends AppCompatActivity implements BrushView.BrushListener, UndoStateListener {

    // Variable to handle state of matrix
    public static Matrix drawMatrix = new Matrix();

    // Value of the "from" extra. If 999, a path of points is passed in with the Intent
    public int fromSource;

    // Bitmap loaded from the temp file or from the given path
    public Bitmap originalBitmap;

    // Image cropped by path, this is the Bitmap used to apply blur tool
    public Bitmap cropBitmap;

    // Offset of the points passed in with the Intent
    public int boundLeft, boundTop;

    // Preview of the brush displayed at the center of screen
    public ImageView copiedImageView;

    // BrushView is view to visualize the feature of blur tool.
    public BrushView brushView;

    // MaskView is view to visualize the feature of erase tool.
    public MaskView maskView;

    // Main container of the screen
    public RelativeLayout container;

    // Detailed structure of image view
    //@formatter:off
    public double aspectRatio;
    public int imageWidth, imageHeight;
    public int screenWidth, screenHeight;
    public float translateX, translateY;
    public float scale;

    // Buttons on header of screen
    public ImageButton backButton, saveButton;
    public ImageButton undoButton, redoButton;
    public LinearLayout applyHeader;

    public MaskView.Listener eraserChangeListener;

    public Path boundPath;

    public boolean blurModeActive = false;
    public boolean brushModeActive = false;
    public boolean maskDirty = false;
    //@formatter:on

    public String savedPath;
    public boolean isTopLevel = true;
    public boolean pendingDraw = true;

    public int[] selectedTabIcons = TabIcons.SELECTED;
    public int[] unselectedTabIcons = TabIcons.UNSELECTED;

    public TabLayout tabLayout;
    public EraserFragment eraserFragment;
    public BlurFragment blurFragment;

    public EraserFragment.EraserListener eraserListener;
    public BlurFragment.BlurListener blurListener;
    public ControlPanel controlPanel;
    public View maskUndoView;
    public View maskRedoView;

    /**
     * Found the rotate degree from EXIF data of saved image.
     *
     * @param exifOrientation orientation data
     * @return rotate degree
     */
    public static int exifToDegrees(int exifOrientation) {
        // Only the three plain rotations turn the image; all other values, including the mirrored
        // ones and undefined, give 0.
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        }
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        }

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }


    // Copy of the original bitmap when the screen is opened with a path of points
    public static Bitmap cachedBitmap;
    public MaskView prebuiltMaskView;

    /**
     * Get the bitmap cropped by given path.
     *
     * @param srcBitmap original Bitmap, or null to use the original image of the activity
     * @param path      path to crop image
     * @return cropped bitmap, or the source bitmap when cropping fails
     */
    public static Bitmap cropByPath(CutActivity activity, Bitmap srcBitmap, Path path) {
        if (srcBitmap == null) {
            srcBitmap = activity.originalBitmap;
        }
        try {
            // create a region representing the path
            Region rgn = new Region();
            // Clipping to the bitmap bounds keeps the crop rectangle inside the bitmap; e.g. for a
            // 400x300 bitmap a path spanning (350,-20)-(500,100) crops (350,0)-(400,100), a 50x100
            // piece.
            rgn.setPath(path, new Region(0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight()));

            // get the bounding rectangle of the path
            Rect r = rgn.getBounds();
            // An empty path gives an empty rectangle, which createBitmap rejects, and no path
            // (nothing drawn yet) fails in setPath; the exception is swallowed and the uncropped
            // source is returned.
            srcBitmap = Bitmap.createBitmap(srcBitmap, r.left, r.top, r.width(), r.height());
        } catch (Exception e) {

        }
        return srcBitmap;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set content view of screen
        setContentView(R.layout.activity_cut);

        // Link the component of xml file with java code
        maskUndoView = this.findViewById(R.id.maskUndo);
        maskRedoView = this.findViewById(R.id.maskRedo);
        backButton = this.findViewById(R.id.btnBack);
        saveButton = this.findViewById(R.id.btnSave);
        container = this.findViewById(R.id.linear);
        copiedImageView = this.findViewById(R.id.copedImage);

        tabLayout = this.findViewById(R.id.tablayout_cut);
        applyHeader = this.findViewById(R.id.apply_header);
        undoButton = this.findViewById(R.id.btnUndo);
        redoButton = this.findViewById(R.id.btnRedo);

        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setOnClickListener(new UndoClickListener(this));
        redoButton.setOnClickListener(new RedoClickListener(this));
        applyHeader.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this));

        // Source(Data) to open activity depending on From page.
        fromSource = getIntent().getIntExtra("from", 0);
        // When no orientation can be read the bitmap is rotated by 0 degrees.
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        Bitmap bitmap;
        // -2 loads the image from the file path in the Intent; any other value reads the private
        // "temp" file.
        if (fromSource == -2) {
            String path = getIntent().getStringExtra("path");

            bitmap = BitmapFactory.decodeFile(path);

            ExifInterface ei = null;
            try {
                ei = new ExifInterface(path);
            } catch (IOException ignored) {
            }
            // Rotate by the EXIF orientation; if reading it fails, rotate by 0 instead
            Bitmap rotated = null;
            boolean rotateByExif = true;
            if (ei != null) {
                try {
                    orientation = ei.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    rotated = FileUtils.rotateBitmap(bitmap, 0);
                    rotateByExif = false;
                }
            }
            if (rotateByExif) {
                rotated = FileUtils.rotateBitmap(bitmap, exifToDegrees(orientation));
            }
            // Keep the decoded bitmap when rotation gives nothing
            if (rotated != null) {
                bitmap = rotated;
            }
        } else {
            FileInputStream inputStream = null;
            try {
                inputStream = openFileInput("temp");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            bitmap = BitmapFactory.decodeStream(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }

            // ExifInterface can only read from an InputStream from API 24 on, so older devices
            // keep the temp image unrotated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                ExifInterface ei = null;
                try (FileInputStream exifStream = openFileInput("temp")) {
                    ei = new ExifInterface(exifStream);
                } catch (IOException ignored) {
                }
                // Rotate by the EXIF orientation; if reading it fails, rotate by 0 instead
                Bitmap rotated = null;
                boolean rotateByExif = true;
                if (ei != null) {
                    try {
                        orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        rotated = FileUtils.rotateBitmap(bitmap, 0);
                        rotateByExif = false;
                    }
                }
                if (rotateByExif) {
                    rotated = FileUtils.rotateBitmap(bitmap, exifToDegrees(orientation));
                }
                // Keep the decoded bitmap when rotation gives nothing
                if (rotated != null) {
                    bitmap = rotated;
                }
            }
        }

        // Set the data of original image.
        this.originalBitmap = bitmap;
        imageWidth   = this.originalBitmap.getWidth();
        imageHeight  = this.originalBitmap.getHeight();
        aspectRatio  = (double)imageWidth / (double)imageHeight;
        screenWidth  = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        // If CutActivity is created with a path of points.
        if (fromSource == 999) {
            cropBitmap = originalBitmap;
            // The 999 source keeps its full size, so the points passed in the Intent are applied
            // to the unscaled bitmap.
            cachedBitmap = Bitmap.createBitmap(cropBitmap);
        } else {
            // Else, scale the image to the width of the screen.
            Toast.makeText(this, this.getResources().getString(R.string.toast_draw), Toast.LENGTH_SHORT).show();
            // Any source other than 999 is stretched to the screen width, keeping the aspect ratio
            // with the height truncated; e.g. 2000x1500 on a 1080-wide screen gives 1080x810.
            this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, screenWidth, (int) (screenWidth / aspectRatio), false);
        }
        imageWidth   = this.originalBitmap.getWidth();    // Update size of original image after scaling
        imageHeight  = this.originalBitmap.getHeight();   // Update size of original image after scaling
        // Must come after imageWidth and imageHeight are refreshed, because fitMatrix picks its
        // branch from the scaled size.
        fitMatrix();

        saveButton.setOnClickListener(new SaveClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));

        // These listeners must exist before setupTabs, which hands them to the new fragments;
        // created later, the fragments would keep null.
        eraserListener = new EraserToolListener(this);
        blurListener = new BlurToolListener(this);
        eraserChangeListener = new CutViewListener(this);
        setupTabs(tabLayout);
        tabLayout.setVisibility(View.GONE);
        findViewById(R.id.content).setVisibility(View.GONE);
        // If CutActivity is created with a path of points
        if (fromSource == 999) {
            // Get path data from Intent
            boundLeft = getIntent().getExtras().getInt("boundLeft");
            boundTop = getIntent().getExtras().getInt("boundTop");
            ArrayList points = getIntent().getExtras().getParcelableArrayList("points");

            Path path = new Path();
            for (int i = 0; i < points.size(); i++) {
                float x = ((Point) points.get(i)).x;
                float y = ((Point) points.get(i)).y;

                // The first point starts the outline and every later point adds a straight
                // segment; an empty list leaves the path empty.
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            Matrix translateMatrix = new Matrix();
            // Shifts the outline so that (boundLeft, boundTop) becomes the origin; e.g. a point
            // (120, 80) with bounds (100, 50) becomes (20, 30).
            translateMatrix.postTranslate(-boundLeft, -boundTop);
            this.boundPath = new Path();
            this.boundPath.addPath(path, translateMatrix);

            // Relies on setupTabs having run: it creates eraserFragment, and createMaskView casts
            // controlPanel to EraserFragment.
            replaceFragment(eraserFragment);
            // brushView is still null here, so this MaskView is built without a BrushView path.
            prebuiltMaskView = createMaskView(originalBitmap);
        }
        showBitmap(originalBitmap);
    }

    /**
     * If image height is bigger than screen height, scale the image and move it horizontally,
     * else only move the image.
     */
    public final void fitMatrix() {
        // drawMatrix is static and shared by every instance, so it is reset before being rebuilt.
        drawMatrix.reset();
        if (imageHeight > screenHeight) {
            // Scale comes before translate, so translateX is in screen pixels and is not scaled.
            drawMatrix.postScale(scale, scale);
            drawMatrix.postTranslate(translateX, 0.0F);
        } else if (fromSource == 999) {
            // Centers horizontally and vertically in the screen height minus 200; e.g. screen
            // 1080x1920 and image 800x1200 give a translation of (140, 260).
            drawMatrix.postTranslate((screenWidth - imageWidth) / 2.0F, (screenHeight - imageHeight - 200) / 2.0F);
        } else {
            drawMatrix.postTranslate(0.0F, translateY);
        }
    }

    /**
     * Draw the preview of the tool at the center of screen and save the new value.
     *
     * @param type  0 for size, otherwise hardness
     * @param value progress of the SeekBar
     */
    public static void showBrushPreview(CutActivity activity, int type, int value) {
        // Removed first so addToContainer can add it again on top; adding a view that still has a
        // parent throws.
        activity.container.removeView(activity.copiedImageView);
        Bitmap bitmap;
        Canvas c;


        //@formatter:off
        if (type == 0) {
            // Sizes below 5 are clamped, and the clamped value is what gets saved; the bitmap adds
            // 5 px of margin on each side, so value 3 gives a 15x15 bitmap with a 2.5 px radius.
            if (value < 5) value = 5;                                   // Control size of button at the center of screen
            bitmap = Bitmap.createBitmap(value + 10, value + 10, Bitmap.Config.ARGB_8888);
            c = new Canvas(bitmap);

            Paint paint = new Paint();
            paint.setStrokeWidth(5);
            paint.setStyle(Paint.Style.FILL);
            c.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, value / 2f, paint);
            activity.saveSetting(0, value);
        } else {
            // Worked example: value 40 gives hardness 20, then 70, softness 30 and shrinkRatio
            // 0.03; with a saved size of 50 the diameter is 100, the center 50 and the radius
            // 48.5.
            int hardness = value / 2;
            // Progress 0 or 1 is raised so the brush still has some hardness; both end up as
            // hardness 54 and are saved as 8.
            if (hardness < 1) hardness = 4;
            hardness += 50;
            int softness = 100 - hardness;
            float shrinkRatio = softness * 0.001f;                      // Control size of mask area.
            // Twice the saved size, which is 50 when never set, so the default preview is 100x100.
            int diameter = activity.readSetting(0) * 2;
            float center = diameter / 2;
            float radius = center - shrinkRatio * center;

            Bitmap circleBitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
            c = new Canvas(circleBitmap);
            Paint paint = new Paint();
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.FILL);
            c.drawCircle(center, center, radius, paint);

            bitmap = Bitmap.createBitmap(circleBitmap.getWidth(), circleBitmap.getHeight(), circleBitmap.getConfig());
            Canvas maskCanvas = new Canvas(bitmap);
            Path path = new Path();
            path.addCircle(center, center, radius, Path.Direction.CW);
            maskCanvas.drawBitmap(circleBitmap, 0f, 0f, null);

            // Blur the edge of the circle depending on the hardness
            int size = activity.readSetting(0);
            Paint blurPaint = new Paint();
            blurPaint.setAlpha(0);
            blurPaint.setAntiAlias(true);
            blurPaint.setStyle(Paint.Style.STROKE);
            blurPaint.setStrokeJoin(Paint.Join.ROUND);
            blurPaint.setStrokeCap(Paint.Cap.ROUND);
            float strokeWidth = size;
            blurPaint.setStrokeWidth(strokeWidth);
            // With DST_IN and an alpha of 0, the stroked ring clears the circle's pixels under it,
            // and the blur filter makes that clearing fade across the ring.
            blurPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            // Blur radius is softness * size * 0.009, e.g. 30 * 50 * 0.009 = 13.5 px; once
            // hardness reaches 100 (value 100 or more) no blur is applied.
            blurPaint.setMaskFilter(hardness < 100 && hardness > 0
                    ? hardness <= 0 ? new BlurMaskFilter(strokeWidth * 1.8f / 2f, BlurMaskFilter.Blur.NORMAL)
                    : new BlurMaskFilter(softness * size * 1.8f / 200f, BlurMaskFilter.Blur.NORMAL) : null);
            maskCanvas.drawPath(path, blurPaint);
            hardness -= 50;
            // Saved as twice the offset from 50, so an odd progress loses one: value 41 is stored
            // as 40.
            activity.saveSetting(1, hardness * 2);
        }
        //@formatter:on

        activity.copiedImageView.setImageBitmap(bitmap);
        activity.addToContainer(activity.copiedImageView);
    }

    public final void showBitmap(Bitmap bitmap) {
        container.removeAllViews();
        if (fromSource == 999) {
            // The 999 source ignores the bitmap argument and shows the MaskView built in onCreate.
            addToContainer(prebuiltMaskView);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
        } else {
            // Reset the brushView
            this.brushView = new BrushView(this, bitmap, this);
            addToContainer(this.brushView);
            // From here on, the blur tool and tab changes work on this bitmap.
            cropBitmap = bitmap;
        }

    }

    public final MaskView createMaskView(Bitmap srcBitMap) {
        Bitmap deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        Bitmap zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);

        StickerView stickerView = new StickerView(this, srcBitMap, null, deleteIcon, zoomIcon, null, null);
        // Create MaskView with StickerView, reusing the path of BrushView if there is one
        if (brushView != null) {
            // Passing the BrushView path lets the mask start from the outline already drawn.
            maskView = new MaskView(this, stickerView, brushView.getPath());
        } else
            maskView = new MaskView(this, stickerView);

        // The undo and redo views are set before the listeners, which may report undo state
        // through them.
        maskView.undoView = maskUndoView;
        maskView.redoView = maskRedoView;
        // Set the eraser and undo callbacks to CutActivity
        maskView.setOnEraserChange(eraserChangeListener);
        maskView.setOnUndoStateListener(this);
        maskView.getOnUndoClickListener();
        // Show the size and blur radius of MaskView on the SeekBars
        int size = (int) maskView.getSize();
        // The panel's view is made again each time the eraser tab comes back; it starts from these.
        ((EraserFragment) controlPanel).getArguments().putInt("size", size);
        SeekBar sizeSeekBar = ((EraserFragment) controlPanel).sizeSeekBar;
        // The seek bars are null until the fragment's view exists; fragment commits run later, so
        // the first call can find them missing.
        if (sizeSeekBar != null) {
            sizeSeekBar.setProgress(size);
        }
        int blurRadius = (int) maskView.getBlurRadius();
        ((EraserFragment) controlPanel).getArguments().putInt("hardness", blurRadius);
        SeekBar hardnessSeekBar = ((EraserFragment) controlPanel).hardnessSeekBar;
        if (hardnessSeekBar != null) {
            hardnessSeekBar.setProgress(blurRadius);
        }


        return maskView;
    }

    public void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Replaces the panel shown in R.id.content.
        ft.replace(R.id.content, fragment, null);
        ft.commit();
    }

    public final void addToContainer(View view) {
        // copiedImageView is laid over the current content; any other view replaces everything in
        // the container.
        if (view != copiedImageView)
            container.removeAllViews();
        container.addView(view);
    }

    public final int readSetting(int type) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        // Type 0 reads "size" and any other type reads "hardness"; both default to 50.
        return sharedPreferences.getInt(type == 0 ? "size" : "hardness", 50);
    }

    public final void saveSetting(int type, int value) {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(type == 0 ? "size" : "hardness", value);
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        drawMatrix.reset();

        // Either view may be null if its tab was never shown.
        if (brushView != null) {
            AppUtils.recycleBitmap(brushView.brushBitmap);
            AppUtils.recycleBitmap(brushView.maskBitmap);
        }
        if (maskView != null) {
            AppUtils.recycleBitmap(maskView.overlayBitmap);
            AppUtils.recycleBitmap(maskView.maskBitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // At the top level Back closes the screen; otherwise it restores the initial image and
        // hides the tools.
        if (isTopLevel) {
            finish();
        } else {
            fitMatrix();
            showBitmap(originalBitmap);
            isTopLevel = true;

            tabLayout.setVisibility(View.GONE);
            findViewById(R.id.content).setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            setupTabs(tabLayout);
        }
    }

    @Override
    public void onPathChanged(Path boundedPath) {
        // The outline is kept and the tools are shown, starting with the eraser.
        boundPath = boundedPath;
        isTopLevel = false;
        tabLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        onTabChanged(0);
    }

    public final void setupTabs(TabLayout tabLayout) {
        int size = readSetting(0);
        int hardness = readSetting(1);

        eraserFragment = new EraserFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        eraserFragment.setArguments(args);
        eraserFragment.listener = eraserListener;
        controlPanel = eraserFragment;

        blurFragment = new BlurFragment();
        blurFragment.blurListener = blurListener;

        // Run again from onBackPressed: the old listener goes, and tab 0 is selected before the new
        // one is added, so that it opens nothing yet.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.getTabAt(0).select();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.setIcon(selectedTabIcons[tab.getPosition()]);
                onTabChanged(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setIcon(unselectedTabIcons[tab.getPosition()]);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Icons are indexed by tab position, so each icon array needs an entry for every tab, and
        // tabs 0 and 1 must exist.
        for (int i = 0; i < unselectedTabIcons.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.custom_tab);
            }
        }
        tabLayout.getTabAt(0).setIcon(selectedTabIcons[0]);
        tabLayout.getTabAt(1).setIcon(unselectedTabIcons[1]);
    }

    private void onTabChanged(int position) {
        if (position == 0) {
            // Requires a BrushView, which showBitmap creates for any source other than 999.
            brushView.setStateBlur(false);
            container.removeView(brushView);
            createMaskView(cropBitmap);
            // The flags set by tab 1 were there to skip the seek bar moves of createMaskView.
            brushModeActive = maskDirty = blurModeActive = false;
            addToContainer(maskView);

            replaceFragment(eraserFragment);
        } else if (position == 1) {
            // Requires maskView, so tab 0 or the 999 source must have built it first.
            cropBitmap = maskView.getCropBitmap();
            brushView = new BrushView(this, cropBitmap, this);

            // boundPath is the outline drawn, or the one passed in by the 999 source.
            brushView.setPath(boundPath);

            brushView.setStateBlur(true);
            container.removeView(maskView);
            addToContainer(brushView);
            replaceFragment(blurFragment);
            brushModeActive = true;
            maskDirty = true;
            blurModeActive = true;
        }
    }

    @Override
    public void onBitmapReady(Bitmap maskBitmap) {
        // Save crops the cut-out image that the blur tool draws into.
        cropBitmap = maskBitmap;
    }

    @Override
    public void onUndoStateChanged(boolean hasUndoAction) {
        if (undoButton != null) {
            undoButton.setEnabled(hasUndoAction);
        }
    }

    @Override
    public void onRedoStateChanged(boolean hasRedoAction) {
        if (redoButton != null) {
            redoButton.setEnabled(hasRedoAction);
        }
    }

    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        cropBitmap = bitmap;
    }
}
