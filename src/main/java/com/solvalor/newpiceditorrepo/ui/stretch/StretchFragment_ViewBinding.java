package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.View;
import android.widget.LinearLayout;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.Utils;

/**
 * Butter Knife binder for StretchFragment. The constructor looks up R.id.layout as a LinearLayout;
 * unbind clears it, and throws IllegalStateException when called twice.
 */
public class StretchFragment_ViewBinding implements Unbinder {
    public StretchFragment target;

    public StretchFragment_ViewBinding(StretchFragment target, View view) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(view, R.id.layout, "field 'rootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        StretchFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.rootView = null;
    }
}
