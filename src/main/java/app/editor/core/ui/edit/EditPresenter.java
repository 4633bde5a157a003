package app.editor.core.ui.edit;

import android.content.Context;

import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;

/**
 * The editor's presenter. It only holds the screen, through which the menus open the tools.
 */
public class EditPresenter implements ToolbarConfig {
    public final Context context;
    public EditContract view;

    public EditPresenter(Context context, EditContract view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAttach(FragmentOptions view) {
        this.view = (EditContract) view;
    }

    @Override
    public void onStart() {
    }
}
