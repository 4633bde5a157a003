package com.solvalor.newpiceditorrepo.ui.callout.details;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds CalloutDetailsFragment's views by id and sends debounced clicks to onViewClicked. unbind
 * detaches everything again.
 */
public class CalloutDetailsFragment_ViewBinding implements Unbinder {
    public CalloutDetailsFragment target;

    /**
     * The views whose clicks go to onViewClicked, kept so unbind can detach their listeners.
     */
    public View[] clickViews;

    public CalloutDetailsFragment_ViewBinding(final CalloutDetailsFragment target, View source) {
        this.target = target;

        target.buttonRedo = Utils.findRequiredViewAsType(source, R.id.buttonRedo, "field 'buttonRedo'", ImageButton.class);
        target.buttonUndo = Utils.findRequiredViewAsType(source, R.id.buttonUndo, "field 'buttonUndo'", ImageButton.class);
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", RelativeLayout.class);
        target.containerGrid = Utils.findRequiredViewAsType(source, R.id.containerGrid, "field 'containerGrid'", RelativeLayout.class);
        target.layoutAddMenu = Utils.findRequiredViewAsType(source, R.id.layoutAddMenu, "field 'layoutAddMenu'", LinearLayout.class);
        target.btnAdd = Utils.findRequiredViewAsType(source, R.id.btnAdd, "field 'btnAdd'", RelativeLayout.class);
        target.supportFooter = Utils.findRequiredViewAsType(source, R.id.supportFooter, "field 'supportFooter'", RelativeLayout.class);
        target.llFill = Utils.findRequiredViewAsType(source, R.id.llFill, "field 'llFill'", LinearLayout.class);
        target.llFont = Utils.findRequiredViewAsType(source, R.id.llFont, "field 'llFont'", LinearLayout.class);
        target.llSeekbar = Utils.findRequiredViewAsType(source, R.id.llSeekbar, "field 'llSeekbar'", LinearLayout.class);
        target.layoutHeaderSupport = Utils.findRequiredViewAsType(source, R.id.layoutHeaderSupport, "field 'layoutHeaderSupport'", LinearLayout.class);
        target.maskMove = Utils.findRequiredViewAsType(source, R.id.maskMove, "field 'maskMove'", View.class);
        target.maskUndo = Utils.findRequiredViewAsType(source, R.id.maskUndo, "field 'maskUndo'", View.class);
        target.maskRedo = Utils.findRequiredViewAsType(source, R.id.maskRedo, "field 'maskRedo'", View.class);
        target.reColor = Utils.findRequiredViewAsType(source, R.id.reColor, "field 'reColor'", RecyclerView.class);
        target.reFont = Utils.findRequiredViewAsType(source, R.id.reFont, "field 'reFont'", RecyclerView.class);
        target.maskOption = Utils.findRequiredViewAsType(source, R.id.maskOption, "field 'maskOption'", View.class);
        target.buttonDemo = Utils.findRequiredViewAsType(source, R.id.buttonDemo, "field 'buttonDemo'", ImageButton.class);
        target.buttonDone = Utils.findRequiredViewAsType(source, R.id.buttonDone, "field 'buttonDone'", ImageButton.class);
        target.buttonCancel = Utils.findRequiredViewAsType(source, R.id.buttonCancel, "field 'buttonCancel'", ImageButton.class);
        target.fml_edit_sponsored = Utils.findRequiredViewAsType(source, R.id.rlSupport, "field 'fml_edit_sponsored'", FrameLayout.class);
        target.btnSticker = Utils.findRequiredViewAsType(source, R.id.btnSticker, "field 'btnSticker'", Button.class);
        target.btnText = Utils.findRequiredViewAsType(source, R.id.btnText, "field 'btnText'", Button.class);
        target.btnCallout = Utils.findRequiredViewAsType(source, R.id.btnCallout, "field 'btnCallout'", Button.class);
        target.btnFill = Utils.findRequiredViewAsType(source, R.id.btnFill, "field 'btnFill'", Button.class);
        target.btnFont = Utils.findRequiredViewAsType(source, R.id.btnFont, "field 'btnFont'", Button.class);
        target.btnOpacity = Utils.findRequiredViewAsType(source, R.id.btnOpacity, "field 'btnOpacity'", Button.class);
        target.btnMoveUp = Utils.findRequiredViewAsType(source, R.id.btnMoveUp, "field 'btnMoveUp'", Button.class);
        target.btnMoveDown = Utils.findRequiredViewAsType(source, R.id.btnMoveDown, "field 'btnMoveDown'", Button.class);
        target.btnDuplicate = Utils.findRequiredViewAsType(source, R.id.btnDuplicate, "field 'btnDuplicate'", Button.class);
        target.menu = Utils.findRequiredViewAsType(source, R.id.menu, "field 'menu'", RelativeLayout.class);
        target.tvOpacityCount = Utils.findRequiredViewAsType(source, R.id.tvOpacityCount, "field 'tvOpacityCount'", TextView.class);
        target.skbOpacityCallout = Utils.findRequiredViewAsType(source, R.id.skbOpacityCallout, "field 'skbOpacityCallout'", SeekBar.class);
        target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", RelativeLayout.class);
        target.btnAddPhoto = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto, "field 'btnAddPhoto'", Button.class);
        target.btnTextColor = Utils.findRequiredViewAsType(source, R.id.btnTextColor, "field 'btnTextColor'", Button.class);
        target.btnPickerColor = Utils.findRequiredViewAsType(source, R.id.btnPickerColor, "field 'btnPickerColor'", ImageButton.class);
        target.applyHeader = Utils.findRequiredViewAsType(source, R.id.applyHeader, "field 'applyHeader'", LinearLayout.class);

