/*
 * Edits a two-layer border around a photo. initView wraps the bitmap in a BorderView fitted to the
 * space above the footer. initControl wires the outside/inside toggles, two colour pickers and
 * three seek bars to that view. The picker and seek-bar listener objects call back into the
 * BorderListener methods at the bottom, which push each value into borderView and mirror sizes in
 * the count labels. The outer and inner colours committed with OK are kept in fields so that a
 * cancelled picker can restore them. Apply casts the host to EditActivity and hands it
 * borderView's final bitmap.
 */
package com.solvalor.newpiceditorrepo.ui.border;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.BindView;
import butterknife.OnClick;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.viewCustom.BorderView;

import app.photo.editor.ui.border.BorderListener;
import app.photo.editor.ui.border.InnerCancelListener;
import app.photo.editor.ui.border.InnerColorChangeListener;
import app.photo.editor.ui.border.InnerColorSelectListener;
import app.photo.editor.ui.border.InnerSeekListener;
import app.photo.editor.ui.border.OuterCancelListener;
import app.photo.editor.ui.border.OuterColorChangeListener;
import app.photo.editor.ui.border.OuterColorSelectListener;
import app.photo.editor.ui.border.OuterSeekListener;
import app.photo.editor.ui.border.RadiusSeekListener;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;

import common.utils.FileUtils;

public class BorderFragment extends BaseFragment implements BorderListener {
    @BindView(R.id.buttonCancel)
    public ImageButton buttonCancel;
    @BindView(R.id.buttonApply)
    public ImageButton buttonApply;

