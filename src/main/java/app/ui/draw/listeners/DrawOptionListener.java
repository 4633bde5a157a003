/*
 * Types draw-option listeners as FragmentOptions and adds no members of its own.
 */
package app.ui.draw.listeners;

import app.photo.editor.base.FragmentOptions;

public interface DrawOptionListener extends FragmentOptions {
}
