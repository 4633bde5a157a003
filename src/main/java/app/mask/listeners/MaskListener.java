/*
 * Marker interface for the mask screen that adds nothing to FragmentOptions.
 */
package app.mask.listeners;

import app.photo.editor.base.FragmentOptions;

public interface MaskListener extends FragmentOptions {
}
