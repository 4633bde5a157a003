/*
 * Reads a file path from the intent, shows the decoded image and offers it to other apps through a
 * content URI and a share chooser.
 */
package com.solvalor.newpiceditorrepo.ui.share;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

import beauty.shop.snowfall.photo.frames.R;

/**
 * Shows the picture the editor has just saved (extra KEY_CHOOSE, its path) and shares it with
 * another app.
 */
public class ShareActivity extends AppCompatActivity {
    public static final String KEY_CHOOSE = "KEY_CHOOSE";

    public String filePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Null when the extra is missing; the image then stays empty and share does nothing.
        filePath = getIntent().getStringExtra(KEY_CHOOSE);
        ImageView image = (ImageView) findViewById(R.id.imgShare);
        if (filePath != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        findViewById(R.id.btnShareBack).setOnClickListener(v -> finish());
        findViewById(R.id.btnShare).setOnClickListener(v -> share());
    }

    public void share() {
        if (filePath == null) {
            return;
        }
        // The authority, the package name plus ".provider", has to match the FileProvider the app
        // declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(filePath));
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The MIME type is always given as PNG, whatever the file holds.
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app can't read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.share)));
    }
}
