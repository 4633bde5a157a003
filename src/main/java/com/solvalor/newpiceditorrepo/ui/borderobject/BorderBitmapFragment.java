/*
 * Draws an outline around a photo. initControl creates a BorderBitmapView, copies the source
 * bitmap on a background task and hands the copy to the view. It waits to add the view until the
 * bottom panel has been laid out, so the free height is known. The hardness seek bar sets the
 * stroke width, and either the colour picker or the horizontal swatch list sets the fill colour.
 * Next runs the view's final bitmap through FileUtils.processBitmap, pushes it to EditActivity's
 * history and closes the fragment.
 */
package com.solvalor.newpiceditorrepo.ui.borderobject;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.ui.borderobject.BorderBitmapView;

import app.common.core.task.async.AsyncTask;
import app.photo.editor.adapter.ColorAdapter;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import app.photo.editor.model.ColorItem;

import common.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class BorderBitmapFragment extends BaseFragment<Object, Object> {
    @BindView(R.id.seekBarHardness)
    public SeekBar seekBarHardness;
    @BindView(R.id.seekBarHardness1)
    public SeekBar seekBarHardness1;
    @BindView(R.id.seekBarHardness2)
    public SeekBar seekBarHardness2;
    @BindView(R.id.llBottom)
    public RelativeLayout llBottom;
    @BindView(R.id.rootImage)
    public RelativeLayout rootImage;
    @BindView(R.id.textHardness)
    public TextView textHardness;
    @BindView(R.id.textHardness1)
    public TextView textHardness1;
    @BindView(R.id.textHardness2)
    public TextView textHardness2;
    @BindView(R.id.btnPickerColor)
    public ImageButton btnPickerColor;
    @BindView(R.id.reColor)
    public RecyclerView reColor;
    /**
     * Source photo; read by the BorderBitmapView constructor and by BitmapTask, so it has to be
     * set before initControl runs.
     */
    public Bitmap bitmap;
    public int screenWidth;
    public BorderBitmapView borderView;
    public int screenHeight;
    /**
     * Extra pixels taken off the view's height on top of the fixed 10dp margin; 0 here.
     */
    public int offset = 0;
    public long lastTouchTime;
    /**
     * Starting progress of the hardness bar; stroke width is progress / 2.5, so 35 gives 14.
     */
    public int defaultHardness = 35;

    public BorderBitmapFragment() {
    }

    @Override
    public ToolbarConfig getToolbarConfig() {
        return null;
    }

    @Override
    public FragmentOptions getFragmentOptions() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_border_bitmap;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initControl() {
        FileUtils.styleSeekBar(getActivity(), seekBarHardness);
        seekBarHardness.setOnSeekBarChangeListener(hardnessListener);
        seekBarHardness1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekBarHardness2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The view is created before the task starts, so borderView is assigned before
        // onPostExecute calls setBitmap on it.
        borderView = new BorderBitmapView(getActivity(), bitmap);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        new BitmapTask().execute();
        // llBottom has no height until it has been laid out, so sizing waits for a global layout
        // pass. The listener removes itself first, so it runs once and borderView is added to
        // rootImage only once.
        llBottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists from API 16 (Jelly Bean); older releases
                // only offer removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    llBottom.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    llBottom.getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                // Available height = screen height - panel height - (10dp + offset) - toolbar
                // height. For example, at density 2: 1920 - 300 - (20 + 0) - 112 = 1488; the
                // result is truncated to int.
                float offset = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()) + BorderBitmapFragment.this.offset;
                float height_toolbar = getResources().getDimension(R.dimen.height_toolbar);
                borderView.setHeightScreen((int) (screenHeight - llBottom.getHeight() - offset - height_toolbar));
                borderView.setWidthScreen(screenWidth);
                rootImage.addView(borderView);
                // The stroke is set directly because setProgress below is not a user change, and
                // hardnessListener ignores changes that are not from the user.
                borderView.setStrokeWidth(defaultHardness / 2.5f);
                seekBarHardness.setProgress(defaultHardness);
                textHardness.setText(String.valueOf(defaultHardness));
            }
        });
        btnPickerColor.setOnClickListener(v -> {
            ColorPickerDialogBuilder pick = ColorPickerDialogBuilder.with(getContext());
            pick.setTitle("Color Picker");
            pick.initialColor(Color.WHITE);
            pick.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            pick.density(12);
            // The live selection callback does nothing; the colour reaches the view only on OK,
            // and only when borderView is non-null.
            pick.setOnColorSelectedListener(colorInt -> {

            });
            pick.setPositiveButton("OK", (dialog, selectedColor, allColors) -> {
                if (borderView != null)
                    borderView.setColorFill(selectedColor);
            });
            pick.setNegativeButton("Cancel", (dialog, which) -> {
            });
            pick.build().show();
        });
        // One ColorItem is made for each entry of list_colors, with only the first marked
        // selected. Each entry must be a string Color.parseColor accepts, or tapping it throws
        // IllegalArgumentException.
        List<ColorItem> list = new ArrayList<>();
        for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
            String color = getResources().getStringArray(R.array.list_colors)[i];
            list.add(new ColorItem(color, i == 0));
        }
        ColorAdapter adapter = new ColorAdapter(list);
        // A tap fills with the tapped colour and moves the adapter's selection mark to that
        // position.
        adapter.onItemClick = position -> {
            if (borderView != null) {
                String color = list.get(position).value;
                borderView.setColorFill(Color.parseColor(color));
                adapter.select(position);
            }
        };
        reColor.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        reColor.setAdapter(adapter);
    }

    public SeekBar.OnSeekBarChangeListener hardnessListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags change the stroke; for example, progress 50 gives 50 / 2.5 = 20.
            if (fromUser) {
                borderView.setStrokeWidth(progress / 2.5f);
                textHardness.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Records the time a drag on the hardness bar starts.
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            seekBar.getProgress();
        }
    };


    @Override
    public void initData() {

    }

    @OnClick({R.id.btnCancelCrop1, R.id.btnNext})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnCancelCrop1:
                onBack();
                break;
            case R.id.btnNext:
                if (FileUtils.canSaveImage(getActivity())) {
                    // processBitmap is applied before the bitmap enters history, so the history
                    // entry holds the processed result.
                    Bitmap result = FileUtils.processBitmap(borderView.getFinalBitmap());

                    ((EditActivity) getActivity()).pushHistory(result);
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the bitmap copy through doInBackground and hands the result to borderView in
     * onPostExecute.
     */
    public class BitmapTask extends AsyncTask<Integer, Void, Bitmap> {
        // Copies the source within its bounds for the outline view.
        @Override
        public Bitmap doInBackground(Integer[] objects) {
            RectF rectF = new RectF();
            rectF.left = 0;
            rectF.top = 0;
            // The rectangle spans the whole bitmap, so the copy keeps the source's full width and
            // height.
            rectF.bottom = bitmap.getHeight();
            rectF.right = bitmap.getWidth();
            return Bitmap.createBitmap(bitmap, (int) rectF.left, (int) rectF.top, (int) rectF.width(), (int) rectF.height());
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            borderView.setBitmap(bitmap);
        }
    }
}
