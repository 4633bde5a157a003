/*
 * Runs a brush-style image deform screen: onCreate decodes the private file "temp", scales it with
 * EditActivity.scaleBitmap and shows it in an ImageHandleGLSurfaceView. Once the GL surface
 * exists, a CGEDeformFilterWrapper sized from the bitmap is created on the GL thread and attached
 * to the view's image handler. StretchTouchListener turns drags into deform steps, while the tool
 * menu, the two seek bars and the undo, redo and grid buttons change mode, radius and strength or
 * queue tasks on the same view. Done hands the rendered result to SaveBitmapCallback, and onPause
 * releases the filter and the handler.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdSize;
import com.solvalor.newpiceditorrepo.custom.ImageHandleGLSurfaceView;
import com.solvalor.newpiceditorrepo.ui.beauty.controls.StartPointSeekBar;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.ads.core.banner.loader.AdSettings;
import app.ads.core.banner.loader.BannerAdLoader;
import helpers.MathUtils;
import app.photo.editor.adapter.MenuAdapter;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.photo.editor.model.ToolMenuItem;
import app.photo.editor.ui.stretch.RedoTask;
import app.photo.editor.ui.stretch.SaveBitmapCallback;
import app.photo.editor.ui.stretch.StretchMenuListener;
import app.photo.editor.ui.stretch.StretchSeekBarListener;
import app.photo.editor.ui.stretch.ToggleGridTask;
import app.photo.editor.ui.stretch.UndoTask;
import common.utils.AppUtils;

import beauty.shop.snowfall.photo.frames.R;

import util.view.toast.ToastHelper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.wysaid.nativePort.CGEDeformFilterWrapper;
import org.wysaid.nativePort.CGEImageHandler;
import org.wysaid.view.ImageGLSurfaceView;

public class StretchActivity extends BaseActivity {

    public MenuAdapter menuAdapter;
    public List<ToolMenuItem> menuItems;
    public MenuAdapter.OnItemSelectedListener menuListener;
    public RecyclerView menuRecycler;
    /**
     * The stretchMode field starts at Forward, the same tool as the first menu entry selected in
     * onCreate.
     */
    public enum StretchMode {
        Restore,
        Forward,
        Bloat,
        Wrinkle
    }

    public ImageButton demoButton, doneButton, cancelButton, redoButton, undoButton, gridButton;
    public ProgressBar saveProgress;

    public Bitmap bitmap;
    public ImageHandleGLSurfaceView imageView;
    public SeekBar stretchSeekBar;
    public LinearLayout footer, restoreFooter;
    public ImageView demoImage;
    /**
     * Created on the GL thread once the surface exists and set back to null in onPause; while it
     * is null, StretchTouchListener ignores touches.
     */
    public CGEDeformFilterWrapper deformFilter;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public StartPointSeekBar pointSeekBar;
    public RelativeLayout rootLayout;
    public View undoMask, redoMask;

    /**
     * Brush settings: pointSeekBar rewrites radius when mode is 1 and strength when mode is 2, and
     * mode 3 makes StretchTouchListener ignore touches.
     */
    public float radius = 70f;
    public float strength = 0.1f;
    public int mode = 1;

    /**
     * Set true by StretchTouchListener on touch down.
     */
    public boolean touching = false;
    public boolean showGrid = false;

    public StretchMode stretchMode = StretchMode.Forward;

    public View.OnTouchListener touchListener = new StretchTouchListener(this);

    /**
     * Shows the undo and redo masks when no step is available to undo or redo.
     */
    public static void updateUndoRedoMasks(StretchActivity activity) {
        // Reads deformFilter with no null check, so it may only be called while the filter exists;
        // StretchTouchListener calls it 200 ms after each stroke ends.
        if (activity.deformFilter.canUndo()) {
            activity.undoMask.setVisibility(View.INVISIBLE);
        } else {
            activity.undoMask.setVisibility(View.VISIBLE);
        }
        if (activity.deformFilter.canRedo()) {
            activity.redoMask.setVisibility(View.INVISIBLE);
        } else {
            activity.redoMask.setVisibility(View.VISIBLE);
        }
    }

    public boolean hasChanged = false;

    /**
     * Request code 1 is the value onActivityResult matches on.
     */
    public void galleryBtnClicked(View v) {
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        startActivityForResult(gallery, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    InputStream stream = getContentResolver().openInputStream(data.getData());

                    Bitmap decoded = BitmapFactory.decodeStream(stream);
                    stream.close();
                    int newWidth = decoded.getWidth();
                    int newHeight = decoded.getHeight();

                    // Scales the image so its longer side is at most 2048: a 4096 by 3072 image
                    // gives scale max(2.0, 1.5) = 2.0 and becomes 2048 by 1536, and images already
                    // within 2048 keep their size.
                    float scale = Math.max(newWidth / 2048.0f, newHeight / 2048.0f);

                    if (scale > 1.0f) {
                        newWidth = (int) (newWidth / scale);
                        newHeight = (int) (newHeight / scale);

                        decoded = Bitmap.createScaledBitmap(decoded, newWidth, newHeight, false);
                    }
                    bitmap = decoded;

                    imageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    // Any failure to open the stream or decode it lands here, including a null
                    // decoded bitmap whose getWidth throws, and an error toast is shown.
                    e.printStackTrace();
                    // ToastHelper keeps one shared toast tied to a weak reference, and a new toast
                    // is made only when that reference is unset or points to another context, so
                    // repeated errors reuse the same toast.
                    if (ToastHelper.contextRef == null || ToastHelper.contextRef.get() != this) {
                        ToastHelper.contextRef = new WeakReference<>(this);
                        ToastHelper.toast = Toast.makeText(ToastHelper.contextRef.get(), "", Toast.LENGTH_LONG);
                        ToastHelper.toast.setDuration(Toast.LENGTH_LONG);
                    }
                    if (ToastHelper.contextRef.get() != null) {
                        if (ToastHelper.toast != null) {
                            ToastHelper.toast.setText("Error: Can not open image");
                            ToastHelper.toast.show();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stretch);

        seekBarListener = new StretchSeekBarListener(this);

        // Without a readable "temp" file the screen closes at once with a fade, and the rest of
        // setup is skipped.
        try {
            FileInputStream fis = openFileInput("temp");
            Bitmap bitmapSrc;
            try {
                bitmapSrc = BitmapFactory.decodeStream(fis);
            } finally {
                fis.close();
            }
            bitmap = EditActivity.scaleBitmap(bitmapSrc);
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            return;
        }
        imageView = (ImageHandleGLSurfaceView) findViewById(R.id.mainImageView);
        stretchSeekBar = (SeekBar) findViewById(R.id.seekBarStretch);

        pointSeekBar = (StartPointSeekBar) findViewById(R.id.seekBarPoint);
        pointSeekBar.setProgress(0.0);

        menuRecycler = findViewById(R.id.rcvMenu);

        gridButton = (ImageButton) findViewById(R.id.gridBtn);
        doneButton = (ImageButton) findViewById(R.id.buttonDone);
        cancelButton = (ImageButton) findViewById(R.id.buttonCancelStretch);
        undoButton = (ImageButton) findViewById(R.id.btnUndo);
        redoButton = (ImageButton) findViewById(R.id.btnRedo);
        demoButton = (ImageButton) findViewById(R.id.btnDemo);
        rootLayout = (RelativeLayout) findViewById(R.id.layout);
        footer = (LinearLayout) findViewById(R.id.supportFooter);
        restoreFooter = (LinearLayout) findViewById(R.id.supportFooter2);
        saveProgress = findViewById(R.id.progressSave);
        demoImage = (ImageView) findViewById(R.id.imvDemo);
        demoImage.setImageBitmap(bitmap);
        undoMask = findViewById(R.id.maskUndo);
        redoMask = findViewById(R.id.maskRedo);

        // Runs when the GL surface is created: it sets the bitmap and builds a new deform filter,
        // replacing one released in onPause.
        imageView.setSurfaceCreatedCallback(new ImageGLSurfaceView.OnSurfaceCreatedCallback() {
            @Override
            public void surfaceCreated() {
                imageView.setImageBitmap(bitmap);

                // The filter setup itself has to run on the OpenGL thread.
                imageView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        int surfaceWidth = bitmap.getWidth();
                        int surfaceHeight = bitmap.getHeight();
                        float maxSize = 1280.0f;
                        // Fits the filter within 1280 on both sides: a 2560 by 1440 bitmap gives
                        // min(0.5, 0.889) = 0.5 and a 1280 by 720 filter, while smaller bitmaps
                        // keep their size because a scale of 1 or more is not applied.
                        float scale = Math.min(maxSize / surfaceWidth, maxSize / surfaceHeight);

                        if (scale < 1.0f) {
                            surfaceWidth = (int) (surfaceWidth * scale);
                            surfaceHeight = (int) (surfaceHeight * scale);
                        }

                        deformFilter = CGEDeformFilterWrapper.create(surfaceWidth, surfaceHeight, 10.0f);

                        // If creation fails, deformFilter stays null, no filter is attached and
                        // touches are ignored.
                        if (deformFilter == null) {
                            return;
                        }

                        // Keeps up to 200 deform steps for undo.
                        deformFilter.setUndoSteps(200);

                        CGEImageHandler handler = imageView.getImageHandler();
                        handler.setFilterWithAddres(deformFilter.getNativeAddress());
                        handler.processFilters();
                        // bringToFront changes the view hierarchy, so it is posted to the UI
                        // thread instead of running on the GL thread.
                        demoImage.post(new Runnable() {
                            @Override
                            public void run() {
                                demoImage.bringToFront();
                            }
                        });
                    }
                });
            }
        });
        imageView.setDisplayMode(ImageGLSurfaceView.DisplayMode.DISPLAY_ASPECT_FIT);
        // The listener is attached before setProgress(50), so StretchSeekBarListener is called for
        // that starting value if it differs from the current progress.
        stretchSeekBar.setOnSeekBarChangeListener(seekBarListener);
        stretchSeekBar.setProgress(50);

        // Only the main footer is visible at start.
        restoreFooter.setVisibility(View.INVISIBLE);
        imageView.setOnTouchListener(touchListener);

        menuListener = new StretchMenuListener(this);

        // Five columns hold the five menu entries below in one row, in the order forward, bloat,
        // wrinkle, radius, restore.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5, RecyclerView.VERTICAL, false);
        menuRecycler.setLayoutManager(gridLayoutManager);
        menuRecycler.setHasFixedSize(true);
        menuItems = new ArrayList<>();
        menuItems.add(new ToolMenuItem(R.drawable.ic_stretch_foward, R.drawable.ic_stretch_foward_active, getString(R.string.forward)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_stretch_bloat, R.drawable.ic_stretch_bloat_active,  getString(R.string.bloat)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_wrinkle, R.drawable.ic_wrinkle_active,  getString(R.string.wrinkle)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_radius, R.drawable.ic_radius_active,  getString(R.string.radius)));
        menuItems.add(new ToolMenuItem(R.drawable.ic_stretch_restore, R.drawable.ic_stretch_restore_active,  getString(R.string.restore)));
        menuAdapter = new MenuAdapter(menuItems, this);
        menuAdapter.listener = menuListener;
        menuRecycler.setAdapter(menuAdapter);
        // Selects the forward entry, which matches the default stretchMode.
        menuAdapter.selectItem(0);
        // Grid, redo and undo are queued on imageView as task objects that are given this
        // activity.
        gridButton.setOnClickListener(view -> imageView.queueAction(true, new ToggleGridTask(this)));
        redoButton.setOnClickListener(view -> imageView.queueAction(true, new RedoTask(this)));

        undoButton.setOnClickListener(view -> imageView.queueAction(true, new UndoTask(this)));

        // Done is hidden and the progress bar shown before the result is requested, so the save
        // cannot be started twice while the bitmap is being produced; SaveBitmapCallback receives
        // the result.
        doneButton.setOnClickListener(view -> {
            doneButton.setVisibility(View.INVISIBLE);
            saveProgress.setVisibility(View.VISIBLE);
            SaveBitmapCallback saveCallback = new SaveBitmapCallback(this);
            imageView.getResultBitmap(saveCallback);
        });

        cancelButton.setOnClickListener(view -> closeScreen());

        // While the button is held the GL view is hidden, leaving demoImage, which holds the
        // bitmap as loaded in onCreate, on view; returning true keeps the up event coming to this
        // listener.
        demoButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        imageView.setVisibility(View.INVISIBLE);
                        break;
                    case MotionEvent.ACTION_UP:
                        imageView.setVisibility(View.VISIBLE);
                        break;
                }
                return true;
            }
        });

        pointSeekBar.setOnSeekBarChangeListener(new StartPointSeekBar.ProgressListener() {
            @Override
            public void onStartTrackingTouch(StartPointSeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(StartPointSeekBar seekBar, long progress) {
                if(mode == 1) {
                    // Progress is shifted by 50 before MathUtils.scaleValue, so -50 is passed as 0
                    // and 50 as 100; any mode other than 1 or 2 leaves both values unchanged.
                    radius = MathUtils.scaleValue((int)(progress + 50), 150.0f, 100.0f, 0.0f);
                } else if(mode == 2) {
                    strength = MathUtils.scaleValue((int) (progress + 50), 0.88f, 100.0f, 0.02f);
                }
            }

            @Override
            public void onStopTrackingTouch(StartPointSeekBar seekBar) {

            }
        });

        // Ads load only when AppUtils.isShowAds() allows them, and the banner container gets its
        // height before the banner is loaded into it.
        if (AppUtils.isShowAds()) {
        View viewAds = findViewById(R.id.fml_stretch_sponsored);
        viewAds.getLayoutParams().height = AdSize.g_4.a(this);
            BannerAdLoader.loadBanner(this, findViewById(R.id.fml_stretch_sponsored), 4, AdSettings.getInstance().getBannerConfig(this), false );

        }
    }

    @Override
    public void initEditor() {

    }

    @Override
    public void onResume() {
        super.onResume();

        imageView.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing the filter and nulling the field stops StretchTouchListener from queueing more
        // deform work until the surface callback builds a new filter.
        if(deformFilter != null) {
            deformFilter.release(false);
            deformFilter = null;
        }

        // The handler is released only if it exists, and before the GL view itself is paused.
        if (imageView.getImageHandler() != null) {
            imageView.release();
        }

        imageView.onPause();
    }

    @Override
    public ToolbarConfig getPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stretch;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public FragmentOptions getView() {
        return null;
    }
}
