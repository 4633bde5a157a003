package app.fit;

import app.base.FragmentOptions;

/**
 * Adds no members. It only types FragmentOptions as fit listeners.
 */
public interface FitListener extends FragmentOptions {

}
