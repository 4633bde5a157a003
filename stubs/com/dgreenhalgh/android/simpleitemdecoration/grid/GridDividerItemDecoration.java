// Stand-in for GridDividerItemDecoration of the simpleitemdecoration library, which is not served
// here: draws a divider under each row and between the columns of a grid.
package com.dgreenhalgh.android.simpleitemdecoration.grid;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reserves room to the right of every cell except the last in its row, and under every cell, using
 * the drawables' own sizes, then paints the vertical and horizontal dividers in that room.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable horizontalDivider;
    private final Drawable verticalDivider;
    private final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        if ((position + 1) % numColumns != 0) {
            outRect.right = verticalDivider.getIntrinsicWidth();
        }
        outRect.bottom = horizontalDivider.getIntrinsicHeight();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getBottom() + params.bottomMargin;
            horizontalDivider.setBounds(child.getLeft(), bottom, child.getRight(),
                    bottom + horizontalDivider.getIntrinsicHeight());
            horizontalDivider.draw(canvas);
            if (position >= 0 && (position + 1) % numColumns != 0) {
                int right = child.getRight() + params.rightMargin;
                verticalDivider.setBounds(right, child.getTop(), right + verticalDivider.getIntrinsicWidth(),
                        child.getBottom());
                verticalDivider.draw(canvas);
            }
        }
    }
}
