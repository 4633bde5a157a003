package app.photo.editor.base;

/**
 * The view side that a screen's presenter is attached to.
 */
public interface FragmentOptions {
}
