/*
 * Connects a BorderFragment to its inflated layout. The constructor looks up each required view by
 * id and casts it into the fragment's public fields. It gives the cancel, apply, outside and
 * inside views click listeners that forward to onViewClicked. Those four clickable views are also
 * kept in fields here so that unbind can detach their listeners. unbind clears the fragment's view
 * fields and the listeners and may be called once; a second call throws IllegalStateException.
 */
package com.solvalor.newpiceditorrepo.ui.border;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BorderFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, and used as the guard against a second unbind.
     */
    public BorderFragment target;

    public View cancelView;

    public View applyView;

    public View outsideView;

    public View insideView;

    public BorderFragment_ViewBinding(final BorderFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws an exception naming the field when the id is missing or
        // the view has another type, so a layout mismatch shows up at binding time rather than as
        // a later null.
        target.rootView = Utils.findRequiredViewAsType(source, R.id.layout, "field 'rootView'", LinearLayout.class);
        View view;
        // The description names both the field and the method, so a failed lookup reports every
        // binding that needs this view.
        view = Utils.findRequiredView(source, R.id.buttonCancel, "field 'buttonCancel' and method 'onViewClicked'");
        target.buttonCancel = Utils.castView(view, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
        cancelView = view;
        // DebouncingOnClickListener drops clicks arriving in quick succession, so a double tap
        // does not run the click handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonApply, "field 'buttonApply' and method 'onViewClicked'");
        target.buttonApply = Utils.castView(view, R.id.buttonApply, "field 'buttonApply'", ImageButton.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.skbOuter = Utils.findRequiredViewAsType(source, R.id.skbOuter, "field 'skbOuter'", SeekBar.class);
        target.tvOuterCount = Utils.findRequiredViewAsType(source, R.id.tvOuterCount, "field 'tvOuterCount'", TextView.class);
        target.btnOuterPick = Utils.findRequiredViewAsType(source, R.id.btnOuterPick, "field 'btnOuterPick'", Button.class);
        target.skbInner = Utils.findRequiredViewAsType(source, R.id.skbInner, "field 'skbInner'", SeekBar.class);
        target.tvInnerCount = Utils.findRequiredViewAsType(source, R.id.tvInnerCount, "field 'tvInnerCount'", TextView.class);
        target.btnInnerPick = Utils.findRequiredViewAsType(source, R.id.btnInnerPick, "field 'btnInnerPick'", Button.class);
        target.skbRadius = Utils.findRequiredViewAsType(source, R.id.skbRadius, "field 'skbRadius'", SeekBar.class);
        target.tvRadiusCount = Utils.findRequiredViewAsType(source, R.id.tvRadiusCount, "field 'tvRadiusCount'", TextView.class);
        target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", LinearLayout.class);
        // initControl also sets its own listener on these outside and inside views; a view keeps
        // only the last listener set, and whichever comes later decides what a click does.
        view = Utils.findRequiredView(source, R.id.buttonOutside, "field 'buttonOutside' and method 'onViewClicked'");
        target.buttonOutside = Utils.castView(view, R.id.buttonOutside, "field 'buttonOutside'", LinearLayout.class);
        outsideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.buttonInside, "field 'buttonInside' and method 'onViewClicked'");
        target.buttonInside = Utils.castView(view, R.id.buttonInside, "field 'buttonInside'", LinearLayout.class);
        insideView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvOuter = Utils.findRequiredViewAsType(source, R.id.tvOuter, "field 'tvOuter'", TextView.class);
        target.tvInner = Utils.findRequiredViewAsType(source, R.id.tvInner, "field 'tvInner'", TextView.class);
        target.tvRadius = Utils.findRequiredViewAsType(source, R.id.tvRadius, "field 'tvRadius'", TextView.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.fml_edit_sponsored, "field 'fml_edit_sponsored'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        // Copying target to a local and nulling the field first makes the check fail on every
        // later call.
        BorderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references into the view tree.
        target.rootView = null;
        target.buttonCancel = null;
        target.buttonApply = null;

        target.skbOuter = null;
        target.tvOuterCount = null;
        target.btnOuterPick = null;
        target.skbInner = null;
        target.tvInnerCount = null;
        target.btnInnerPick = null;
        target.skbRadius = null;
        target.tvRadiusCount = null;
        target.supportFooter = null;

        target.buttonOutside = null;
        target.buttonInside = null;
        target.tvOuter = null;
        target.tvInner = null;
        target.tvRadius = null;
        target.fml_edit_sponsored = null;


        // The anonymous listeners capture target, so removing them stops the views from keeping
        // the fragment reachable.
        cancelView.setOnClickListener(null);
        cancelView = null;

        applyView.setOnClickListener(null);
        applyView = null;

        outsideView.setOnClickListener(null);
        outsideView = null;

        insideView.setOnClickListener(null);
        insideView = null;
    }
}
