/*
 * Toolbar configuration for the crop screen. It keeps the RotationView it is given, and its
 * onAttach and onStart hooks take no action.
 */
package app.crop.presenter;

import android.content.Context;

import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;

public class CropPresenter implements ToolbarConfig {
    public RotationView view;


    public CropPresenter(Context context, RotationView view) {
        this.view = view;
    }

    @Override
    public void onAttach(FragmentOptions activity) {

    }

    @Override
    public void onStart() {

    }
}
