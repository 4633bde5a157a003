/*
 * Crop screen view contract: FragmentOptions plus scale and rotation setters.
 */
package app.crop.presenter;

import app.photo.editor.base.FragmentOptions;

public interface RotationView extends FragmentOptions {
    void setScaleProgress(int progress);

    void setRotationDegrees(int degrees);
}
