/*
 * Draws a palette as a strip of equal cells, laid out left to right when orientation is 0 and top
 * to bottom otherwise, and lets the user pick a cell by touch. onSizeChanged and setColors both
 * recompute cellSize, which onDraw and colorAt then share, so cells are drawn and hit-tested with
 * the same geometry. Touch moves and releases map the point to a color through colorAt and pass it
 * to setSelectedColor, which redraws and tells the listener only when the choice changes. The
 * selected cell is drawn at full thickness while the others are inset, and the selection is kept
 * across state saving through SavedState.
 */
package com.solvalor.newpiceditorrepo.ui.fit.collage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import beauty.shop.snowfall.photo.frames.R;

import app.graphics.color.picker.palette.defaults.DefaultColors;
import app.photo.editor.ui.fit.color.ColorChangeListener;

/**
 * A view that presents a palette of colors as a horizontal or vertical strip of equal-size cells.
 */
public class ColorListPicker extends View {

	/**
	 * Shared by every cell in onDraw; only its color changes from cell to cell.
	 */
	public Paint paint;
	public RectF rect;
	public ColorChangeListener colorChangeListener;
	// the colors to show
	public int[] colors;
	// user selected color
	public int selectedColor;
	// flags whether we have a selection
	public boolean hasSelection;
	// size of one color cell along the strip, computed from the view size
	public float cellSize;
	/**
	 * Last size from onSizeChanged; both stay 0 until the first layout, so cellSize is 0 until
	 * then.
	 */
	public int height;
	public int width;
	// 0 lays the colors out horizontally, otherwise vertically
	public int orientation;

	// set on touch down, cleared on cancel
	public boolean pressed;

	public void setOnColorChangedListener( ColorChangeListener listener ) {
		this.colorChangeListener = listener;
	}

	public ColorListPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		// set default colors
		if (isInEditMode()) {
			colors = DefaultColors.colors;
		} else {
			// A one-slot array holding 0 keeps colors[0] valid below until a real palette is set.
			colors = new int[1];
		}

