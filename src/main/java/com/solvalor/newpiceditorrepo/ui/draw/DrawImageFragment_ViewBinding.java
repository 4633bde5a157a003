/*
 * Binds DrawImageFragment's views in the ButterKnife pattern. The constructor looks up each
 * required view in the source layout by id and stores it in a field on the fragment; only the Back
 * button also gets a click handler. The binding keeps the fragment and the Back view so unbind can
 * null every field and detach the handler. A second unbind throws.
 */
package com.solvalor.newpiceditorrepo.ui.draw;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvalor.newpiceditorrepo.ui.viewCustom.CircleSizePaint;

/**
 * Binds DrawImageFragment's views by id and sends debounced Back clicks to onViewClicked. unbind
 * detaches everything again.
 */
public class DrawImageFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind. unbind uses its null state to refuse a second
     * call.
     */
    public DrawImageFragment target;

    /**
     * Kept only so unbind can remove the click listener it added.
     */
    public View backView;

    public DrawImageFragment_ViewBinding(final DrawImageFragment target, View source) {
        this.target = target;

        View view;
        // A required lookup throws with this description in its message if the id is missing from
        // the layout, so layout and fragment must stay in sync.
        view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onViewClicked'");
        // The type check fails loudly if the view with this id is not an ImageButton.
        target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageButton.class);
        backView = view;
        // The debouncing listener lets one click through and drops rapid repeats until it re-arms,
        // so a double tap on Back is handled once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The clicked view is passed through so one handler can tell which view fired.
                target.onViewClicked(p0);
            }
        });
        // From here on every view is bound as a field only, with a type-checked lookup and no
        // listener.
        target.btnDone = Utils.findRequiredViewAsType(source, R.id.btn_done_image_edit, "field 'btnDone'", ImageButton.class);
        target.sbSize = Utils.findRequiredViewAsType(source, R.id.sbSize, "field 'sbSize'", SeekBar.class);
        // Field names and view ids differ, for example rootImage binds edit_root_image. Renaming
        // either side means editing this line.
        target.rootImage = Utils.findRequiredViewAsType(source, R.id.edit_root_image, "field 'rootImage'", RelativeLayout.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
        target.llDraw = Utils.findRequiredViewAsType(source, R.id.ll_draw_image_edit, "field 'llDraw'", ConstraintLayout.class);
        target.llEraser = Utils.findRequiredViewAsType(source, R.id.ll_eraser_image_edit, "field 'llEraser'", ConstraintLayout.class);
        target.llText = Utils.findRequiredViewAsType(source, R.id.ll_text_image_edit, "field 'llText'", ConstraintLayout.class);
        target.llShape = Utils.findRequiredViewAsType(source, R.id.ll_shape_image_edit, "field 'llShape'", ConstraintLayout.class);
        target.tvDraw = Utils.findRequiredViewAsType(source, R.id.tv_draw_appear, "field 'tvDraw'", TextView.class);
        target.tvEraser = Utils.findRequiredViewAsType(source, R.id.tv_eraser_appear, "field 'tvEraser'", TextView.class);
        target.tvText = Utils.findRequiredViewAsType(source, R.id.tv_text_appear, "field 'tvText'", TextView.class);
        target.tvShape = Utils.findRequiredViewAsType(source, R.id.tv_shape_appear, "field 'tvShape'", TextView.class);
        target.imvDraw = Utils.findRequiredViewAsType(source, R.id.imv_draw_image_edit, "field 'imvDraw'", ImageView.class);
        target.imvEraser = Utils.findRequiredViewAsType(source, R.id.imv_eraser_image_edit, "field 'imvEraser'", ImageView.class);
        target.imvText = Utils.findRequiredViewAsType(source, R.id.imv_text_image_edit, "field 'imvText'", ImageView.class);
        target.imvShape = Utils.findRequiredViewAsType(source, R.id.imv_shape_image_edit, "field 'imvShape'", ImageView.class);
        target.llSb = Utils.findRequiredViewAsType(source, R.id.ll_seekbar_draw, "field 'llSb'", LinearLayout.class);
        target.btnPreview = Utils.findRequiredViewAsType(source, R.id.btn_preview_image_edit, "field 'btnPreview'", ImageButton.class);
        target.btnUndo = Utils.findRequiredViewAsType(source, R.id.btn_undo_image_edit, "field 'btnUndo'", ImageButton.class);
        target.btnRedo = Utils.findRequiredViewAsType(source, R.id.btn_redo_image_edit, "field 'btnRedo'", ImageButton.class);
        target.tvSbTitle = Utils.findRequiredViewAsType(source, R.id.tv_sb_title, "field 'tvSbTitle'", TextView.class);
        target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tv_amount, "field 'tvAmount'", TextView.class);
        // The mask views are bound as plain View, so any view type in the layout fits.
        target.maskUndo = Utils.findRequiredViewAsType(source, R.id.mask_undo_image_edit, "field 'maskUndo'", View.class);
        target.maskRedo = Utils.findRequiredViewAsType(source, R.id.mask_redo_image_edit, "field 'maskRedo'", View.class);
        target.sbHardness = Utils.findRequiredViewAsType(source, R.id.sb_hardness_draw_image_edit, "field 'sbHardness'", SeekBar.class);
        target.tvSbTitleHardness = Utils.findRequiredViewAsType(source, R.id.tv_hardness_draw_image_edit, "field 'tvSbTitleHardness'", TextView.class);
        target.tvAmountHardness = Utils.findRequiredViewAsType(source, R.id.tv_amount_hardness_draw_image_edit, "field 'tvAmountHardness'", TextView.class);
        // A custom view type, so the layout must use that exact class or the cast check fails.
        target.circleSizePaint = Utils.findRequiredViewAsType(source, R.id.circleSizePaint, "field 'circleSizePaint'", CircleSizePaint.class);
    }

    @Override
    public void unbind() {
        DrawImageFragment target = this.target;
        // Clearing target before nulling the fields makes a repeated unbind fail instead of
        // silently running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the fragment's references to views of a layout that may be
        // gone.
        target.btnBack = null;
        target.btnDone = null;
        target.sbSize = null;
        target.rootImage = null;
        target.fml_edit_sponsored = null;
        target.llDraw = null;
        target.llEraser = null;
        target.llText = null;
        target.llShape = null;
        target.tvDraw = null;
        target.tvEraser = null;
        target.tvText = null;
        target.tvShape = null;
        target.imvDraw = null;
        target.imvEraser = null;
        target.imvText = null;
        target.imvShape = null;
        target.llSb = null;
        target.btnPreview = null;
        target.btnUndo = null;
        target.btnRedo = null;
        target.tvSbTitle = null;
        target.tvAmount = null;
        target.maskUndo = null;
        target.maskRedo = null;
        target.sbHardness = null;
        target.tvSbTitleHardness = null;
        target.tvAmountHardness = null;
        target.circleSizePaint = null;

        // Removing the listener drops the anonymous handler, which holds the fragment.
        backView.setOnClickListener(null);
        backView = null;
    }
}
