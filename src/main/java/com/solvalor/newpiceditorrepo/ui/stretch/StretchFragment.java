/*
 * Fragment implementing StretchView whose only member is a LinearLayout root view field.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.widget.LinearLayout;

import app.photo.editor.base.BaseFragment;
import app.photo.editor.ui.stretch.StretchView;

public class StretchFragment extends BaseFragment<StretchView, Object> implements StretchView {
    public LinearLayout rootView;

}
