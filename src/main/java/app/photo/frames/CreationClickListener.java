package app.photo.frames;

import android.content.Intent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;

/**
 * Opens the tapped creation in EditActivity. The listener must be a CreationsListener or the cast
 * throws. The position from viewHolder.getAdapterPosition() indexes that listener's list, so the list must be the
 * one the adapter shows.
 */
public class CreationClickListener implements View.OnClickListener {
    public final CreationsAdapter.OnItemClickListener listener;
    public final CreationsAdapter.ViewHolder viewHolder;

    public CreationClickListener(CreationsAdapter.ViewHolder viewHolder, CreationsAdapter.OnItemClickListener listener) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (this.listener != null) {
            int position = this.viewHolder.getAdapterPosition();
            CreationsListener creationsListener = (CreationsListener) this.listener;
            Intent intent = new Intent(creationsListener.owner.activity, EditActivity.class);
            intent.putExtra("path", creationsListener.creations.get(position).path);
            intent.putExtra("action", "");
            creationsListener.owner.activity.startActivity(intent);
        }
    }
}
