/*
 * Binds a list of asset file paths to image tiles. Each bind decodes the image from the app's
 * assets, highlights the tile at selectedPosition, and reports taps with the tile's position.
 * Selection only changes through setSelected, which redraws the whole list.
 */
package com.solvalor.newpiceditorrepo.adapter;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Grid of asset images (brush motifs, shapes) by asset path. The selected item is highlighted and a
 * tap is reported to onItemSelected.
 */
public class ImageAssetAdapter extends RecyclerView.Adapter {
    public final List<String> assetPaths;
    public OnItemSelected onItemSelected;
    /**
     * -1 means nothing is selected, so no tile is highlighted.
     */
    public int previousPosition = -1;
    public int selectedPosition = -1;

    public ImageAssetAdapter(List<String> assetPaths) {
        this.assetPaths = assetPaths;
    }

    public void setSelected(int position) {
        // The previous selection is recorded, but the full refresh below is what clears its
        // highlight.
        previousPosition = selectedPosition;
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_asset, parent, false);
        return new ImageHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageHolder mHolder = (ImageHolder) holder;
        // Decoded anew on every bind, and the stream is closed by try-with-resources. If opening
        // fails, the image view keeps whatever it showed before.
        try (InputStream input = mHolder.itemView.getContext().getAssets().open(assetPaths.get(position))) {
            mHolder.image.setImageBitmap(BitmapFactory.decodeStream(input));
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (position == selectedPosition) {
            mHolder.itemView.setBackgroundResource(R.drawable.selected_color_blue);
        } else {
            // Resetting the background matters because recycled holders may still carry the
            // highlight from another position.
            mHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }
        mHolder.itemView.setOnClickListener(v -> {
            if (onItemSelected != null) {
                // The position is read at click time, so it matches the tile's current place. It
                // can be RecyclerView.NO_POSITION (-1) if the item is no longer bound.
                onItemSelected.onItemSelected(mHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return assetPaths.size();
    }

    public interface OnItemSelected {
        void onItemSelected(int index);
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.imvAsset);
        }
    }
}
