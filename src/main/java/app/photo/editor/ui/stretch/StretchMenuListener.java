package app.photo.editor.ui.stretch;

import android.view.View;

import app.photo.editor.adapter.MenuAdapter;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * The stretch menu: Forward, Bloat, Wrinkle and Restore pick the brush and put the point bar on
 * its strength; Radius puts the point bar on the brush size. Restore also shows the restore bar.
 */
public class StretchMenuListener implements MenuAdapter.OnItemSelectedListener {
    public final StretchActivity activity;

    public StretchMenuListener(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        switch (position) {
            case 0:
                activity.stretchMode = StretchActivity.StretchMode.Forward;
                activity.mode = 2;
                break;
            case 1:
                activity.stretchMode = StretchActivity.StretchMode.Bloat;
                activity.mode = 2;
                break;
            case 2:
                activity.stretchMode = StretchActivity.StretchMode.Wrinkle;
                activity.mode = 2;
                break;
            case 3:
                activity.mode = 1;
                break;
            case 4:
                activity.stretchMode = StretchActivity.StretchMode.Restore;
                activity.mode = 2;
                break;
        }
        activity.footer.setVisibility(View.VISIBLE);
        activity.restoreFooter.setVisibility(position == 4 ? View.VISIBLE : View.INVISIBLE);
    }
}
