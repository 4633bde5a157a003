/*
 * Binds FrameChildFragment's recyclerView from the inflated layout and clears it again on unbind.
 */
package com.solvalor.newpiceditorrepo.ui.frame;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class FrameChildFragment_ViewBinding implements Unbinder {
    public FrameChildFragment target;
    public FrameChildFragment_ViewBinding(FrameChildFragment target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if rcv_data is missing or is not a RecyclerView.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_data,  "field 'recyclerView'", RecyclerView.class );
    }
    @Override
    public void unbind() {
        FrameChildFragment target = this.target;
        // A second unbind fails fast instead of nulling an already released fragment.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
    }
}
