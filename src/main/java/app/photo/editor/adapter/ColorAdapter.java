package app.photo.editor.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.editor.model.ColorItem;

import beauty.shop.snowfall.photo.frames.R;

import java.util.List;

/**
 * A strip of colour swatches. A tap is reported by position to onItemClick; the caller applies the
 * colour and moves the highlight with select.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public final List<ColorItem> items;
    public OnItemClickListener onItemClick;

    public ColorAdapter(List<ColorItem> items) {
        this.items = items;
    }

    /**
     * Highlights the item at position and no other.
     */
    public void select(int position) {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false);
        return new ColorHolder(v);
    }

    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        ColorItem item = items.get(position);
        // "none" is shown as white, the colour the callers apply for it.
        holder.swatch.setBackgroundColor(item.value.equals("none") ? Color.WHITE : Color.parseColor(item.value));
        holder.selectMask.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> onItemClick.onItemClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ColorHolder extends RecyclerView.ViewHolder {
        public View swatch;
        public View selectMask;

        public ColorHolder(View itemView) {
            super(itemView);
            swatch = itemView.findViewById(R.id.viewColor);
            selectMask = itemView.findViewById(R.id.viewColorSelected);
        }
    }
}
