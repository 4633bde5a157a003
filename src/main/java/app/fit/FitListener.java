/*
 * Marker interface for the fit screen's options; it adds nothing to FragmentOptions.
 */
package app.fit;

import app.photo.editor.base.FragmentOptions;

public interface FitListener extends FragmentOptions {

}
