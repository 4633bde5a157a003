package app.photo.editor.ui.stretch;

import app.photo.editor.base.FragmentOptions;

/**
 * The view side of the stretch screen that its presenter is attached to.
 */
public interface StretchView extends FragmentOptions {
}
