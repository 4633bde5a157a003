package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.View;
import android.widget.LinearLayout;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import f.c.c_2;

/**
 * Butter Knife binder for StretchFragment. The constructor looks up R.id.layout as a LinearLayout;
 * unbind always throws IllegalStateException.
 */
public class StretchFragment_ViewBinding implements Unbinder {
    public StretchFragment target;

    public StretchFragment_ViewBinding(StretchFragment target, View view) {
        this.target = target;

        // StretchFragment has no rootView field to receive the bound view.
        LinearLayout rootView = c_2.b(view, R.id.layout, "field 'rootView'", LinearLayout.class);
        throw null;
    }

    @Override
    public void unbind() {
        throw new IllegalStateException("Bindings already cleared.");
    }
}
