/*
 * Handles taps in BackgroundFragment's thumbnail list and changes the fragment's state directly.
 * In folder mode a tap opens that folder and clears the selection. In image mode it moves the
 * highlight and loads the tapped image on a worker thread.
 */
package app.editor;

import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BackgroundAdapter;
import app.adapter.FontAdapter;

import beauty.shop.snowfall.photo.frames.R;

public class BackgroundItemListener implements FontAdapter.OnItemClickListener {
    public final BackgroundFragment fragment;

    public BackgroundItemListener(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(int position) {
        // In folder mode, positions index folders, so the tapped position picks which folder to
        // open.
        if (fragment.galleryMode) {
            fragment.galleryButton.setImageResource(R.drawable.ic_back);
            fragment.galleryMode = false;
            fragment.loadFolder(position);
            fragment.adapter.select(RecyclerView.NO_POSITION);
        } else {
            // move the selection and redraw the old and the new item
            BackgroundAdapter adapter = fragment.adapter;
            // Both positions are stored before notifying, so the old row rebinds without the
            // highlight and the new row rebinds with it.
            int previous = adapter.previousPosition = adapter.selectedPosition;
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(previous);
            adapter.notifyItemChanged(adapter.selectedPosition);
            String path = fragment.imagePaths.get(position);
            new Thread(() -> fragment.loadBitmap(path)).start();
        }
    }

    @Override
    public void onSelectionChanged(int preSelectedPos, int currentSelectedPos) {
        // Only rows that are currently laid out get recoloured; off-screen rows return null and
        // are skipped. The casts assume the rows are FontAdapter.ItemHolder instances.
        FontAdapter.ItemHolder holder1 = (FontAdapter.ItemHolder) fragment.recyclerView.findViewHolderForAdapterPosition(preSelectedPos);
        if (holder1 != null)
            holder1.container.setBackgroundColor(Color.TRANSPARENT);
        FontAdapter.ItemHolder holder2 = (FontAdapter.ItemHolder) fragment.recyclerView.findViewHolderForAdapterPosition(currentSelectedPos);
        if (holder2 != null)
            holder2.container.setBackgroundResource(R.drawable.selected_color_blue);
    }
}
