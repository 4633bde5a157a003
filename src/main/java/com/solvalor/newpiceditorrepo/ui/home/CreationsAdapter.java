/*
 * Binds a list of saved pictures to thumbnails. Each row loads its creation's path with Glide,
 * centre-cropped, and hands clicks to a CreationClickListener built from the holder and the given
 * listener.
 */
package com.solvalor.newpiceditorrepo.ui.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.bumptech.glide.Glide;

import app.model.Creation;
import app.photo.frames.CreationClickListener;

import java.util.List;

/**
 * The home strip of saved pictures. A tap on a thumbnail goes to the listener through a
 * CreationClickListener.
 */
public class CreationsAdapter extends RecyclerView.Adapter<CreationsAdapter.ViewHolder> {
    public final Activity activity;
    public final List<Creation> creations;
    public final OnItemClickListener listener;

    /**
     * Declares no methods here; the adapter only passes the instance on to CreationClickListener.
     */
    public interface OnItemClickListener {
    }

    public CreationsAdapter(Activity activity, List<Creation> creations, OnItemClickListener listener) {
        this.activity = activity;
        this.creations = creations;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_creation, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide.with(activity) ties the load to the activity's lifecycle, and centerCrop fills the
        // thumbnail and trims the overflow.
        Glide.with(this.activity).load(this.creations.get(position).path).centerCrop().into(holder.imageView);
        // Set on each bind, so a recycled row gets a listener for its current holder.
        holder.itemView.setOnClickListener(new CreationClickListener(holder, this.listener));
    }

    @Override
    public int getItemCount() {
        return this.creations.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imvCreation);
        }
    }
}