        int[] clickIds = {
                R.id.buttonCancel, R.id.buttonDone, R.id.btnAdd, R.id.buttonUndo, R.id.buttonRedo,
                R.id.btnText, R.id.btnSticker, R.id.btnAddPhoto, R.id.btnClose, R.id.btnCallout,
                R.id.btnFill, R.id.btnFont, R.id.btnOpacity, R.id.btnMoveUp, R.id.btnMoveDown,
                R.id.btnDuplicate, R.id.btnTextColor, R.id.buttonDemo
        };
        clickViews = new View[clickIds.length];
        for (int i = 0; i < clickIds.length; i++) {
            View view = Utils.findRequiredView(source, clickIds[i], "method 'onViewClicked'");
            clickViews[i] = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onViewClicked(p0);
                }
            });
        }
    }

    @Override
    public void unbind() {
        CalloutDetailsFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonRedo = null;
        target.buttonUndo = null;
        target.layout = null;
        target.containerGrid = null;
        target.layoutAddMenu = null;
        target.btnAdd = null;
        target.supportFooter = null;
        target.llFill = null;
        target.llFont = null;
        target.llSeekbar = null;
        target.layoutHeaderSupport = null;
        target.maskMove = null;
        target.maskUndo = null;
        target.maskRedo = null;
        target.reColor = null;
        target.reFont = null;
        target.maskOption = null;
        target.buttonDemo = null;
        target.buttonDone = null;
        target.buttonCancel = null;
        target.fml_edit_sponsored = null;
        target.btnSticker = null;
        target.btnText = null;
        target.btnCallout = null;
        target.btnFill = null;
        target.btnFont = null;
        target.btnOpacity = null;
        target.btnMoveUp = null;
        target.btnMoveDown = null;
        target.btnDuplicate = null;
        target.menu = null;
        target.tvOpacityCount = null;
        target.skbOpacityCallout = null;
        target.btnClose = null;
        target.btnAddPhoto = null;
        target.btnTextColor = null;
        target.btnPickerColor = null;
        target.applyHeader = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
