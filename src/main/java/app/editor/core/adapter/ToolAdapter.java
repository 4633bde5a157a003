package app.editor.core.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.editor.core.model.ToolItem;
import beauty.shop.snowfall.photo.frames.R;

/**
 * The editor's bottom menu and its tools grid: each cell shows a tool's icon and title, and a tap
 * reports the cell's position to listener. In the menu the tapped item stays selected and shows
 * its active icon until clearSelection; the tools grid keeps no selection.
 */
public class ToolAdapter extends RecyclerView.Adapter<ToolAdapter.ToolHolder> {

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public final List<ToolItem> items;
    public final Context context;
    /**
     * Names the screen the adapter serves, e.g. "editMain".
     */
    public String screenTag;
    public ItemClickListener listener;
    /**
     * When set, every cell takes these layout params.
     */
    public LinearLayout.LayoutParams itemLayoutParams;
    /**
     * True for the tools grid: no cell stays selected.
     */
    public boolean toolsMode;
    /**
     * A colour resource for the cells' background; 0 leaves them transparent.
     */
    public int backgroundColor;
    public int selectedPosition = -1;

    public ToolAdapter(List<ToolItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_tool, parent, false);
        return new ToolHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolHolder holder, int position) {
        ToolItem item = items.get(position);
        if (itemLayoutParams != null) {
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(itemLayoutParams));
        }
        if (backgroundColor != 0) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        }
        boolean selected = !toolsMode && position == selectedPosition;
        holder.icon.setImageResource(selected ? item.activeIcon : item.icon);
        holder.title.setText(item.title);
        holder.title.setTextColor(selected ? ContextCompat.getColor(context, R.color.blue) : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            if (!toolsMode) {
                int previous = selectedPosition;
                selectedPosition = clicked;
                if (previous >= 0) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(clicked);
            }
            if (listener != null) {
                listener.onItemClick(clicked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ToolHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView title;

        public ToolHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            title = itemView.findViewById(R.id.tvToolTitle);
        }
    }
}
