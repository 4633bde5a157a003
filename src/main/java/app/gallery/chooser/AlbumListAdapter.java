/*
 * Binds one RecyclerView row per album, showing its cover, name and photo count. A tap on a row
 * goes to AlbumClickListener, which opens that album in the chooser's grid.
 */
package app.gallery.chooser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import beauty.shop.snowfall.photo.frames.R;

import java.io.File;
import java.util.List;

/**
 * The album list: a row per album with its cover, name and photo count. A tap opens the album.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumHolder> {
    public final Context context;
    public final List<PhotoItem> albums;
    public final LayoutInflater inflater;
    public final AlbumClickListener clickListener;

    public AlbumListAdapter(Context context, List<PhotoItem> albums, LayoutInflater inflater, AlbumClickListener clickListener) {
        this.context = context;
        this.albums = albums;
        // A null inflater falls back to one taken from the context, so callers may pass null.
        this.inflater = inflater != null ? inflater : LayoutInflater.from(context);
        this.clickListener = clickListener;
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(inflater.inflate(R.layout.item_gallery_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        PhotoItem album = albums.get(position);
        // Glide loads the cover from the album's file path and centre-crops it to fill the cover
        // view.
        Glide.with(context).load(new File(album.path)).centerCrop().into(holder.cover);
        holder.name.setText(album.name);
        // count is an int, so it is turned into text first; an int passed straight to setText
        // would be read as a string resource id.
        holder.count.setText(String.valueOf(album.count));
        // The position is read from the holder when the tap happens rather than captured at bind
        // time, so a row that has moved since binding still opens the album now shown in it.
        holder.itemView.setOnClickListener(v -> clickListener.onAlbumClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the three row views once per inflated row, so rebinding a recycled row reuses them
     * without searching again.
     */
    public static class AlbumHolder extends RecyclerView.ViewHolder {
        public final ImageView cover;
        public final TextView name;
        public final TextView count;

        public AlbumHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.imageAlbumCover);
            name = (TextView) itemView.findViewById(R.id.textAlbumName);
            count = (TextView) itemView.findViewById(R.id.textAlbumCount);
        }
    }
}
