/*
 * Click listener that forwards a tap to the cut activity's onBackPressed, so the button behaves
 * like the back key.
 */
package app.cut.tool;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class BackClickListener implements View.OnClickListener {

    public final CutActivity activity;

    public BackClickListener(CutActivity  activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
