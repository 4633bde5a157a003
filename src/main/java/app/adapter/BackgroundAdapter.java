package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal list of background pictures from the assets, one of them highlighted. Taps and
 * highlight moves go to the listener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter {
    public List<String> paths;
    public FontAdapter.OnItemClickListener listener;
    public int selectedPosition = RecyclerView.NO_POSITION;
    public int previousPosition = RecyclerView.NO_POSITION;

    public BackgroundAdapter(List<String> paths) {
        this.paths = paths;
    }

    /**
     * Moves the highlight to the given position; NO_POSITION leaves no item highlighted.
     */
    public void select(int position) {
        previousPosition = selectedPosition;
        selectedPosition = position;
        if (listener != null) {
            listener.onSelectionChanged(previousPosition, selectedPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background, parent, false);
        return new BackgroundHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BackgroundHolder mHolder = (BackgroundHolder) holder;
        Picasso.get().load("file:///android_asset/" + paths.get(position)).fit().centerCrop().into(mHolder.image);
        if (position == selectedPosition) {
            mHolder.container.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            mHolder.container.setBackgroundColor(Color.TRANSPARENT);
        }
        mHolder.container.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(mHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    public static class BackgroundHolder extends FontAdapter.ItemHolder {
        public ImageView image;

        public BackgroundHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imvBackground);
        }
    }
}
