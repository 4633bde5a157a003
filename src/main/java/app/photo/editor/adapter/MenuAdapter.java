package app.photo.editor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.photo.editor.model.ToolMenuItem;

import beauty.shop.snowfall.photo.frames.R;

import java.util.List;

/**
 * A tool menu: each entry shows its icon and title, and the selected one its active icon. A tap
 * selects the entry and reports its position to listener.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    public final List<ToolMenuItem> items;
    public final Context context;
    public OnItemSelectedListener listener;
    public int selected = -1;

    public MenuAdapter(List<ToolMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Shows the entry at position as the selected one.
     */
    public void selectItem(int position) {
        selected = position;
        notifyDataSetChanged();
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_tool_menu, parent, false);
        return new MenuHolder(v);
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        ToolMenuItem item = items.get(position);
        holder.icon.setImageResource(position == selected ? item.activeIcon : item.icon);
        holder.title.setText(item.title);
        holder.title.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            // read first: selectItem leaves the holders without a position until the next layout
            int clicked = holder.getAdapterPosition();
            selectItem(clicked);
            listener.onItemSelected(clicked);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MenuHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public MenuHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imvToolMenuIcon);
            title = itemView.findViewById(R.id.tvToolMenuTitle);
        }
    }
}
