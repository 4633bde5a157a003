/*
 * Binds BorderBitmapFragment's seek bars, labels, containers, picker button and colour list to its
 * fields by id, and routes clicks on the cancel and next buttons to onViewClicked. Those two
 * buttons are stored only here, not in the fragment, so that unbind can clear their listeners.
 * unbind nulls every bound field and throws IllegalStateException if called again.
 */
package com.solvalor.newpiceditorrepo.ui.borderobject;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class BorderBitmapFragment_ViewBinding implements Unbinder {
    public BorderBitmapFragment target;

    public View cancelView;

    public View nextView;

    public BorderBitmapFragment_ViewBinding(final BorderBitmapFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is of another class, so mismatches
        // show up when the fragment binds.
        target.seekBarHardness = Utils.findRequiredViewAsType(source, R.id.seekBarHardness, "field 'seekBarHardness'", SeekBar.class);
        target.seekBarHardness1 = Utils.findRequiredViewAsType(source, R.id.seekBarHardness1, "field 'seekBarHardness1'", SeekBar.class);
        target.seekBarHardness2 = Utils.findRequiredViewAsType(source, R.id.seekBarHardness2, "field 'seekBarHardness2'", SeekBar.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.llBottom, "field 'llBottom'", RelativeLayout.class);
        target.rootImage = Utils.findRequiredViewAsType(source, R.id.rootImage, "field 'rootImage'", RelativeLayout.class);
        target.textHardness = Utils.findRequiredViewAsType(source, R.id.textHardness, "field 'textHardness'", TextView.class);
        target.textHardness1 = Utils.findRequiredViewAsType(source, R.id.textHardness1, "field 'textHardness1'", TextView.class);
        target.textHardness2 = Utils.findRequiredViewAsType(source, R.id.textHardness2, "field 'textHardness2'", TextView.class);
        target.btnPickerColor = Utils.findRequiredViewAsType(source, R.id.btnPickerColor, "field 'btnPickerColor'", ImageButton.class);
        target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
        View view;
        // Only the method is bound for this id, so the description names no field.
        view = Utils.findRequiredView(source, R.id.btnCancelCrop1, "method 'onViewClicked'");
        cancelView = view;
        // Debounced, so taps on cancel in quick succession are dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnNext, "method 'onViewClicked'");
        nextView = view;
        // The same debouncing applies to next, so a quick double tap does not run onViewClicked
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BorderBitmapFragment target = this.target;
        // The target field doubles as the already-unbound flag.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.seekBarHardness = null;
        target.seekBarHardness1 = null;
        target.seekBarHardness2 = null;
        target.llBottom = null;
        target.rootImage = null;
        target.textHardness = null;
        target.textHardness1 = null;
        target.textHardness2 = null;
        target.btnPickerColor = null;
        target.reColor = null;

        // The anonymous listeners capture target, so detaching them stops the buttons from keeping
        // the fragment reachable.
        cancelView.setOnClickListener(null);
        cancelView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