		rect = new RectF();
		hasSelection = false;
		selectedColor = colors[0];
		orientation = 0;
		pressed = false;

		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);

		TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ColorListPicker, 0, 0);
		try {
			orientation = styledAttributes.getInteger(R.styleable.ColorListPicker_colorListOrientation, 0);
			if (!isInEditMode()) {
				int colorsResId = styledAttributes.getResourceId(R.styleable.ColorListPicker_colorList, -1);
				// getResourceId returns the -1 default when the attribute is missing, so only a
				// real resource id replaces the palette.
				if (colorsResId > 0) {
					setColors(context.getResources().getIntArray(colorsResId));
				}
			}

			int selectedColorIndex = styledAttributes.getInteger(R.styleable.ColorListPicker_colorListSelected, -1);
			// The index must fall inside the palette loaded just above, so colors[index] cannot go
			// out of range.
			if (selectedColorIndex != -1 && selectedColorIndex < (getColors() == null ? 0 : getColors().length)) {
				setSelectedColorPosition(selectedColorIndex);
			}

			styledAttributes.recycle();
		} catch (Throwable t) {
			styledAttributes.recycle();
		}
	}

	// cell size is the view's length along the strip divided by the number of colors
	public final float computeCellSize() {
		if(orientation == 0){
			// Example: a 300 px wide strip with 10 colors gives cells of 30 px.
			cellSize = (float)width / (1f*colors.length);
		}else{
			cellSize = (float) height / (1f*colors.length);
		}
		return cellSize;
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		width = w;
		height = h;

		// cell size may depend on width or height, so compute the cell size on this event
		computeCellSize();

		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if(orientation == 0){
			rect.left = 0;
			rect.top = 0;
			rect.right = 0;
			rect.bottom = canvas.getHeight();
			// This is 8% of the strip's thickness, rounded: a 50 px tall view gives 4, so
			// unselected cells span 4 to 46.
			int paddingY = Math.round((float)canvas.getHeight()*0.08f);
			for (int i = 0; i < colors.length; ++i) {
				paint.setColor(colors[i]);

				// rect.right starts at 0, so the first cell begins at the left edge and each later
				// cell starts where the previous one ended.
				rect.left = rect.right;
				rect.right = rect.left + cellSize;

				// Matching is by color value, so if a color appears twice every copy is drawn as
				// selected.
				if (hasSelection && colors[i] == selectedColor) {
					rect.top = 0;
					rect.bottom = canvas.getHeight();
				}
				else {
					rect.top = paddingY;
					rect.bottom = canvas.getHeight() - paddingY;
				}

				canvas.drawRect(rect, paint);
			}
		}else{
			rect.left = 0;
			rect.top = 0;
			rect.right = canvas.getWidth();
			rect.bottom = 0;
			int paddingX = Math.round((float)canvas.getWidth()*0.08f);
			for (int i = 0; i < colors.length; ++i) {
				paint.setColor(colors[i]);

				rect.top = rect.bottom;
				rect.bottom = rect.top + cellSize;

				if (hasSelection && colors[i] == selectedColor) {
					rect.left = 0;
					rect.right = canvas.getWidth();
				}
				else {
					rect.left = paddingX;
					rect.right = canvas.getWidth() - paddingX;
				}

				canvas.drawRect(rect, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				pressed = true;
				break;

			case MotionEvent.ACTION_MOVE:
				setSelectedColor(colorAt(e.getX(), e.getY()));
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				pressed = false;
				break;

			case MotionEvent.ACTION_UP:
				setSelectedColor(colorAt(e.getX(), e.getY()));
				// A click is reported only when the gesture began with a down event and was not
				// cancelled or moved outside.
				if (pressed) {
					super.performClick();
				}
				break;
		}

		// Returning true claims the whole gesture, so move and up events keep arriving.
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	public final boolean containsColor(int[] colors, int color) {
		for (int c : colors) {
			if (c == color) {
				return true;
			}
		}
		return false;
	}

	public final int colorAt(float x, float y) {
		float fromLeft = 0;
		if(orientation == 0){
			for (int c : colors) {
				// Both bounds are inclusive, so a point exactly on a boundary goes to the earlier
				// cell; with 30 px cells, x = 45 picks the second color.
				if (fromLeft <= x && fromLeft+cellSize >= x) {
					return c;
				}
				fromLeft = fromLeft + cellSize;
			}
		}else{
			for (int c : colors) {
				if (y >= fromLeft && y <= fromLeft+cellSize) {
					return c;
				}
				fromLeft = fromLeft + cellSize;
			}
		}

		// Points past the last cell return the current selection, which setSelectedColor treats as
		// no change once a selection exists.
		return selectedColor;
	}

    /**
     * @return the color currently selected by the user
     */
    public int getColor() {
        return selectedColor;
    }

    /**
     * @return the set of colors the view currently shows
     */
	public int[] getColors() {
		return colors;
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		// A selection still present in the new palette is kept; otherwise it falls back to the
		// first color, which needs a non-empty array.
		if (!containsColor(colors, selectedColor)) {
			selectedColor = colors[0];
		}

		// update cell size as this may depend on the number of colors shown
		computeCellSize();
		invalidate();
	}

	public void setSelectedColorPosition(int position) {
		setSelectedColor(colors[position]);
	}

	public void setSelectedColor(int color) {
		if (!containsColor(colors, color)) {
			return;
		}
		// Re-picking the current color does nothing, but the first pick counts as a change and
		// notifies.
		if (!hasSelection || selectedColor != color) {
			selectedColor = color;
			hasSelection = true;
			invalidate();
			if( colorChangeListener != null )
				colorChangeListener.onColorChanged( color );
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (!(state instanceof SavedState)) {
			super.onRestoreInstanceState(state);
			return;
		}

		SavedState savedState = (SavedState)state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// Only the selection is restored; the palette is not part of the saved state.
		selectedColor = savedState.selectedColor;
		hasSelection = savedState.hasSelection;
	}

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		SavedState state = new SavedState(superState);
		state.selectedColor = selectedColor;
		state.hasSelection = hasSelection;
		return state;
	}

	public static class SavedState extends BaseSavedState {
		public int selectedColor;
		public boolean hasSelection;

		public SavedState(Parcel in) {
			super(in);
			// Fields are read in the same order writeToParcel writes them, and the flag travels as
			// 1 or 0.
			selectedColor = in.readInt();
			hasSelection = in.readInt() == 1;
		}

		public SavedState(Parcelable superState) {
			super(superState);
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(selectedColor);
			out.writeInt(hasSelection ? 1 : 0);
		}

		public static final Parcelable.Creator<SavedState> CREATOR
				= new Parcelable.Creator<SavedState>() {
			@Override
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}
			@Override
			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
