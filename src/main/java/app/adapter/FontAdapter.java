package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

/**
 * Grid of the fonts under the font_text asset folder, each shown as a sample in its own typeface.
 * The selected item gets the blue highlight.
 */
public class FontAdapter extends RecyclerView.Adapter {
    public final String[] fontNames;
    public final Context context;
    // item width and height in px; 0 keeps the item layout's own size
    public final int itemSize;
    public final Typeface[] typefaces;
    public OnFontSelectedListener listener;
    public int previousIndex = -1;
    public int selectedIndex = -1;

    public FontAdapter(String[] fontNames, Context context, int itemSize) {
        this.fontNames = fontNames;
        this.context = context;
        this.itemSize = itemSize;
        this.typefaces = new Typeface[fontNames == null ? 0 : fontNames.length];
    }

    /**
     * Moves the highlight to the given item.
     */
    public void select(int index) {
        previousIndex = selectedIndex;
        selectedIndex = index;
        if (previousIndex >= 0) {
            notifyItemChanged(previousIndex);
        }
        notifyItemChanged(selectedIndex);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_font, parent, false);
        if (itemSize > 0) {
            v.getLayoutParams().width = itemSize;
            v.getLayoutParams().height = itemSize;
        }
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        if (typefaces[position] == null) {
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), "font_text/" + fontNames[position]);
        }
        mHolder.sample.setTypeface(typefaces[position]);
        if (position == selectedIndex) {
            mHolder.container.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            mHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        mHolder.container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onFontSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return typefaces.length;
    }

    public interface OnFontSelectedListener {
        void onSelectionChanged(int oldSelection, int newSelection);

        void onFontSelected(int index);
    }

    /**
     * The name the callout screen uses for the font listener.
     */
    public interface Listener extends OnFontSelectedListener {
    }

    /**
     * The same pair of callbacks for a list of pictures: a tap, and the highlight moving.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onSelectionChanged(int preSelectedPos, int currentSelectedPos);
    }

    /**
     * A list item whose container carries the selection highlight.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public View container;

        public ItemHolder(View itemView) {
            super(itemView);
            container = itemView;
        }
    }

    public static class ViewHolder extends ItemHolder {
        public TextView sample;

        public ViewHolder(View itemView) {
            super(itemView);
            sample = (TextView) itemView.findViewById(R.id.tvFontSample);
        }
    }
}
