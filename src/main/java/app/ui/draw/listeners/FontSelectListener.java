/*
 * Handles font picks in TextDrawFragment's font grid. onFontSelected records the old and new index
 * on the adapter and passes them to the adapter's listener. TextDrawFragment sets that listener to
 * this same object, so onSelectionChanged moves the blue highlight. onFontSelected then loads the
 * chosen font from the font_text assets folder into the input text.
 */
package app.ui.draw.listeners;

import android.graphics.Color;
import android.graphics.Typeface;

import beauty.shop.snowfall.photo.frames.R;

import app.adapter.FontAdapter;
import helpers.MathUtils;

public class FontSelectListener implements FontAdapter.OnFontSelectedListener {
    public final TextDrawFragment owner;

    public FontSelectListener(TextDrawFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSelectionChanged(int oldSelection, int newSelection) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so those
        // rows are skipped here.
        FontAdapter.ViewHolder previous = (FontAdapter.ViewHolder) owner.fontList.findViewHolderForAdapterPosition(oldSelection);
        if (previous != null) {
            // A transparent background clears the old highlight.
            previous.container.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.ViewHolder now = (FontAdapter.ViewHolder) owner.fontList.findViewHolderForAdapterPosition(newSelection);
        if (now != null) {
            now.container.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontSelected(int index) {
        FontAdapter adapter = owner.fontAdapter;
        // previousIndex is saved before selectedIndex is overwritten; in the other order both
        // fields would hold the new index.
        adapter.previousIndex = adapter.selectedIndex;
        adapter.selectedIndex = index;
        FontAdapter.OnFontSelectedListener listener = adapter.listener;
        if (listener != null) {
            listener.onSelectionChanged(adapter.previousIndex, index);
        }
        // The asset path joins "font_text/" with fontNames[index], the folder TextDrawFragment
        // lists, so index must fall within fontNames.
        Typeface typeface = Typeface.createFromAsset(
                owner.getActivity().getAssets(),
                MathUtils.textBuilder("font_text/").append(owner.fontNames[index]).toString());
        owner.inputText.setTypeface(typeface);
        owner.inputText.requestLayout();
    }
}
