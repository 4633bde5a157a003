/*
 * Butter Knife binder for StickerChildFragment: the constructor looks up R.id.rcv_data in the
 * given view as a RecyclerView and stores it in the fragment, and unbind drops that reference and
 * the target, throwing IllegalStateException on a second call.
 */
package com.solvalor.newpiceditorrepo.ui.sticker.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class StickerChildFragment_ViewBinding implements Unbinder {
    public StickerChildFragment target;

    public StickerChildFragment_ViewBinding(StickerChildFragment target, View view) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.rcv_data, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StickerChildFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}
