/*
 * Keeps the font list's highlight and the selected callout's typeface in step with the tapped
 * font. onFontSelected records the old and new indices on the adapter and repaints both rows
 * through onSelectionChanged. Only when a callout is selected does it load fontNames[index] from
 * the font_text assets folder.
 */
package app.photo.editor.ui.callout.details;

import android.graphics.Color;
import android.graphics.Typeface;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

import app.adapter.FontAdapter;

/**
 * Moves the font list's highlight to the tapped font and sets that font on the selected callout.
 */
public class FontSelectListener implements FontAdapter.Listener {
    public final CalloutDetailsFragment fragment;

    public FontSelectListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelectionChanged(int oldSelection, int newSelection) {
        // A row that is not laid out yields null and is skipped here.
        FontAdapter.ViewHolder previous = (FontAdapter.ViewHolder) fragment.reFont.findViewHolderForAdapterPosition(oldSelection);
        if (previous != null) {
            previous.container.setBackgroundColor(Color.TRANSPARENT);
        }
        FontAdapter.ViewHolder now = (FontAdapter.ViewHolder) fragment.reFont.findViewHolderForAdapterPosition(newSelection);
        if (now != null) {
            now.container.setBackgroundResource(R.drawable.selected_color_blue);
        }
    }

    @Override
    public void onFontSelected(int index) {
        FontAdapter adapter = fragment.fontAdapter;
        // The old index must be copied before selectedIndex is overwritten, or the old row's
        // highlight could not be cleared.
        adapter.previousIndex = adapter.selectedIndex;
        adapter.selectedIndex = index;
        onSelectionChanged(adapter.previousIndex, index);
        // With no callout selected, only the highlight moves.
        if (fragment.selectedCallout == null) return;
        Typeface typeface = Typeface.createFromAsset(fragment.getActivity().getAssets(),
                "font_text/" + fragment.fontNames[index]);
        fragment.selectedCallout.setTypeface(typeface);
        fragment.refreshSelectedText(null);
    }
}
