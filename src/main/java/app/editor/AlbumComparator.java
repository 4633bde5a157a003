/*
 * Orders albums by name for sorting, using String.compareTo on the name field.
 */
package app.editor;

import app.gallery.Album;

import com.solvalor.newpiceditorrepo.ui.AlbumActivity;

import java.util.Comparator;

public class AlbumComparator implements Comparator{
    public final AlbumActivity activity;
    public AlbumComparator(AlbumActivity albumActivity){
        this.activity = albumActivity;
    }
    @Override
    public int compare(Object o1, Object o2) {
        Album a1 = (Album) o1;
        Album a2 = (Album) o2;
        // The comparison is case-sensitive, so uppercase names sort before lowercase ones; an
        // argument that is not an Album throws ClassCastException.
        return a1.name.compareTo(a2.name);
    }
}
