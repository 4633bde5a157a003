/*
 * Feeds the album spinner. Each row shows an album's name and its photo count in brackets. The
 * closed spinner and its drop-down use the platform's two simple spinner layouts, and both go
 * through makeRow.
 */
package app.gallery.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The album names, with their photo counts, for the album spinner.
 */
public class AlbumSpinnerAdapter extends BaseAdapter {
    public final Context context;
    public final List<PhotoItem> albums;
    public final LayoutInflater inflater;

    public AlbumSpinnerAdapter(Context context, List<PhotoItem> albums, LayoutInflater inflater) {
        this.context = context;
        this.albums = albums;
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id reported with a selection is the item's imageId, not its position.
        return albums.get(position).imageId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeRow(android.R.layout.simple_spinner_item, position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return makeRow(android.R.layout.simple_spinner_dropdown_item, position, convertView, parent);
    }

    public View makeRow(int layout, int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is offered; both platform layouts contain the text1
        // view that is filled in below.
        View view = convertView != null ? convertView : inflater.inflate(layout, parent, false);
        // For example, an album named Camera with a count of 12 shows "Camera (12)".
        PhotoItem album = albums.get(position);
        ((TextView) view.findViewById(android.R.id.text1)).setText(album.name + " (" + album.count + ")");
        return view;
    }
}
