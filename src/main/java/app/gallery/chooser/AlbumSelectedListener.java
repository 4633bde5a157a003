package app.gallery.chooser;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the album chosen in the spinner. The spinner reports its first item by itself when it is
 * laid out; that first report is not a choice and is passed over.
 */
public class AlbumSelectedListener extends AlbumClickListener implements AdapterView.OnItemSelectedListener {
    public boolean laidOut = false;

    public AlbumSelectedListener(GalleryChooserFragment fragment) {
        super(fragment);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!laidOut) {
            laidOut = true;
            return;
        }
        onAlbumClick(position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
