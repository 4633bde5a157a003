/*
 * Saves the editor's bitmap through BitmapTask, showing the editor's loading dialog on start. Once
 * the bitmap is saved, it hides the dialog and opens the beauty screen for a result, adding
 * ShowAds in single-tool sessions.
 */
package com.solvalor.newpiceditorrepo.ui.edit;

import android.content.Intent;

import com.solvalor.newpiceditorrepo.ui.beauty.activity.VelneViaActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.core.util.BitmapTask;

public class VelneViaTask extends BitmapTask {

    public final EditActivity activity;

    @Override
    public void onSaved() {
        activity.hideLoading();
        Intent intent = new Intent(activity, VelneViaActivity.class);
        // Passes the temp file just written. The result returns with request 88.
        intent.putExtra("path", activity.getFileStreamPath(TEMP_FILE).getAbsolutePath());
        if (activity.finishOnExit) {
            intent.putExtra("ShowAds", true);
        }
        activity.startActivityForResult(intent, 88);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * edit is the editor this task reports to, and host is passed on to BitmapTask.
     */
    public VelneViaTask(EditActivity edit, AppCompatActivity host) {
        super(host);
        this.activity = edit;
    }

    @Override
    public void onStart() {
        activity.showLoading();
    }
}
