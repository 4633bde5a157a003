/*
 * Supplies the chooser grid's cells, which are either album covers or one album's photos, taken
 * from items. AlbumClickListener swaps items and then calls notifyDataSetChanged. Each cell loads
 * its image file through Glide and is squared to the grid's column width. An album cell is
 * labelled with its name and count. A photo picked at least once shows a badge with its pick count
 * and a toggle marker.
 */
package app.gallery.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import beauty.shop.snowfall.photo.frames.R;

import java.io.File;
import java.util.List;

/**
 * The gallery grid: album covers with their name and count, or an album's photos with a badge
 * counting how often each is picked.
 */
public class GalleryGridAdapter extends BaseAdapter {
    public final Context context;
    public final GridView gridView;
    /**
     * Not final because the whole list is replaced when an album is opened; getCount and getView
     * always read the current list.
     */
    public List<PhotoItem> items;

    public GalleryGridAdapter(Context context, List<PhotoItem> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Cells are recycled, so every view below is set on each call, including hiding the label,
        // badge and marker; otherwise values from an earlier item would still show.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_gallery_grid, parent, false);
        }
        PhotoItem item = items.get(position);
        ImageView image = (ImageView) view.findViewById(R.id.imageViewGrid);
        // Cells are square: as tall as the grid's columns are wide.
        if (gridView.getColumnWidth() > 0) {
            // Runs only after the grid has measured its columns; before that the width is 0 and
            // the layout's own height is kept.
            image.getLayoutParams().height = gridView.getColumnWidth();
        }
        Glide.with(context).load(new File(item.path)).centerCrop().into(image);

        TextView albumName = (TextView) view.findViewById(R.id.textViewAlbumName);
        if (item.isAlbum) {
            albumName.setVisibility(View.VISIBLE);
            albumName.setText(item.name + " (" + item.count + ")");
        } else {
            albumName.setVisibility(View.GONE);
        }

        TextView selectionCount = (TextView) view.findViewById(R.id.textViewSelectedItemCount);
        View imageToggle = view.findViewById(R.id.choose);
        // Concatenation with an empty string turns the count into text. A count of 2 shows "2". A
        // count of 0 leaves the badge invisible but still taking space, and removes the marker
        // from the layout.
        selectionCount.setText("" + item.selectedCount);
        selectionCount.setVisibility(item.selectedCount > 0 ? View.VISIBLE : View.INVISIBLE);
        imageToggle.setVisibility(item.selectedCount > 0 ? View.VISIBLE : View.GONE);
        return view;
    }
}
