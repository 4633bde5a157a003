/*
 * Carries the home screen and the same creation list given to the adapter, so
 * CreationClickListener can cast to this type and index the list by adapter position.
 */
package app.photo.frames;

import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;

import app.model.Creation;

import java.util.List;

public class CreationsListener implements CreationsAdapter.OnItemClickListener {
    public final List<Creation> creations;
    public final HomeOptionActivity owner;

    public CreationsListener(HomeOptionActivity homeOptionActivity, List<Creation> list) {
        this.owner = homeOptionActivity;
        this.creations = list;
    }
}
