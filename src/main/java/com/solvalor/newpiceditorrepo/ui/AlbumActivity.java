/*
 * Lists the saved creations as a three-column grid. The paths come from AppUtils for the folder
 * named by the save_folder string. Each becomes an Album named after its file, is sorted with
 * AlbumComparator, and is handed to AlbumAdapter.
 */
package com.solvalor.newpiceditorrepo.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import app.editor.AlbumComparator;
import app.gallery.Album;
import app.model.Creation;
import common.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * My creations: the pictures saved in the app's folder, in name order. A tap opens one in the
 * editor.
 */
public class AlbumActivity extends AppCompatActivity {
    public List<Album> albums = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_album);
        findViewById(R.id.btnAlbumBack).setOnClickListener(view -> finish());
        // Each Album takes the file's name and keeps the full path for loading and opening.
        for (Creation creation : AppUtils.getSavedCreations(this, getString(R.string.save_folder))) {
            this.albums.add(new Album(new File(creation.path).getName(), creation.path));
        }
        Collections.sort(this.albums, new AlbumComparator(this));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rcvAlbum);
        // Three tiles per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(new AlbumAdapter(this, this.albums));
    }
}
