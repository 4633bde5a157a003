/*
 * Keeps the icon and label children of a selectable menu item in step with its selection. Each
 * setter stores one drawable or colour and redraws at once, so they can be called in any order
 * before or after the item is selected. setSelected does the same after the base class records the
 * new state. showState walks only the direct children: ImageViews get a drawable, other TextViews
 * get a colour, and any other child is left alone.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Item of a bottom menu: its icon and label take the selected icon and text colour while the item
 * is selected, and the normal ones otherwise.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    /**
     * Drawable resource id for the unselected icon; zero counts as unset, and the ImageView then
     * keeps whatever drawable it already has.
     */
    private int resDrawableImv;
    private int resDrawableSelect;
    /**
     * A colour value passed straight to setTextColor, not a resource id; zero is treated as unset,
     * so fully transparent black can't be chosen.
     */
    private int colorText;
    private int colorTextSelect;

    public MenuConstrainLayout(Context context) {
        super(context);
    }

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResDrawableImv(int resDrawableImv) {
        this.resDrawableImv = resDrawableImv;
        showState();
    }

    public void setResDrawableSelect(int resDrawableSelect) {
        this.resDrawableSelect = resDrawableSelect;
        showState();
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
        showState();
    }

    public void setColorTextSelect(int colorTextSelect) {
        this.colorTextSelect = colorTextSelect;
        showState();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Runs after super.setSelected so that isSelected() inside showState already returns the
        // new state.
        showState();
    }

    private void showState() {
        boolean selected = isSelected();
        // Views nested inside a child group are not reached; for example, an ImageView wrapped in
        // a FrameLayout child never changes.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                int res = selected ? resDrawableSelect : resDrawableImv;
                if (res != 0) {
                    ((ImageView) child).setImageResource(res);
                }
            } else if (child instanceof TextView) {
                int color = selected ? colorTextSelect : colorText;
                if (color != 0) {
                    ((TextView) child).setTextColor(color);
                }
            }
        }
    }
}