    /**
     * Only the cancel and apply ids have a branch here; any other id routed to this method passes
     * through the switch with no effect.
     */
    @OnClick({R.id.buttonCancel, R.id.buttonApply, R.id.buttonOutside, R.id.buttonInside})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.buttonCancel:
                onBack();
                break;
            case R.id.buttonApply:
                // Type 12 hands the result back together with this fragment; other types replace the edited photo.
                if (type == 12) {
                    // canSaveImage gates both branches; when it fails nothing is handed back, only
                    // a toast is shown, and the fragment stays open.
                    if (FileUtils.canSaveImage(getActivity())) {
                        ((EditActivity) getActivity()).updatePhotoSticker(borderView.getBitmapFinal(), this);
                    } else {
                        Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (FileUtils.canSaveImage(getActivity())) {
                        ((EditActivity) getActivity()).pushHistory(borderView.getBitmapFinal());
                        // The fragment is removed only after the bitmap has been pushed, so the
                        // history entry exists before the editor closes.
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else {
                        Toast.makeText(getActivity(), "Don't save image!!!", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @BindView(R.id.layout)
    public LinearLayout rootView;

    @BindView(R.id.skbOuter)
    public SeekBar skbOuter;
    @BindView(R.id.tvOuterCount)
    public TextView tvOuterCount;
    @BindView(R.id.btnOuterPick)
    public Button btnOuterPick;
    @BindView(R.id.skbInner)
    public SeekBar skbInner;
    @BindView(R.id.tvInnerCount)
    public TextView tvInnerCount;
    @BindView(R.id.btnInnerPick)
    public Button btnInnerPick;
    @BindView(R.id.skbRadius)
    public SeekBar skbRadius;
    @BindView(R.id.tvRadiusCount)
    public TextView tvRadiusCount;
    @BindView(R.id.tvOuter)
    public TextView tvOuter;
    @BindView(R.id.tvInner)
    public TextView tvInner;
    /**
     * Source photo; initView passes it to BorderView and fitMatrix, so it has to be assigned
     * before the view is built.
     */
    public Bitmap bitmap;
    public BorderView borderView;
    /**
     * -1 while the outside toggle is selected and -2 for inside; the value is passed straight to
     * borderView.setMode.
     */
    public int mode = -1;
    @BindView(R.id.tvRadius)
    public TextView tvRadius;
    @BindView(R.id.supportFooter)
    public LinearLayout supportFooter;
    @BindView(R.id.buttonOutside)
    public LinearLayout buttonOutside;
    @BindView(R.id.buttonInside)
    public LinearLayout buttonInside;
    /**
     * Read only by the apply branch, where 12 selects the sticker hand-off instead of history.
     */
    public int type;

    public FragmentActivity activity;
    @BindView(R.id.fml_edit_sponsored)
    public FrameLayout fml_edit_sponsored;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");

        }
        activity = getActivity();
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
        return R.layout.fragment_border;
    }

    @Override
    public void initView() {
        // The 216dp footer and the activity's ad height are taken off the screen height to get the
        // area the photo is fitted into. For example, on a 1920px screen at density 2 with
        // adHeight 100: 1920 - 432 - 100 = 1388px. The int cast drops any fraction.
        borderView = new BorderView(getActivity(), bitmap);
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;
        float footerHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 216, getResources().getDisplayMetrics());
        int height_thumb = (int) (height - footerHeight - EditActivity.adHeight);
        borderView.setMatrixRoot(FileUtils.fitMatrix(bitmap, width, height_thumb));
        // BorderView is added in code, not from the layout, so it exists only after initView has
        // run; every listener set in initControl dereferences borderView.
        rootView.addView(borderView);
    }

    @Override
    public void initControl() {
        // Outside is the starting mode, matching mode's initial -1, so the outside toggle starts
        // selected.
        buttonOutside.setSelected(true);
        // A View holds one click listener, so these lambdas and the binding's listener on the same
        // view replace each other; whichever is set last handles the click.
        buttonOutside.setOnClickListener(v -> {
            mode = -1;
            borderView.setMode(mode);
            // The single skbRadius bar drives setRadiusOrOpacity, so its label is switched with
            // the mode to show which value the bar now sets.
            tvRadius.setText("Radius");
            buttonOutside.setSelected(true);
            buttonInside.setSelected(false);
        });
        buttonInside.setOnClickListener(v -> {
            mode = -2;
            borderView.setMode(mode);
            tvRadius.setText("Opacity");
            buttonOutside.setSelected(false);
            buttonInside.setSelected(true);
        });
        // The outer picker opens on red and the inner one on white, whatever the stored colours
        // are. Changes preview live, OK commits the colour, and cancel falls back to the stored
        // one.
        btnOuterPick.setOnClickListener(v -> {
            ColorPickerDialogBuilder pick = ColorPickerDialogBuilder.with(getActivity());
            pick.setTitle("Choose color");
            pick.initialColor(Color.RED);
            pick.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            pick.density(12);
            pick.setOnColorChangedListener(new OuterColorChangeListener(this));
            pick.setPositiveButton("ok", new OuterColorSelectListener(this));
            pick.setNegativeButton("cancel", new OuterCancelListener(this));
            pick.build().show();
        });

        btnInnerPick.setOnClickListener(v -> {
            ColorPickerDialogBuilder pick = ColorPickerDialogBuilder.with(getActivity());
            pick.setTitle("Choose color");
            pick.initialColor(Color.WHITE);
            pick.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            pick.density(12);
            pick.setOnColorChangedListener(new InnerColorChangeListener(this));
            pick.setPositiveButton("ok", new InnerColorSelectListener(this));
            pick.setNegativeButton("cancel", new InnerCancelListener(this));
            pick.build().show();
        });
        // Each seek listener object forwards the bar's progress to the matching size or radius
        // method below.
        skbOuter.setOnSeekBarChangeListener(new OuterSeekListener(this));
        skbInner.setOnSeekBarChangeListener(new InnerSeekListener(this));
        skbRadius.setOnSeekBarChangeListener(new RadiusSeekListener(this));
    }

    @Override
    public void initData() {

    }

    /**
     * The border colours kept with the pickers' OK; a cancelled picker shows them again.
     */
    public int outerColor = Color.WHITE;
    public int innerColor = Color.WHITE;

    @Override
    public void onOuterColorChanged(int color) {
        // Preview only; outerColor stays unchanged until OK, so cancel can revert.
        borderView.setOuterColor(color);
    }

    @Override
    public void onOuterColorSelected(int color) {
        outerColor = color;
        borderView.setOuterColor(color);
    }

    @Override
    public void onOuterColorCancelled() {
        // Restores the last committed colour, which is white if OK has never been pressed.
        borderView.setOuterColor(outerColor);
    }

    @Override
    public void onInnerColorChanged(int color) {
        borderView.setInnerColor(color);
    }

    @Override
    public void onInnerColorSelected(int color) {
        innerColor = color;
        borderView.setInnerColor(color);
    }

    @Override
    public void onInnerColorCancelled() {
        borderView.setInnerColor(innerColor);
    }

    @Override
    public void onOuterSizeChanged(int progress) {
        borderView.setOuterSize(progress);
        // The label shows the raw progress, the same integer passed to borderView.
        tvOuterCount.setText(String.valueOf(progress));
    }

    @Override
    public void onInnerSizeChanged(int progress) {
        borderView.setInnerSize(progress);
        tvInnerCount.setText(String.valueOf(progress));
    }

    @Override
    public void onRadiusChanged(int progress) {
        // The meaning of this value depends on mode: radius while outside (-1), opacity while
        // inside (-2).
        borderView.setRadiusOrOpacity(progress);
        tvRadiusCount.setText(String.valueOf(progress));
    }
}
