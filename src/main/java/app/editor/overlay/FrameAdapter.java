/*
 * Binds FrameItem thumbnails into a RecyclerView strip: each cell inflates the given item layout,
 * may be resized, loads its image with Picasso from the app's assets or from a file, and reports
 * taps to clickListener with the item and position. The selection mark follows selectedPosition,
 * which the click listener updates and then refreshes with notifyItemChanged; the adapter itself
 * does not change it. showMask decides whether every cell shows its text overlay.
 */
package app.editor.overlay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.listener.FrameClickListener;
import app.model.FrameItem;

import beauty.shop.snowfall.photo.frames.R;

import java.io.File;
import java.util.List;

public class FrameAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final List<FrameItem> items;

    public FrameClickListener clickListener;
    public boolean showMask = false;
    /**
     * -1 means nothing is selected, so no cell shows maskSelect.
     */
    public int selectedPosition = -1;
    /**
     * Written by the click listener; nothing in this adapter reads it.
     */
    public int previousPosition = -1;
    public int itemLayoutRes;
    /**
     * Side of each square cell in px, for the frame grid; 0 keeps the layout's size.
     */
    public int itemSize;
    /**
     * Width and height of each cell, for the sticker grid; null keeps the layout's size.
     */
    public LinearLayout.LayoutParams itemLayoutParams;

    public FrameAdapter(List<FrameItem> items, Context context, boolean showMask, int itemLayoutRes) {
        this.items = items;
        this.context = context;
        this.showMask = showMask;
        this.itemLayoutRes = itemLayoutRes;
    }

    /**
     * The frame and sticker grids: item_frame_02 cells, with taps told to clickListener.
     */
    public FrameAdapter(List<FrameItem> items, Context context, FrameClickListener clickListener) {
        this(items, context, false, R.layout.item_frame_02);
        this.clickListener = clickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(itemLayoutRes, parent, false);
        if (itemLayoutParams != null) {
            v.getLayoutParams().width = itemLayoutParams.width;
            v.getLayoutParams().height = itemLayoutParams.height;
        }
        // When both sizes are set, itemSize wins because it is applied last.
        if (itemSize > 0) {
            v.getLayoutParams().width = itemSize;
            v.getLayoutParams().height = itemSize;
        }
        return new FrameViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FrameViewHolder mHolder = (FrameViewHolder) holder;

        final FrameItem item = items.get(position);

        // type 3 is a bundled asset, type 0 a file on storage
        if (item.type == 3) {
            Picasso.get().load(new StringBuilder("file:///android_asset/").append(item.path).toString()).into(mHolder.image, null);
        } else if (item.type == 0) {
            // A missing file, like any type other than 3 or 0, loads nothing, so a recycled cell
            // can keep the picture of the item it showed before.
            if (new File(item.path).exists()) {
                Picasso.get().load(new File(item.path)).into(mHolder.image, null);
            }
        }

        if (showMask) {
            mHolder.textContainer.setVisibility(View.VISIBLE);

        } else {
            mHolder.textContainer.setVisibility(View.INVISIBLE);
        }
        if (selectedPosition == position) {
            mHolder.maskSelect.setVisibility(View.VISIBLE);
        } else {
            mHolder.maskSelect.setVisibility(View.INVISIBLE);
        }
        // Set anew on each bind with that bind's item and position; clickListener is read only at
        // tap time, so it may be assigned after the adapter is attached.
        mHolder.image.setOnClickListener(v -> clickListener.onFrameSelected(item, position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Looks up the cell's child views once so each bind reuses them.
     */
    public class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public RelativeLayout textContainer;
        public RelativeLayout maskSelect;

        public FrameViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imvCover);
            title = itemView.findViewById(R.id.title);
            textContainer = itemView.findViewById(R.id.llText);
            maskSelect = itemView.findViewById(R.id.maskSelect);
        }
    }


}
