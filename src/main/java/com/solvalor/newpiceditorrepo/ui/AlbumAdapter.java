/*
 * Shows each Album as a centre-cropped thumbnail loaded by Glide. A tap starts EditActivity with
 * the album's file path under the extra key "path".
 */
package com.solvalor.newpiceditorrepo.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.bumptech.glide.Glide;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.gallery.Album;

import java.util.List;

/**
 * The grid of My creations. A tap opens the picture in EditActivity.
 */
public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {
    public final Activity activity;
    public final List<Album> albums;

    public AlbumAdapter(Activity activity, List<Album> albums) {
        this.activity = activity;
        this.albums = albums;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the item view itself.
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Album album = this.albums.get(position);
        // Loads from the file path; Glide handles decoding and replaces any earlier request on a
        // recycled image view.
        Glide.with(this.activity).load(album.path).centerCrop().into(holder.imageView);
        // A new listener is set on each bind, so a recycled holder opens the album it shows now,
        // not the one it was created for.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(this.activity, EditActivity.class);
            intent.putExtra("path", album.path);
            this.activity.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imvAlbum);
        }
    }
}
